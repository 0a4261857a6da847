/*
 * Checks membership status, reads the app version and channel, applies server feature switches,
 * and sends analytics events. Results land in the static flags on Constant. For membership, the
 * result is also stored in SettingDao under key_status_vip. Callers learn that a check has
 * finished through message 1 on their Handler.
 */
package com.brinotia.learning.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.quavotia.utils.HttpUtils;

import com.brinotia.learning.bmob.Order;
import com.brinotia.learning.data.Constant;
import com.brinotia.learning.db.dao.SettingDao;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuavotiaUtils {
	public static void checkVip(final Context ctx) {
		checkVip(ctx, null);
	}
	
	/**
	 * Returns an empty string if the package info cannot be read.
	 */
	public static String getVersionName(Context ctx){
        String version_name = "";
        try {
        	PackageManager manager = ctx.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
			version_name = packageInfo.versionName;
        }catch (Exception e) {
        	
        }
  
        return version_name;
    }
	
	/**
	 * An empty reply or an empty array leaves Constant.vip as it was, while a non-empty array sets
	 * it to true and stores it. On any exception the Bmob query is started and message 1 is also
	 * sent right away, so the handler can receive 1 twice.
	 */
	public static void checkVip(final Context ctx, final Handler hd) {
		try {
			String strVip = HttpUtils.httpGet("http://www.kidlearn.example/learning/vip/" + BmobInstallation.getInstallationId(ctx));
			if(StringUtils.isEmpty(strVip)) {
				if(hd != null){
					hd.sendEmptyMessage(1);
				}
				return;
			}
			
			JSONArray array = new JSONArray(strVip);
			if(array.length() > 0){
				Constant.vip = true;
				SettingDao dao = new SettingDao(ctx);
				dao.saveSetting("key_status_vip", ""+Constant.vip);
				
				if(hd != null){
					hd.sendEmptyMessage(1);
				}
				
				return;
			}
				
		} catch (Exception e) {
			// Fall back to the Bmob order records
			checkBmobVip(ctx, hd);
		}
		
		if(hd != null){
			hd.sendEmptyMessage(1);
		}
		
	}
	
	public static void checkBmobVip(final Context ctx, final Handler hd){
		BmobQuery<Order> query = new BmobQuery<Order>();
		query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(ctx));
		query.findObjects(ctx, new FindListener<Order>() {
			
			@Override
			public void onSuccess(List<Order> vips) {
				// Constant.vip is only ever set to true in this class. An order with status above
				// 0 sets it, and the current value is stored whether or not such an order was
				// found.
				Constant.vip = Constant.vip;
				if(vips != null && vips.size() > 0){
					for(Order vip : vips){
						if(vip.getStatus() > 0){
							Constant.vip = true;
							break;
						}
					}
				}
				
				SettingDao dao = new SettingDao(ctx);
				dao.saveSetting("key_status_vip", ""+Constant.vip);
				
				if(hd != null){
					hd.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				if(hd != null){
					hd.sendEmptyMessage(1);
				}
			}
		});
	}
	
	public static String getChannel(Context ctx){
		// The default applies only when the package cannot be found; a missing UMENG_CHANNEL key
		// gives null.
		String channel = "official";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	/**
	 * hd must be non-null, since message 1 is sent on every path without a check.
	 */
	public static void checkOnlineControl(final Context ctx, final Handler hd) {
		try {
			String strSwitchers = HttpUtils.httpGet("http://www.kidlearn.example/learning/switcher/list?channel=" + getChannel(ctx) + "&version=" + QuavotiaUtils.getVersionName(ctx));
			if(StringUtils.isEmpty(strSwitchers)) {
				hd.sendEmptyMessage(1);
				return;
			}
			
			JSONArray array = new JSONArray(strSwitchers);
			if(array.length() > 0){
				JSONObject obj = null;
				String feature = null;
				for(int i = 0 ; i < array.length() ; i++) {
					obj = array.getJSONObject(i);
					// A listed feature only turns its flag off. Unknown features are ignored, and
					// an entry without a feature stops the loop, with the earlier entries already
					// applied.
					feature = obj.getString("feature");
					
					if("ad".equals(feature)){
						Constant.showAd = false;
					}else if("task".equals(feature)) {
						Constant.showTask = false;
					}
				}
			}
			
		} catch (Exception e) {
				
		}
		
		hd.sendEmptyMessage(1);
	}
	
	/**
	 * 60–79 gives 1 star, 80–99 gives 2, and exactly 100 gives 3. Anything else, including scores
	 * above 100, gives 0.
	 */
	public static int getStarByScore(int score) {
		int star = 0;
		if(score >= 60 && score < 80) {
			star = 1;
		}else if(score >=80 && score < 100) {
			star = 2;
		}else if(score == 100) {
			star = 3;
		}
		return star;
	}
	
	public static void umengCourseCategory(Context ctx, int courseType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("course", String.valueOf(courseType));
		MobclickAgent.onEvent(ctx, "asset", map);
	}
}
