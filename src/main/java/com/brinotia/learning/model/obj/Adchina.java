/*
 * Plain holder of seven string fields for one ad, each with a getter and setter and no checks. All
 * fields start null and change only through their setters.
 */
package com.brinotia.learning.model.obj;

/**
 * AdChina
 */
public class Adchina {
	private String type;
	private String txt;
	private String img;
	private String rbu;
	private String ctu;
	private String itu;
	private String cu;

	public String getCtu() {
		return ctu;
	}

	public String getCu() {
		return cu;
	}

	public String getImg() {
		return img;
	}

	public String getItu() {
		return itu;
	}

	public String getRbu() {
		return rbu;
	}

	public String getTxt() {
		return txt;
	}

	public String getType() {
		return type;
	}

	public void setCtu(String ctu) {
		this.ctu = ctu;
	}

	public void setCu(String cu) {
		this.cu = cu;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setItu(String itu) {
		this.itu = itu;
	}

	public void setRbu(String rbu) {
		this.rbu = rbu;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setType(String type) {
		this.type = type;
	}
}
