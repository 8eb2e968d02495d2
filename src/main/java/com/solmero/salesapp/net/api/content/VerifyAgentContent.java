/*
 * Reads one phoneCode string from a response, and it stays null when the key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyAgentContent extends Content {
	private static final long serialVersionUID = 1L;
	@JsonProperty
	private String phoneCode;

	public String getPhoneCode() {
		return phoneCode;
	}
}
