/*
 * Methods with a String parameter receive the page's argument, which JavascriptInterface
 * URL-decodes first only for openbysystem, addpicture, loadsdkinfo, addcalendar and addbookmark.
 * The sensor, blow and supports methods receive no argument at all.
 */
package com.brinotia.learning.ycm.android.ads.listener;

/**
 * Receives the javascript functions of the old SDK that are called through
 * JavascriptInterface.
 */
public interface AdWebOldSdkListener {
	void endblow();

	void startblow();

	void opensensor();

	void closesensor();

	void openvideo(String jsonString);

	void supports();

	void openweb(String jsonString);

	void closeweb(String jsonString);

	void share(String jsonString);

	void setShareContent(String jsonString);

	void actevt(String jsonString);

	void addpicture(String jsonString);

	void addcalendar(String jsonString);

	void addbookmark(String jsonString);

	void adClick(String jsonString);

	void loadsdkinfo(String jsonString);

	void openbysystem(String jsonString);
}
