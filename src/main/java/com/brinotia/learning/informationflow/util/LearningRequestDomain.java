/*
 * Chooses between test and production request hosts. The choice is made once at class load by
 * checking for a marker file on external storage. getHostPrefix and getDomains read the public
 * flag on every call, so later changes to it take effect.
 */
package com.brinotia.learning.informationflow.util;

import java.io.File;
import java.util.ArrayList;

public class LearningRequestDomain {
	public static boolean isTestModel = false; // if true use the test host, else the production host

	public static String getHostPrefix() {
		return isTestModel ? "adkit-test." : "adkit.";
	}

	private static ArrayList domainList = null;
	public static String batchPath = "/batch.ashx";

	static {
		try {
			// The test flag is decided only here; any exception leaves the default false.
			File file = new File("/sdcard/AdKit/test.adkit");
			if (file.exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		domainList = new DomainList(new String[] { "com", "org", "mobi", "net" });
	}

	public static ArrayList getDomains() {
		// Test mode returns a fresh single "com" list on each call; production returns the one
		// shared four-entry list.
		return isTestModel ? new DomainList(new String[] { "com" }) : domainList;
	}

}
