/*
 * Response bean holding one invitation key string, bound by Jackson. It is null when the JSON
 * omits the key.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InvitationKeyContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private String invitationKey;

	/**
	 * getInvitationKey.
	 * 
	 * @return InvitationKey
	 */
	public String getInvitationKey() {
		return invitationKey;
	}
}
