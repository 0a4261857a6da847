package com.brinotia.learning.util.obj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses map one JSON object to one T and report parse failures as JSONException.
 */
public abstract class JSONBuilder<T> {
	/**
	 * Constructs an object from the json object.
	 */
	public abstract T build(JSONObject data) throws JSONException;
}
