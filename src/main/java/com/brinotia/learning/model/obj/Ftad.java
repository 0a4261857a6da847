/*
 * Plain data holder for one ad, made of fifteen strings and an int adviewtype, each with a getter
 * and setter. Numbered fields such as adviewurl1 and adviewurl2, or adclickurl1 to adclickurl3,
 * are independent values; nothing fills or orders one from another. Every string starts null and
 * adviewtype starts at 0.
 */
package com.brinotia.learning.model.obj;

public class Ftad {
	/**
	 * adcontents and adcontent are distinct fields; setting one leaves the other unchanged.
	 */
	private String adcontents;
	private String adtitle;
	private String adcontent;
	private String adviewurl1;
	private String adviewurl2;
	private String adviewparam1;
	private String adviewparam2;
	/**
	 * Here version is a free-form string, not a number.
	 */
	private String version;
	private String addesc;
	private String beacon;
	private String adclickurl1;
	private String adclickurl2;
	private String adclickurl3;
	private String adclickslogan;
	private String adclicktype;
	private int adviewtype;

	public String getAdclickslogan() {
		return this.adclickslogan;
	}

	public String getAdclicktype() {
		return this.adclicktype;
	}

	public String getAdclickurl1() {
		return this.adclickurl1;
	}

	public String getAdclickurl2() {
		return this.adclickurl2;
	}

	public String getAdclickurl3() {
		return this.adclickurl3;
	}

	public String getAdcontent() {
		return this.adcontent;
	}

	public String getAdcontents() {
		return this.adcontents;
	}

	public String getAddesc() {
		return this.addesc;
	}

	public String getAdtitle() {
		return this.adtitle;
	}

	public String getAdviewparam1() {
		return this.adviewparam1;
	}

	public String getAdviewparam2() {
		return this.adviewparam2;
	}

	/**
	 * Returns 0 until setAdviewtype runs, the only int in this class.
	 */
	public int getAdviewtype() {
		return this.adviewtype;
	}

	public String getAdviewurl1() {
		return this.adviewurl1;
	}

	public String getAdviewurl2() {
		return this.adviewurl2;
	}

	/**
	 * Returns the beacon string as set; it is separate from the view and click URLs.
	 */
	public String getBeacon() {
		return this.beacon;
	}

	public String getVersion() {
		return this.version;
	}

	public void setAdclickslogan(String adclickslogan) {
		this.adclickslogan = adclickslogan;
	}

	public void setAdclicktype(String adclicktype) {
		this.adclicktype = adclicktype;
	}

	public void setAdclickurl1(String adclickurl1) {
		this.adclickurl1 = adclickurl1;
	}

	public void setAdclickurl2(String adclickurl2) {
		this.adclickurl2 = adclickurl2;
	}

	public void setAdclickurl3(String adclickurl3) {
		this.adclickurl3 = adclickurl3;
	}

	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}

	public void setAdcontents(String adcontents) {
		this.adcontents = adcontents;
	}

	public void setAddesc(String addesc) {
		this.addesc = addesc;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public void setAdviewparam1(String adviewparam1) {
		this.adviewparam1 = adviewparam1;
	}

	public void setAdviewparam2(String adviewparam2) {
		this.adviewparam2 = adviewparam2;
	}

	public void setAdviewtype(int adviewtype) {
		this.adviewtype = adviewtype;
	}

	public void setAdviewurl1(String adviewurl1) {
		this.adviewurl1 = adviewurl1;
	}

	public void setAdviewurl2(String adviewurl2) {
		this.adviewurl2 = adviewurl2;
	}

	public void setBeacon(String beacon) {
		this.beacon = beacon;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
