/*
 * Bmob-stored record linking one image file to the MomentItem it belongs to; several rows may
 * point at the same moment.
 */
package com.brinotia.learning.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 动态图片
 *
 */
public class MomentImage extends BmobObject {
	private MomentItem moment;
	private BmobFile image;
	
	public MomentItem getMoment() {
		return moment;
	}
	public void setMoment(MomentItem moment) {
		this.moment = moment;
	}
	public BmobFile getImage() {
		return image;
	}
	public void setImage(BmobFile image) {
		this.image = image;
	}
	

}
