/*
 * Plain data holder for one ad, made of seven string fields and an int act, each with a getter and
 * setter and no checks.
 */
package com.brinotia.learning.model.obj;

public class Baidu {
	private String type;

	/*
	 * 图片下载地址
	 */
	private String picurl;

	/*
	 * 图片展现MonitorURL
	 */
	private String monS;

	/*
	 * 图片点击MonitorURL
	 */
	private String monC;
	/*
	 * 点击日志链接
	 */
	private String clklogurl;

	/*
	 * 点击跳转或下载地址
	 */
	private String curl;

	/*
	 * 动作类型
	 */
	private int act;

	/*
	 * app名称
	 */
	private String appName;

	/**
	 * act is 0 until setAct runs, so 0 cannot be told apart from an unset value.
	 */
	public int getAct() {
		return act;
	}

	public String getAppName() {
		return appName;
	}

	public String getClklogurl() {
		return clklogurl;
	}

	public String getCurl() {
		return curl;
	}

	public String getMonC() {
		return monC;
	}

	/**
	 * The display monitor URL and the click monitor URL are separate fields.
	 */
	public String getMonS() {
		return monS;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getType() {
		return type;
	}

	public void setAct(int act) {
		this.act = act;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setClklogurl(String clklogurl) {
		this.clklogurl = clklogurl;
	}

	/**
	 * Stores the click target as given; nothing checks it against clklogurl.
	 */
	public void setCurl(String curl) {
		this.curl = curl;
	}

	public void setMonC(String monC) {
		this.monC = monC;
	}

	public void setMonS(String monS) {
		this.monS = monS;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setType(String type) {
		this.type = type;
	}
}
