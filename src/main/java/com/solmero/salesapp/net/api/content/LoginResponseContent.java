/*
 * Carries the name and token from the login reply, each bound by Jackson from a same-named key and
 * null when absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginResponseContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private String name;
	
	@JsonProperty
	private String token;

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	
	
}
