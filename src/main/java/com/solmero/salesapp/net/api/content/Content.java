/*
 * Base for response beans. Jackson's ignoreUnknown setting also applies to subclasses. deserialize
 * does nothing unless a subclass overrides it.
 */
package com.solmero.salesapp.net.api.content;

import com.solmero.salesapp.net.JSONDeserializable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Content implements JSONDeserializable {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void deserialize(JSONObject jsonObject) throws JSONException {

	}

}
