/*
 * Bmob-stored record holding a bql string and an image BmobFile, with plain getters and setters
 * and no logic of its own.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Banner extends BmobObject {

	private String bql;

	private BmobFile image;

	public String getBql() {
		return bql;
	}

	public void setBql(String bql) {
		this.bql = bql;
	}

	public BmobFile getImage() {
		return image;
	}

	public void setImage(BmobFile image) {
		this.image = image;
	}
}
