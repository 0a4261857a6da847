/*
 * Host callbacks for an Itst ad: data received or failed, then click, display and close.
 */
package com.brinotia.learning.ycm.android.ads.conListener;

public interface AdItstControllerListener {

	public void onReceivedItstAd();
	
	public void onFailedToReceiveItstAd();
	
	public void onClickItst();
	
	public void onDisplayItst();
	
	public void onCloseItst();
	
}
