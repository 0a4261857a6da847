/*
 * Data holder for one ad, with scalar fields and two lists. adType is reached through two accessor
 * pairs, getAd_type/getType and setAd_type/setType, which all read or write the same field. The
 * click and display lists are created with the object and have no setters, so callers fill them
 * through the list that the getter returns.
 */
package com.brinotia.learning.model.obj;

import java.util.ArrayList;

/**
 * 北京移动广告
 *
 */
public class BeiJingMobile {

	private int aid;
	private int adType;
	private String img;
	private String adtext;
	private String iconurl;
	private String appname;
	private String sessionid;
	/**
	 * Created here and never reassigned, so getClick_count never returns null; the raw type lets
	 * any element type in.
	 */
	private ArrayList clickCount = new ArrayList();
	private ArrayList displayCount = new ArrayList();
	private int clickType;
	private String smsTel;
	private String smsText;

	private String url;
	private String body;
	private String backgroundcolor;

	/**
	 * Same field as getType; both return adType.
	 */
	public int getAd_type() {
		return adType;
	}

	public String getAdtext() {
		return adtext;
	}

	public int getAid() {
		return aid;
	}

	public String getAppname() {
		return appname;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public String getBody() {
		return body;
	}

	/**
	 * Returns the live list, so adding to it changes this object.
	 */
	public ArrayList getClick_count() {
		return clickCount;
	}

	public int getClick_type() {
		return clickType;
	}

	/**
	 * Live list, like getClick_count.
	 */
	public ArrayList getDisplay_count() {
		return displayCount;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getImg() {
		return img;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getSms_tel() {
		return smsTel;
	}

	public String getSms_text() {
		return smsText;
	}

	public int getType() {
		return adType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Writes adType, exactly as setType does; whichever runs last wins.
	 */
	public void setAd_type(int type) {
		this.adType = type;
	}


	public void setAdtext(String adtext) {
		this.adtext = adtext;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setClick_type(int clickType) {
		this.clickType = clickType;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSms_tel(String smsTel) {
		this.smsTel = smsTel;
	}

	public void setSms_text(String smsText) {
		this.smsText = smsText;
	}

	/**
	 * Alias of setAd_type.
	 */
	public void setType(int type) {
		this.adType = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
