package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DefaultMottoListContent extends Content {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the key is absent; the getter returns the array itself.
	 */
	@JsonProperty
	private String[] mottoList;

	/**
	 * get default motto list.
	 * 
	 * @return default motto list.
	 */
	public String[] getMottoList() {
		return mottoList;
	}
}
