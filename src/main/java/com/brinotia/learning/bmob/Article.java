/*
 * Read-only holder of one lesson's name, description and its three Bmob files (image, voice and
 * effort), which has no setters, so its values come from the loaded row.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * A lesson of an online course, in the Bmob table Article; its "course" points to the course.
 */
public class Article extends BmobObject {
	private String name;
	private String description;
	private BmobFile image;
	private BmobFile voice;
	private BmobFile effort;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public BmobFile getImage() {
		return image;
	}

	public BmobFile getVoice() {
		return voice;
	}

	public BmobFile getEffort() {
		return effort;
	}
}
