/*
 * Fetches the latest version JSON on a worker thread and compares its id with the installed
 * version code. It either opens the version's url or, when asked, toasts the outcome on the UI
 * thread.
 */
package com.brinotia.learning.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.data.Config;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.QuavotiaUtils;

import org.json.JSONObject;

/**
 * The older screens' update check: the server's latest version (id, url) against this app's
 * version code; a newer one is opened at its url.
 */
public class UpdateManager {
	private final Activity activity;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the installed version name, not the server's.
	 */
	public void getVersionHint(TextView tv) {
		tv.setText(QuavotiaUtils.getVersionName(activity));
	}

	public void updateVersion() {
		queryVersion(true);
	}

	/** Asks in the background; with showResult, also says when there is nothing newer. */
	public void queryVersion(final boolean showResult) {
		new Thread() {
			@Override
			public void run() {
				String message;
				try {
					JSONObject version = new JSONObject(HttpUtils.httpGet(Config.getInstance().getCommonApi() + "version/latest"));
					int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// optInt gives 0 for a missing or non-numeric id, so such a reply never counts
					// as newer. For example, id 12 against version code 11 opens the url.
					if (version.optInt("id") > current) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("url"))));
						// Returns without a toast, even with showResult, because the url is being
						// opened instead.
						return;
					}
					message = "已是最新版本";
				} catch (Exception e) {
					// Network errors, bad JSON and a missing url all end here and give the failure
					// message.
					message = "检查更新失败";
				}
				if (showResult) {
					final String text = message;
					// A toast must be shown from the UI thread, so it is posted back through
					// runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
}
