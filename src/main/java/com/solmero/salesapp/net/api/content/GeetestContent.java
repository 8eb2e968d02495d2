package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 极验内容
 */
public class GeetestContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private String challenge;
	@JsonProperty
	private String gt;
	@JsonProperty
	private int success;


	/**
	 * Get challenge.
	 * 
	 * @return challenge
	 */
	public String getChallenge() {
		return challenge;
	}

	/**
	 * Get gt.
	 * 
	 * @return gt
	 */
	public String getGt() {
		return gt;
	}

	/**
	 * is Success?
	 * 
	 * @return success or not
	 */
	public boolean isSuccess() {
		// Only exactly 1 counts as success. 0, any other number or a missing key give false.
		return success == 1;
	}

}
