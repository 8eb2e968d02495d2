/*
 * Response bean holding a single status string from a blacklist check. Jackson binds it through
 * the annotated field, and it is null when the key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * BlacklistVerifyContent
 * 
 */
public class BlacklistVerifyContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private String status;

	
	/**
	 * Get status.
	 * 
	 * @return status
	 */
	public String getStatus() {
		return this.status;
	}

}
