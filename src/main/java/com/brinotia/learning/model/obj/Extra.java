package com.brinotia.learning.model.obj;

/**
 * 一些额外设置
 */
public class Extra {
	/** 是否开启定位(0:关闭 1:开启) */
	public int locationOn = 1;
	/** 默认广告条背景颜色(16进制) */
	public String bgColor = "000000";
	/** 默认广告条文字颜色(16进制) */
	public String textColor = "FFFFFF";
	/** 广告切换间隔时间(s) */
	public int cycleTime = 30;
	/** 广告切换动画效果 */
	public int transition = 6;
	/** 是否开启自动点击改进(0:关闭 1:开启) */
	public int improveClick = 1;
	/** 时间戳 */
	public String timestamp = "";
	/** 版本号 */
	public int version = 0;
	/** 包名 */
	public String packageName = "";
	/** SDK版本号 */
	public int SDKversion = 0;
	/** 首先展示哪个渠道(渠道号) */
	public int adFirst = 0;
	/** 是否开启关闭广告设置(0:关闭 1:开启) */
	public int closeAdOn = 0;
	/** 关闭按钮显示广告百分比 */
	public String rate = "";
	/**
	 * The other on/off switches here are 0/1 ints; this one alone is a boolean, and it starts
	 * true.
	 */
	public boolean cl = true;
	/** 动画效果 */
	public int ach = 0;
	/** 动画切换成功率 */
	public int transitionResult = 0;
	/** Is tiny banner？(0:false 1:true) */
	public int ib = 1;
	/** Intersitial-changed_cycle_time */
	public int insc = 30;
}
