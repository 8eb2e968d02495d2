/*
 * Reads a single status string from a response, and it is null when the key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifySalesMobileContent extends Content {
	private static final long serialVersionUID = 1L;
	@JsonProperty
	private String status;

	public String getStatus() {
		return status;
	}
}
