/*
 * Turns one JSON object into a Ration by copying id, type, name, weight, priority, keys and logo;
 * missing fields become 0 or the empty string.
 */
package com.brinotia.learning.util.obj;

import org.json.JSONException;
import org.json.JSONObject;

public class RationsBuilder extends JSONBuilder<Ration> {

	@Override
	public Ration build(JSONObject data) throws JSONException {
		Ration ration = new Ration();
		ration.nid = data.optString("nid");
		ration.type = data.optInt("type");
		ration.name = data.optString("nname");
		// The weight is read as an int, so a fractional value such as 2.7 is stored as 2.0.
		ration.weight = data.optInt("weight");
		ration.priority = data.optInt("priority");
		ration.key = data.optString("key");
		ration.key2 = data.optString("key2");
		ration.key3 = data.optString("key3");
		ration.logo = data.optString("logo");
		return ration;
	}

}
