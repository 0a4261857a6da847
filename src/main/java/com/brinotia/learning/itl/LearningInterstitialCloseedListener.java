/*
 * Declares three no-argument callbacks for interstitial closing and ending events.
 */
package com.brinotia.learning.itl;

public abstract interface LearningInterstitialCloseedListener {
	public abstract void onInterstitialCloseed();
	
	public abstract void onInterstitialAutomaticClosingCloseed();
	
	public abstract void onInterstitialEnd();
}
