/*
 * Holder of public fields describing one ad, with no methods; code reads and writes the fields
 * directly. Flags isCc and isRm start false, ad_res_closable and ad_res_type start at 0, and all
 * other references start null.
 */
package com.brinotia.learning.model.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * Public ad's model
 */
@SuppressWarnings("rawtypes")
public class PublicCustom {

	/*
	 * 广告使用cc参数值
	 */
	public String cc;
	/*
	 * 是否为cc的广告
	 */
	public boolean isCc = false;
	/*
	 * 插页广告url
	 */
	public String cpadurl;

	public String ad_res_ext;

	public int al;

	public boolean isRm = false;

	public String adt;

	/*
	 * 渠道名称
	 */
	public String ade;

	public String cpaiurl;
	public String cparurl;

	/*
	 * 点击跳转url
	 */
	public String link;

	/************ 图片广告 ***************/
	/* 推广名称 */
	public String appName;
	/* 推广描述 */
	public String appDes;
	/* 图片链接 */
	public String imageLink;
	/**
	 * Separate from imageLink; setting one does not fill the other.
	 */
	public String imageLink1; // 多图广告
	/* 下载协议 */
	public int launchType;

	/* 应用图标 */
	public String iconLink;

	public String pn;
	public String cpapkg;
	/*
	 * 广告链接属性
	 */
	public int linkType;
	/*
	 * 广告渠道属性
	 */
	public String cid; // 广告渠道

	/* 视频广告地址 */
	public String ad_res_url;

	/* 视频点击跳转 */
	public String ad_res_clkUrl;
	/*
	 * 广告是否可跳过
	 */
	public int ad_res_closable = 0;

	public int ad_res_type = 0;

	// 多click和imp，用于多图接口
	public ArrayList clickUrls;
	/**
	 * Raw list that stays null until assigned.
	 */
	public ArrayList impUrls;
	/**
	 * Kept apart from clickUrls; nothing here keeps the string and the list in step.
	 */
	public String clickUrlStrings;
	public String impUrlStrings;

	public List imageUrlList;

	public int ach; // 是否启用切换动画
	/*
	 * 广告类型
	 */
	public int type;

	public boolean isExtend;

	public String adText;

	/* 广告尺寸 */
	public String ad_size;
}
