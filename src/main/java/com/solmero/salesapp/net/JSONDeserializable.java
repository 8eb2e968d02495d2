/*
 * Contract for objects that fill their own fields from an org.json JSONObject, and that can also
 * be serialized.
 */
package com.solmero.salesapp.net;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONDeserializable extends Serializable {
	/**
	 * Deserialize.
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public void deserialize(JSONObject jsonObject) throws JSONException;
}
