/*
 * Serializable holder of one ad's data, with a getter and setter for each field and no logic.
 * Several accessors use underscored names for camel-case fields: getAd_html reads adHtml,
 * getClk_url reads clkUrl, getImp_url reads impUrl and getLa_type reads laType. The three lists
 * start null, and the video and click-mode ints start at 0.
 */
package com.brinotia.learning.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告数据实体类
 */
@SuppressWarnings("rawtypes")
public class S2sEntity implements Serializable {

	// ID
	private String adid;
	// 广告类型
	private int type;
	/**
	 * sid and ssid are independent strings with no link enforced between them.
	 */
	private String sid;
	private String ssid;
	// 状态
	private int status;
	// 展示监控数组
	private ArrayList impUrl = null;
	// 点击监控数组
	private ArrayList clkUrl = null;
	// networks数组
	private ArrayList networks = null;
	/**
	 * Boolean flag set through setCc(boolean), apart from the cc string.
	 */
	private boolean isCc = false;
	// cc用的
	private String cc;
	/**
	 * Int flag; rmHtml is a separate field and is not checked against it.
	 */
	private int rm;
	// 包名
	private String pkg;
	// 广告的展位尺寸ID
	private int adSize;
	// 视频类型
	private int videoType = 0;
	// 点击打开方式
	private int laType = 0;
	// 宽度和高度
	private String wh;
	// 视频地址
	private String videoUrl;
	/**
	 * 0 until setVideoClosable runs.
	 */
	private int videoClosable = 0;
	// 视频扩展参数
	private String videoExt;
	// 视频点击地址
	private String videoClkUrl;

	private int ach;

	/** 富媒体HTML */
	private String rmHtml;
	private String iurl;
	private String durl;
	private String rurl;
	private String adHtml;
	private String adUrl;

	public int getAch() {
		return ach;
	}

	public int getAdSize() {
		return adSize;
	}

	/**
	 * Reads adHtml despite the underscored name.
	 */
	public String getAd_html() {
		return adHtml;
	}

	public String getAd_url() {
		return adUrl;
	}

	public String getAdid() {
		return adid;
	}

	public String getCc() {
		return cc;
	}

	/**
	 * Returns the list itself, or null if none was set.
	 */
	public ArrayList getClk_url() {
		return clkUrl;
	}

	public String getDurl() {
		return durl;
	}

	/**
	 * Returns the stored list itself; null until setImp_url.
	 */
	public ArrayList getImp_url() {
		return impUrl;
	}

	public String getIurl() {
		return iurl;
	}

	public int getLa_type() {
		return laType;
	}

	/**
	 * Raw list of networks, null until set.
	 */
	public ArrayList getNetworks() {
		return networks;
	}

	public String getPkg() {
		return pkg;
	}

	public int getRm() {
		return rm;
	}

	public String getRmHtml() {
		return rmHtml;
	}

	public String getRurl() {
		return rurl;
	}

	public String getSid() {
		return sid;
	}

	public String getSsid() {
		return ssid;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getVideoClkUrl() {
		return videoClkUrl;
	}

	public int getVideoClosable() {
		return videoClosable;
	}

	public String getVideoExt() {
		return videoExt;
	}

	public int getVideoType() {
		return videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getWh() {
		return wh;
	}

	/**
	 * Reports the boolean flag, not whether cc is non-null.
	 */
	public boolean isCc() {
		return isCc;
	}

	public void setAch(int ach) {
		this.ach = ach;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public void setAd_html(String adHtml) {
		this.adHtml = adHtml;
	}

	public void setAd_url(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * Overloaded with setCc(boolean); the argument type picks the field, so a String writes cc and
	 * a boolean writes isCc.
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * Writes only isCc; cc is unchanged.
	 */
	public void setCc(boolean isCc) {
		this.isCc = isCc;
	}

	/**
	 * Stores the caller's list reference, so the caller's later edits show here.
	 */
	public void setClk_url(ArrayList clkUrl) {
		this.clkUrl = clkUrl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public void setImp_url(ArrayList impUrl) {
		this.impUrl = impUrl;
	}

	public void setIurl(String iurl) {
		this.iurl = iurl;
	}

	/**
	 * Writes laType behind the underscored name.
	 */
	public void setLa_type(int laType) {
		this.laType = laType;
	}

	public void setNetworks(ArrayList networks) {
		this.networks = networks;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	/**
	 * Stores the int flag; rmHtml must be set on its own.
	 */
	public void setRm(int rm) {
		this.rm = rm;
	}

	public void setRmHtml(String rmHtml) {
		this.rmHtml = rmHtml;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoClkUrl(String videoClkUrl) {
		this.videoClkUrl = videoClkUrl;
	}

	/**
	 * Any int is accepted; nothing limits it to 0 or 1.
	 */
	public void setVideoClosable(int videoClosable) {
		this.videoClosable = videoClosable;
	}

	public void setVideoExt(String videoExt) {
		this.videoExt = videoExt;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}
}
