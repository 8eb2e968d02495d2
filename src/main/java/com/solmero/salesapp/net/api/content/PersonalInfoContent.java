/*
 * Holds a parsed profile reply with name, ph, ssn and bindingWeibo, each bound by Jackson from a
 * same-named key and exposed only through getters.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonalInfoContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private boolean bindingWeibo;
	@JsonProperty
	private String name;
	@JsonProperty
	private String ph;
	@JsonProperty
	private String ssn;

	public String getName() {
		return name;
	}

	public String getPh() {
		return ph;
	}

	public String getSsn() {
		return ssn;
	}

	public boolean isBindingWeibo() {
		return bindingWeibo;
	}

}
