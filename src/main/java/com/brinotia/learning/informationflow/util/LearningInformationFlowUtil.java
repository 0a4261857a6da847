/*
 * Utility constants and a hashing helper: ad-type ids, two report URL templates, and convertToHex,
 * which turns a key into a lowercase MD5 hex string.
 */
package com.brinotia.learning.informationflow.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LearningInformationFlowUtil {

	public static final String ADMOGO = "AdKit SDK";
	public final static String VER = "1.4.1";
	public static final int VERSION = 315;
	public static final int MOGO_INFORMATIONFLOW_IMAGE = 1;
	public static final int MOGO_INFORMATIONFLOW_IMAGE_TEXT = 2;
	public static final int MOGO_INFORMATIONFLOW_HTML = 6;
	public static final int MOGO_INFORMATIONFLOW_GIF = 7;
	public static final int MOGO_INFORMATIONFLOW_CUSTOM = 9;
	public static final int InformationFlow_AD = 13;
	/**
	 * Template with nine %s slots, filled in order (appid, nid, appver, country, type, adtype,
	 * download, favorite, uuid), for example by String.format.
	 */
	public static final String urlexmet_adsmogo = "http://imp.adkit.example/exmet.ashx" + "?appid=%s" + "&nid=%s"
			+ "&appver=%s" + "&country=%s" + "&type=%s" + "&adtype=%s" + "&download=%s" + "&favorite=%s" + "&uuid=%s";
	/**
	 * Same nine-slot layout as urlexmet_adsmogo, pointed at the test host.
	 */
	public static final String urlexmet_himogo = "http://imp.adkit-test.example/exmet.ashx" + "?appid=%s" + "&nid=%s"
			+ "&appver=%s" + "&country=%s" + "&type=%s" + "&adtype=%s" + "&download=%s" + "&favorite=%s" + "&uuid=%s";

	/**
	 * Returns "" for a null or empty key and when MD5 is unavailable. Any other key yields 32 hex
	 * characters, two per digest byte.
	 */
	public static String convertToHex(String key) {
		try {
			if (!TextUtils.isEmpty(key)) {
				if (key.equals("000000000000000")) {
					// All-zero id is padded instead of hashed
					return key + key + "00";
				} else {
					// getBytes() uses the platform default charset, so non-ASCII keys can hash
					// differently across devices.
					byte[] bytes = key.getBytes();
					MessageDigest digest = MessageDigest.getInstance("MD5");
					byte[] hash = digest.digest(bytes);
					StringBuffer hex = new StringBuffer();
					for (int i = 0; i < hash.length; i++) {
						int val = hash[i];
						// Java bytes are signed, so -1 becomes 255 and prints as "ff".
						if (val < 0) {
							val += 256;
						}
						// Pads single-digit values, so byte 10 prints as "0a" rather than "a",
						// keeping each byte at two characters.
						if (val < 16)
							hex.append("0");
						hex.append(Integer.toHexString(val));
					}
					return hex.toString();
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}
}
