/*
 * Carries the phoneCode string from the reply, bound by Jackson and null if the key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SendVerificationCodeContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private String phoneCode;
	
	
	public String getPhoneCode() {
		return phoneCode;
	}
	
	

}
