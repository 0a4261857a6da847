/*
 * One channel entry held in public fields. clone builds a new instance with every field copied,
 * and compareTo orders entries by priority, lower values first.
 */
package com.brinotia.learning.model.obj;

/**
 * 渠道类
 */
public class Ration implements Comparable<Ration> {

	public String nid = "";
	public int type = 0;
	public String name = "";
	public double weight = 0;
	public String key = "";
	public int priority = 0;
	public boolean testmodel = false;
	public boolean isClicked = false;
	public String tag = "";
	public boolean isS2s = false;
	public boolean isCc = false;
	public String cc = "";
	public int videoend = 0;
	public int isVideo = 0;
	public String videoplaytime = "";
	public int timeOut = 0;
	public String thirdDomain = "";

	/**
	 * Starts at -1 where the other int fields start at 0.
	 */
	public int ate = -1;

	/**
	 * Any field added to this class must also be copied here, or clones will carry its default
	 * value.
	 */
	@Override
	public Ration clone() {
		Ration ration = new Ration();
		ration.nid = this.nid;
		ration.type = this.type;
		ration.name = this.name;
		ration.weight = this.weight;
		ration.key = this.key;
		ration.priority = this.priority;
		ration.testmodel = this.testmodel;
		ration.isClicked = this.isClicked;
		ration.tag = this.tag;
		ration.isS2s = this.isS2s;
		ration.isCc = this.isCc;
		ration.cc = this.cc;
		ration.videoend = this.videoend;
		ration.isVideo = this.isVideo;
		ration.videoplaytime = this.videoplaytime;
		ration.timeOut = this.timeOut;
		ration.thirdDomain = this.thirdDomain;
		ration.ate = this.ate;
		return ration;
	}

	@Override
	public int compareTo(Ration another) {
		int rhsPriority = another.priority;

		// Plain comparisons avoid the overflow that subtracting the two priorities could cause;
		// for priorities 1 and 3 the result is -1, so 1 sorts first.
		return (this.priority < rhsPriority) ? -1
				: (this.priority > rhsPriority) ? 1 : 0;
	}

}
