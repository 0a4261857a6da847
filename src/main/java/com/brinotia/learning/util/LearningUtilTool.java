package com.brinotia.learning.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.brinotia.learning.controller.service.UpdateService;
import com.brinotia.learning.model.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LearningUtilTool {
	static {
		new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/.Syztem/");
	}

	public static synchronized int checkMark(Context context,String uuid) {
		int ret = 1;
		String deleKey = GetUserInfo.getPackageName(context) + uuid
				+ GetUserInfo.getIDByMAC(context).replaceAll(":", "");
		SharedPreferences mark = context.getSharedPreferences(deleKey,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mark.edit();
		String savedMark = mark.getString("mark", "");
		if (TextUtils.isEmpty(savedMark)) {
			ret = checkSdcardMark(deleKey,editor);
		} else {
			String[] values = savedMark.split("Delimiter");
			int oldDate = Integer.parseInt(values[1].substring(0,
					values[1].length() - 2));
			int oldHour = Integer.parseInt(values[1].substring(values[1].length() - 2,
					values[1].length()));
			String nowDate_h = getHourStamp();
			int nowDate = Integer.parseInt(nowDate_h.substring(0,
					nowDate_h.length() - 2));
			int nowHour = Integer.parseInt(nowDate_h.substring(nowDate_h.length() - 2,nowDate_h.length()));
			if (nowDate < oldDate) {
				String newDate = values[0] + "Delimiter" + nowDate_h;
				editor.putString("mark",newDate);
				editor.commit();
				writeMarkFile(deleKey, newDate);
			} else if (nowDate > oldDate) {
				String newDate = values[0] + "Delimiter" + nowDate_h;
				editor.putString("mark", newDate);
				editor.commit();
				writeMarkFile(deleKey, newDate);
				ret = 2;
			} else if(nowHour > oldHour){
				String newDate = values[0] + "Delimiter" + nowDate_h;
				editor.putString("mark", newDate);
				editor.commit();
				writeMarkFile(deleKey, newDate);
				ret = 3;
			} else {
				int oldYear = Integer.parseInt(values[1]);
				int nowYear = Integer.parseInt(nowDate_h);
				if (oldYear == nowYear) {
					ret = 0;
					writeMarkFile(deleKey, savedMark);
				} else {
					ret = 0;
				}
			}
		}
		
		return ret;
	}

	private static int checkSdcardMark(String deleKey, SharedPreferences.Editor editor){
		int ret = 1;
		String sdcardDir = GetUserInfo.getSDcardPath();
		if(!TextUtils.isEmpty(sdcardDir)){
			sdcardDir = sdcardDir+"/MOGO_AUDIANCE";
			File partDir = new File(sdcardDir);
			if(!partDir.exists()){
				partDir.mkdir();
				sdcardDir = sdcardDir + "/"+ deleKey;
				partDir = new File(sdcardDir);
				partDir.mkdir();
				sdcardDir = sdcardDir+"/"+deleKey+"Delimiter"+getHourStamp();
				File markFile = new File(sdcardDir);
				try {
					markFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				editor.putString("mark",deleKey+"Delimiter"+getHourStamp());
				editor.commit();
			}else{
				sdcardDir = sdcardDir + "/"+ deleKey;
				partDir = new File(sdcardDir);
				if(!partDir.exists()){
					partDir.mkdir();
					sdcardDir = sdcardDir+"/"+deleKey+"Delimiter"+getHourStamp();
					File markFile = new File(sdcardDir);
					try {
						markFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					editor.putString("mark",deleKey+"Delimiter"+getHourStamp());
					editor.commit();
				}else{
					File[] files = partDir.listFiles();
					if(files == null || files.length == 0){
						String newMark = deleKey+"Delimiter"+getHourStamp();
						editor.putString("mark", newMark);
						editor.commit();
						writeMarkFile(deleKey, newMark);
					}else if(files.length > 1){
						String newMark = deleKey+"Delimiter"+getHourStamp();
						editor.putString("mark", newMark);
						editor.commit();
						writeMarkFile(deleKey, newMark);
					}else{
						String mark = files[0].getName();
						String[] values = mark.split("Delimiter");
						int oldDate = Integer.parseInt(values[1].substring(0,
								values[1].length() - 2));
						int oldHour = Integer.parseInt(values[1].substring(values[1].length() - 2,values[1].length()));
						String nowDate_h = getHourStamp();
						int nowDate = Integer.parseInt(nowDate_h.substring(0,
								nowDate_h.length() - 2));
						int nowHour = Integer.parseInt(nowDate_h.substring(nowDate_h.length() - 2, nowDate_h.length()));
						if (nowDate < oldDate) {
							String newDate = values[0] + "Delimiter" + nowDate_h;
							editor.putString("mark",newDate);
							editor.commit();
							writeMarkFile(deleKey, newDate);
						} else if (nowDate > oldDate) {
							String newDate = values[0] + "Delimiter" + nowDate_h;
							editor.putString("mark", newDate);
							editor.commit();
							writeMarkFile(deleKey, newDate);
							ret = 2;
						} else if(nowHour > oldHour){
							String newDate = values[0] + "Delimiter" + nowDate_h;
							editor.putString("mark", newDate);
							editor.commit();
							writeMarkFile(deleKey, newDate);
							ret = 3;
						} else {
							int oldYear = Integer.parseInt(values[1]);
							int nowYear = Integer.parseInt(nowDate_h);
							if (oldYear == nowYear) {
								ret = 0;
								editor.putString("mark", mark);
								editor.commit();
							} else {
								ret = 0;
							}
						}
					}
				}
			}
		}else{
			editor.putString("mark",deleKey+"Delimiter"+getHourStamp());
			editor.commit();
		}
		
		return ret;
	}
	
	
	public static PlatformInfo getPlatformInfo(int providerId) {
		L.i("AdsMOGO SDK", "getPlatformInfo type:" + providerId);
		PlatformInfo platformInfo = new PlatformInfo();

		switch (providerId) {
		case 2000:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.LearningS2sAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 1;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.LearningItlAdapter";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 9:
		case 48:
		case 45:
		case 27:
		case 54:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.PublicCustomAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 1;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.PublicCustomInterstitialAdapter";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.nativeType = 1;
			platformInfo.nativeApiAdapter = "com.brinotia.learning.adp.a2.PublicCustomInterstitialAdapter";
			platformInfo.nativeSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			platformInfo.videoEnabled = 1;
			platformInfo.splashType = 1;
			platformInfo.splashApiAdapter = "com.brinotia.learning.adp.a2.PublicCustomAdapter";
			platformInfo.splashSdkAdapter = "";

			return platformInfo;
		case 35:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.SXmXaXaXtXoAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 39:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.AnMobAPIAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 46:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.LXmXMXoXbAPIAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 1;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.LXmXMXoXbInterstitialAPIAdapter";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 66:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.APIAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 21:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.AXdXCXhXiXnXaApiAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdChinaAdapter";
			platformInfo.interstitialType = 2;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.AXdXCXhXiXnXaXInterstitalApiAdapter";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdChinaInterstitalAdapter";

			platformInfo.nativeType = 0;
			platformInfo.nativeApiAdapter = "";
			platformInfo.nativeSdkAdapter = "com.brinotia.learning.adp.sdk.AdChinaInterstitalAdapter";

			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.AdChinaSplashAdapter";
			
			platformInfo.interstitialEnabled = 1;
			platformInfo.videoEnabled = 1;
			return platformInfo;

		case 33:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.AXdXwXoApiAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdwoAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdwoInterstitialAdapter";
			
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.AdwoSplashAdapter";
			
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 57:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdAderInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 29:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.DomobAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.DomobInterstitialAdapter";
			
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.DomobSplashAdapter";
			
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 24:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.YoumiAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.YoumiInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 31:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MobiSageAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.MobiSageInterstitialAdapter";
			
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.MobiSageSplashAdapter";
			
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 32:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AirAdAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 6:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MillennialAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.MillennialInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 34:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.LSenseAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.LSenseInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 20:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.ZestAdzAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 12:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MdotMAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 88:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.MixInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 7:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.GreystripeAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.GreystripeInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 22:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.WiyunAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 28:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdTouchAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 50:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.FXrXaXcXtXaXlAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.FractalSDKAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.FractalInterstitialSDKAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
			
		case 36:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AppMediaAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
			
		case 23:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.WoobooAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.WoobooInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 59:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AllYesAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
			
		case 47:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.ZhidianAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;

		case 90:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.MobFoxBannerApiAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MobFoxBannerAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.MobFoxInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 82:
			platformInfo.bannerType = 3;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 3;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 83:
			platformInfo.bannerType = 3;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 3;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 18:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.InmobiSdkAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.InmobiInterstitialSdkAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 44:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.BaiduJsonAdapter";
			platformInfo.interstitialType = 2;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.BaiDuInterstitialApiAdapter";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.BaiduInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 26:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.SmartMADAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.SmartMADInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 89:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.LeadboltAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 91:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.MojivaAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 40:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.IZPAdAdapter";
			platformInfo.interstitialType = 1;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 56:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.WeiQianAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.WeiQianInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
			
			case 75:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.GuoMengAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.GuoMengInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
			case 80:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.PingCooAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.PingCooInterstitialAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
			case 104:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.OtomodAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.OtomodInterstitialAdapter";
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.OtomodSplashAdapter";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		case 30:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.VponCNAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.VponCNInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;

		case 108:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdsameAdapter";
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.AdsameSplashAdapter";
			return platformInfo;

		case 77:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.YJFAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.YJFInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 81:
			platformInfo.bannerType = 3;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 3;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 79:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.PunchBoxAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.PunchBoxInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 85:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.LomarkAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.LomarkInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 74:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.ChartboostInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 53:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MobWINAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 60:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.AXdXuXuAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdAduuAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdAduuInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 1:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.GoogleServiceAdMobAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.GoogleServiceInterstitialAdMobAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
			
		case 70:
			platformInfo.bannerType = 1;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.AXdXfXoXnXiXcAdapter";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
			
		case 69:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MomarkAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 63:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.MidiAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 62:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.UmengWWWAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 67:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.JuDianAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			return platformInfo;
		case 114:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdWalkerInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 99:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.AdarriveAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.AdarriveInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.AdarriveSplashAdapter";
			return platformInfo;
			
		case 106:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.IiSenseAdapter";
			return platformInfo;
		case 107:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.GuangDianTongAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.GuangDianTongInterstitialAdapter";
			platformInfo.splashType = 0;
			platformInfo.splashApiAdapter = "";
			platformInfo.splashSdkAdapter = "com.brinotia.learning.adp.sdk.GuangDianTongSplashAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 115:
			platformInfo.bannerType = 2;
			platformInfo.bannerApiAdapter = "com.brinotia.learning.adp.a2.BeiJingMobileApiAdapter";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.BeiJingMoblieAdAdapter";
			platformInfo.interstitialType = 2;
			platformInfo.interstitialApiAdapter = "com.brinotia.learning.adp.a2.BeiJingMobileInterstitialApiAdapter";
			platformInfo.interstitialSdkAdapter = "com.brinotia.learning.adp.sdk.BeiJingMoblieAdInterstitialAdapter";
			platformInfo.interstitialEnabled = 1;
			return platformInfo;
		case 92:
			platformInfo.nativeType = 0;
			platformInfo.nativeApiAdapter = "";
			platformInfo.nativeSdkAdapter = "com.brinotia.learning.adp.sdk.VungleVideoAdapter";
			platformInfo.videoEnabled = 0;
			return platformInfo;
		case 95:
			platformInfo.bannerType = 0;
			platformInfo.bannerApiAdapter = "";
			platformInfo.bannerSdkAdapter = "com.brinotia.learning.adp.sdk.HaoBaiAdapter";
			platformInfo.interstitialType = 0;
			platformInfo.interstitialApiAdapter = "";
			platformInfo.interstitialSdkAdapter = "";
			platformInfo.interstitialEnabled = 0;
			return platformInfo;
		}

		return platformInfo;
	}

	private static String getHourStamp() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyMMddHH");
		return simpledateformat.format(new Date());
	}
	
	public static void downloadAPK(int providerId, String packageName, String downloadUrl,
			String name, Context context) {
		startDownloadService(downloadUrl, name, context, null, null, null,null);
	}

	public static void startDownloadService(String url, String name,
			Context context, String backurl, String iconUrl, String ruri, String refer) {
		
		if (context == null) {
            return;
		}

        if (null == url || url.equals("")) {
            Toast.makeText(context, "\"" + name + "\"下载地址存在异常",
                            Toast.LENGTH_SHORT).show();
            return;
        }
        
		Toast.makeText(context, "\"" + name + "\"开始下载", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("mogo_title", name);
		intent.putExtra("mogo_link", url);
		if(!TextUtils.isEmpty(refer)||!TextUtils.isEmpty(iconUrl)||!TextUtils.isEmpty(ruri)||!TextUtils.isEmpty(backurl)){
			intent.putExtra("durl", refer);
			intent.putExtra("iurl", iconUrl);
			intent.putExtra("rurl", ruri);
			intent.putExtra("pkg", backurl);
		}
		
		context.startService(intent);
	}

	private static void deleteRecursively(File file) {
		if (file.isDirectory() && file.listFiles() != null) {
			for (File subFile : file.listFiles()) {
				deleteRecursively(subFile);
				subFile.delete();
			}
		} else {
			file.delete();
		}
	}
	public static String md5Hex(String message) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(message.getBytes("UTF-8"));
			byte[] d = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				if (Integer.toHexString(0xFF & d[i]).length() == 1)
					sb.append("0").append(Integer.toHexString(0xFF & d[i]));
				else
					sb.append(Integer.toHexString(0xFF & d[i]));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void disableZoomControls(WebSettings webSettings,
			WebView webView) {
		int zoomControlsDisabled = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
			zoomControlsDisabled = 1;
		}
		if (zoomControlsDisabled == 0)
			try {
				Field fields = WebView.class
						.getDeclaredField("mZoomButtonsController");
				fields.setAccessible(true);
				ZoomButtonsController zoomButtonsController = new ZoomButtonsController(
						webView);
				zoomButtonsController.getZoomControls().setVisibility(View.GONE);
				try {
					fields.set(webView,
							zoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
	}

	private static void writeMarkFile(String baseKey, String markVaule){
		String sdcardDir = GetUserInfo.getSDcardPath();
		sdcardDir = sdcardDir + "/MOGO_AUDIANCE";
		File partDir = new File(sdcardDir);
		if(!partDir.exists()){
			partDir.mkdir();
		}
		sdcardDir = sdcardDir + "/"+ baseKey;
		partDir =  new File(sdcardDir);
		if(!partDir.exists()){
			partDir.mkdir();
			sdcardDir = sdcardDir +"/" + markVaule;
			File markFile = new File(sdcardDir);
			try {
				markFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			deleteRecursively(partDir);
			partDir.mkdir();
			sdcardDir = sdcardDir +"/" + markVaule;
			File markFile = new File(sdcardDir);
			try {
				markFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取assets目录下的图片文件
	 * @param context 上下文
	 * @param imageName 文件名
	 * @return InputStream
	 */
	
	public static InputStream openAssetStream(Context context, String imageName){
		InputStream inputStream = null;
		AssetManager assManager = context.getResources().getAssets();
		try {
			inputStream = assManager.open(imageName);
		} catch (IOException e) {
			e.printStackTrace();
			L.e("AdsMOGO SDK", "Read assets images error"+e.getMessage());
		}
		return inputStream;
	}
	
	public static boolean hasRts(String log){
		try {
			JSONObject ts = new JSONObject(log);
			if(ts.has("rts")){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static String convertToHex(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				// an all-zero id is padded to 32 characters instead of hashed
				if (str.equals("000000000000000")) {
					return str + str + "00";
				}
				byte[] btInput = str.getBytes();
				byte[] md = MessageDigest.getInstance("MD5").digest(btInput);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < md.length; i++) {
					int value = md[i];
					if (value < 0) {
						value += 256;
					}
					if (value < 16) {
						sb.append("0");
					}
					sb.append(Integer.toHexString(value));
				}
				return sb.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getApkPackageName(Context context, String apkPath) {
		
		PackageManager pm = context.getPackageManager(); 
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES); 
		if(info != null) { 
		ApplicationInfo appInfo = info.applicationInfo;
		
			String packageName = appInfo.packageName;  //获得应用程序的包名
			return packageName;
		} else {
			return null;
		}
	}
	public static String encrypt(String pwd) {
		String encryPwd = null;
		byte[] btInput = pwd.getBytes();
		final char[] HEX_DIGITS = { '9','0','6', 'e', 'd', 'c', '1',
			'b','3', '8', '7', '2', 'a', '5', 'f','4'}; 
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = md[i];
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			encryPwd = new String(str);
		} catch (NoSuchAlgorithmException e) {
		}
		return encryPwd;
	}
}
