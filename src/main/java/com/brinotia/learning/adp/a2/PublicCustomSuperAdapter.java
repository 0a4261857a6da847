/*
 * Base for adapters that serve the ad platform's own custom ads; its lifecycle methods are empty
 * or return null here. The real work is parseCustom, which turns an ad JSON document into a
 * PublicCustom. Required keys abort the parse with null, while optional keys fall back one by one.
 * For link type 2 ads whose app is already installed, it may switch to a replacement document and
 * parse that recursively. It finally rewrites image sizes from the config and stamps nid and tag
 * onto the Ration.
 */
package com.brinotia.learning.adp.a2;

import android.app.Activity;
import android.text.TextUtils;

import com.brinotia.learning.adp.LearningAdapter;
import com.brinotia.learning.itl.LearningConfigInterface;
import com.brinotia.learning.model.obj.PublicCustom;
import com.brinotia.learning.model.obj.Ration;
import com.brinotia.learning.util.LearningLog;
import com.brinotia.learning.util.RepeatCheck;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCustomSuperAdapter extends LearningAdapter {

	/**
	 * Set only when an installed app's opt 1 replacement creative is used; holds that app's
	 * package name.
	 */
	protected String pkgName;

	public PublicCustomSuperAdapter(LearningConfigInterface adsMogoConfig , Ration ration) {
		super(adsMogoConfig , ration);
	}
	
	@Override
	public void handle() {
		
	}
	
	public void prepare() {
	}
	
	public void show() {
	}
	
	public PublicCustom getCustom() {
		return null;
	}

	@Override
	public void finish() {
	}

	@Override
	public Ration click() {
		return null;
	}

	/**
	 * 解析公用的广告
	 */
	protected final PublicCustom parseCustom(String jsonString) {
		// Only JSONException reaches the outer catch and yields null, so a missing required key
		// (id, img, img1, type, size, lnt) fails the whole parse; every optional key has its own
		// try with a fallback.
		LearningLog.i("AdsMOGO SDK","jsonString:"+jsonString);
		PublicCustom custom = new PublicCustom();
		try {
			JSONObject root = new JSONObject(jsonString);
			//无广告位,则表示无广告
			custom.cid = root.getString("id");
			
			custom.imageLink = root.getString("img");
			custom.imageLink1 = root.getString("img1");
			//cpa，打开另一个app要用的信息
			try {
				// The cpa fields default to an empty string, so later code sees no null for them.
				custom.cpapkg = root.getString("cpapkg");
			} catch (Exception e) {
				custom.cpapkg = "";
			}
			try {
				custom.cparurl = root.getString("cparurl");
			} catch (Exception e) {
				custom.cparurl = "";
			}
			try {
				custom.cpadurl = root.getString("cpadurl");
			} catch (Exception e) {
				custom.cpadurl = "";
			}
			try {
				custom.cpaiurl = root.getString("cpaiurl");
			} catch (Exception e) {
				custom.cpaiurl = "";
			}
			//ad_res
			try {
				// Any missing key among type, url, closable and ext resets ad_res_type to 0, but
				// fields already read before the failure keep their values.
				JSONObject ad_res = root.getJSONObject("ad_res");
				custom.ad_res_type = ad_res.getInt("type");
				
				custom.ad_res_url = ad_res.getString("url");
				
				custom.ad_res_closable = ad_res.getInt("closable");
				
				custom.ad_res_ext = ad_res.getString("ext");
				try {
					custom.ad_res_clkUrl = ad_res.getString("clkUrl");
				} catch (Exception e) {
					custom.ad_res_clkUrl = "";
				}
				
			} catch (Exception e) {
				LearningLog.w("AdsMOGO SDK", "parsePublicCustomJsonString is ad_res error"+e);
				//if ad_res has no nodes we don't know how to parse, so set it to 0
				custom.ad_res_type = 0;
			}

			try {
				custom.ach = root.getInt("ach");
			}catch(Exception e) {
				custom.ach = 0;
			}

			//链接广告
			try{
				custom.link = root.getString("lnk");
			} catch(Exception e) {
				custom.link = "";
			}
			
			// type, size and lnt are required like id and img; missing any of them returns null.
			custom.type = root.getInt("type");
			
			//广告大小
			custom.ad_size = root.getString("size");
			
			custom.linkType = root.getInt("lnt");
			
			/**
			 * 以下是打开另一个APP相关-------------------------------
			 */
			//正文
			try {
				// text and lat have no fallback; on failure the fields keep whatever PublicCustom
				// starts them with.
				custom.adText = root.getString("text");
			} catch (Exception e) {
			}
			try {
				custom.launchType = root.getInt("lat");
			} catch (Exception e) {
			}
			
			// adt falls back to DisplayTime, then to an empty string.
			try {
				custom.adt = root.getString("adt");
			} catch (Exception e) {
				// 这一项是开屏出现的时间
				try {
					custom.adt = root.getString("DisplayTime");
				} catch (Exception e2) {
					custom.adt = "";
				}
			}
			
			try {
				//广告有效期
				custom.ade = root.getString("ade");
			} catch (Exception e) {
				custom.ade = "";
			}
			
			//下载app包信息
			try {
				// apk holds a JSON object encoded as a string, not a nested object. An empty value
				// is skipped, and a missing inner key leaves earlier fields set and later ones
				// unset.
				String tmp = root.getString("apk");
				if (!TextUtils.isEmpty(tmp)) {
					JSONObject apk = new JSONObject(tmp);
					custom.al = apk.getInt("cpa");
					custom.pn = apk.getString("pn");
					
					custom.appName = apk.getString("name");
					custom.iconLink = apk.getString("icon");
					custom.appDes = apk.getString("des");
					
					JSONArray arr = apk.getJSONArray("img");
					custom.imageUrlList = parseStringArray(arr);
				}
			} catch (Exception e) {
			}
			
			//cpa的曝光、点击地址，iurl,curl
			try {
				// iurl is likewise a JSON array in string form. The raw string is always kept, but
				// the list is set only when non-empty; e.g. "[]" stores the string and leaves
				// impUrls unchanged.
				String tmp = root.getString("iurl");
				if (tmp != null && !TextUtils.isEmpty(tmp)) {
					custom.impUrlStrings = tmp;
					JSONArray jArr = new JSONArray(tmp);
					int size = jArr.length();
					ArrayList<String> impUrls = new ArrayList<String>();
					for (int i=0; i<size; i++) {
						impUrls.add(jArr.getString(i));
					}
					if (impUrls.size() > 0) {
						custom.impUrls = impUrls;
					}
				}
			} catch (Exception e) {
			}
			
			try {
				// Click URLs follow the same rules as iurl.
				String tmp = root.getString("curl");
				if (tmp != null && !TextUtils.isEmpty(tmp)) {
					custom.clickUrlStrings = tmp;
					JSONArray jArr = new JSONArray(tmp);
					int size = jArr.length();
					ArrayList<String> clickUrls = new ArrayList<String>();
					for (int i=0; i<size; i++) {
						clickUrls.add(jArr.getString(i));
					}
					if (clickUrls.size() > 0) {
						custom.clickUrls = clickUrls;
					}
				}
			} catch (Exception e) {
			}
			
			try {
				custom.cc = root.getString("cc");
				// isCc records whether cc was present at all, even if its value is empty.
				custom.isCc = true;
				
			} catch (Exception e) {
				custom.isCc = false;
				custom.cc = "";
			}

			try {
				custom.isRm = root.getBoolean("rm");
			} catch (Exception e) {
				custom.isRm = false;
			}
			
			/**
			 * 打开另一个APP的相关-----------------------------------------
			 */
			
			try {
				// Applies only to link type 2 with a package name. A missing opt, or any failure
				// in this block, clears isExtend and falls through to normal parsing of the
				// current document.
				if (!TextUtils.isEmpty(custom.pn) && custom.linkType == 2) {
					Activity activity = adsMogoConfigInterfaceReference.get().getActivityReference().get();
					if (activity != null) {
						//判断该是否安装应用，若安装，继续后面操作，不然不需要操作
						final int opt = root.getInt("opt");
						custom.isExtend = true;
						
						// If the app is not installed, isExtend stays true and the current
						// creative is used; opt values other than 0 and 1 do the same.
						if (RepeatCheck.isAppInstalled(activity, custom.pn)) {
							
							LearningLog.d("AdsMOGO SDK","this app is installed,opt:"+opt);
							// opt 0 parses the spare document in place of this one, recursively
							// and with the same rules.
							if (opt == 0) {
								//则继续尝试排重处理，
								String spare = root.getString("spare");
								LearningLog.d("AdsMOGO SDK","排重:"+spare);
								return parseCustom(spare);
								
							} else if (opt == 1) {
								//adc是完整的json，必须按照设定的格式分类获取属性值，id等是下载位的属性
								String adcJsonString = root.getString("adc");
								// opt 1: adc is a full creative, but its id, size, ade and ach are
								// overwritten with this slot's values before it is parsed
								// recursively.
								JSONObject adcJson = new JSONObject(adcJsonString);
								adcJson.put("id", custom.cid);
								adcJson.put("size", custom.ad_size);
								adcJson.put("ade", custom.ade);
								
								adcJson.put("ach", custom.ach);
								adcJsonString = adcJson.toString();
								pkgName = custom.pn;
								LearningLog.d("AdsMOGO SDK","使用另一个物料:"+adcJsonString);
								return parseCustom(adcJsonString);
							}
						}
					}
				}
			} catch (Exception e) {
				custom.isExtend = false;
			}
			
			// Sizes are rewritten for every ad type except 128, by png size. Values 1 and 2 turn
			// 76x76 icons into 38x38. Value 3 prefers a non-empty img1, uses 60x60 icons and
			// doubles 104x156 list images to 208x312. Other values change nothing.
			if(adsMogoConfigInterfaceReference.get().getLearningConfigCenter().getAdType() != 128){
				switch (adsMogoConfigInterfaceReference.get().getLearningConfigCenter().getPngSize()) {
				case 1:
					if (custom.iconLink != null) {
						custom.iconLink = custom.iconLink.replace("76x76", "38x38");//icon
					}
					break;
				case 2:
					if (custom.iconLink != null) {
						custom.iconLink = custom.iconLink.replace("76x76", "38x38");//icon
					}
					break;
				case 3:
					if (!custom.imageLink1.equals(""))
						custom.imageLink = custom.imageLink1;
					if (custom.iconLink != null) {
						custom.iconLink = custom.iconLink.replace("76x76", "60x60");//icon
					}
					//图片列表顺便处理
					if (custom.imageUrlList != null) {
						for (int i=0, size=custom.imageUrlList.size(); i<size; i++) {
							custom.imageUrlList.set(i, ((String) custom.imageUrlList.get(i)).replace("104x156", "208x312"));
						}
					}
					break;
				}
			}

		} catch (JSONException e) {
			LearningLog.w("AdsMOGO SDK","parsePublicCustomJson Exception or not have ads "+e);
			e.printStackTrace();
			//解析出错
			return null;
		}
		// A non-empty id sets nid and a tag of "3" for link type 2, else "0". Recursive returns
		// above skip this step for the outer document, so the Ration carries the replacement's
		// values.
		if (!TextUtils.isEmpty(custom.cid)) {
			getRation().nid = custom.cid;
			String tag = custom.linkType == 2 ? "3" : "0";
			getRation().tag = tag;
		}
		return custom;
	}
	
	/**
	 * Copies each element as a string; one unreadable element makes the whole result null instead
	 * of a partial list.
	 */
	static private List parseStringArray(JSONArray jsonOb) {
		List strings = new ArrayList();
		try {
			for(int i = 0; i < jsonOb.length(); i++) { 
				String img = jsonOb.getString(i);
				if(img != null) {
					strings.add(img);
				}
			}
		} catch(JSONException e) {
			LearningLog.e("AdsMOGO SDK", "JSONException in parsing image JSON. This may or may not be fatal.", e);
			return null;
		}
		return strings;
	}
}
