/*
 * Builds an Extra from a JSON object by reading the cycle, location, transition and report fields
 * and two optional colour objects. Absent numbers become 0 and absent strings become empty. As a
 * side effect, it passes the report string to AdViewUtil.setReportHeader.
 */
package com.brinotia.learning.util.obj;

import com.brinotia.learning.util.AdViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraBuilder extends JSONBuilder<Extra> {

	@Override
	public Extra build(JSONObject data) throws JSONException {
		Extra extra = new Extra();
		extra.cycleTime = data.optInt("cycle_time");
		extra.locationOn = data.optInt("loacation_on");
		extra.transition = data.optInt("transition");
		extra.report = data.optString("report");
		AdViewUtil.setReportHeader(extra.report);
		// rgb; a missing colour object keeps that colour's defaults
		JSONObject rgb = data.optJSONObject("background_color_rgb");
		if (rgb != null) {
			extra.bgRed = rgb.optInt("red");
			extra.bgGreen = rgb.optInt("green");
			extra.bgBlue = rgb.optInt("blue");
			// An alpha of 1 becomes 255, and an alpha of 0 stays 0.
			extra.bgAlpha = rgb.optInt("alpha")*255;
		}
		
		rgb = data.optJSONObject("text_color_rgb");
		if (rgb != null) {
			extra.fgRed = rgb.optInt("red");
			extra.fgGreen = rgb.optInt("green");
			extra.fgBlue = rgb.optInt("blue");
			extra.fgAlpha = rgb.optInt("alpha")*255;
		}
		
		return extra;
	}

}
