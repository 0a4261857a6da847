/*
 * Video ad adapter that registers itself under a network key and drives an AdViewVideoManager. The
 * framework calls initAdapter to store the context and the ration's suffixKey, then handle to
 * create the video manager, and later showInstl to play the video. The manager reports back
 * through the AdViewVideoListener callbacks, and each callback forwards to the matching base-class
 * notification with the stored context, key and ration. Playback errors are only logged.
 */
package com.brinotia.learning.video.adapters;

import android.content.Context;

import com.brinotia.learning.AdViewAdRegistry;
import com.brinotia.learning.adapters.AdViewAdapter;
import com.brinotia.learning.manager.AdViewManager;
import com.brinotia.learning.sub.loader.AdViewVideoManager;
import com.brinotia.learning.sub.loader.loaderInterface.AdViewVideoListener;
import com.brinotia.learning.util.AdViewUtil;
import com.brinotia.learning.util.obj.Ration;

public class AdViewBIDVideoAdapter extends AdViewAdapter implements
		AdViewVideoListener {
	
	private Context activity;
	
	private String key;
	AdViewVideoManager videoMgr;
	
	private static int networkType() {
		return 998;
	}
	
	/**
	 * Registers only when the listener interface can be loaded, under the key networkType()
	 * followed by "_video", for example "998_video". A ClassNotFoundException leaves the adapter
	 * unregistered without any log.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> viewClass = Class
					.forName("com.brinotia.learning.sub.loader.loaderInterface.AdViewVideoListener");
			if (viewClass != null) {
				registry.registerClass(networkType()+"_video", AdViewBIDVideoAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	public void initAdapter(Context activity, AdViewManager adViewManager,
			Ration ration) {
		super.initAdapter(activity, adViewManager, ration);
		this.key = ration.suffixKey;
		this.activity = activity;
	}

	@Override
	public void handle() {
		AdViewUtil.logInfo("Into AdBid");
		AdViewManager adViewManager = adViewManagerReference.get();
		// If the manager reference yields null, no video manager is created.
		if (adViewManager != null) {
			videoMgr = new AdViewVideoManager(activity, ration.parentKey, 
					ration.key2, this, false);
		}
	}
	
	@Override
	public void clean() {
	}
	
	@Override
    public void showInstl(Context activity) {
		super.showInstl(activity);
		// Plays on the context saved by initAdapter, not on the argument passed in.
		videoMgr.playVideo(this.activity);
	}
	
	@Override
	public void onReceivedVideo(String vast) {
		super.onAdRecieved(activity, key, ration);
		AdViewUtil.logInfo("onReceivedVideo");
	}

	@Override
	public void onFailedReceivedVideo(String error) {
		 super.onAdFailed(activity, key, ration);
		AdViewUtil.logInfo("onFailedReceivedVideo");
	}

	@Override
	public void onVideoReady() {
        super.onAdReady(activity, key, ration);
        
		AdViewUtil.logInfo("onVideoReady");
	}

	@Override
	public void onVideoStartPlayed() {
        super.onAdStartPlay(activity, key, ration);
        
		AdViewUtil.logInfo("onVideoStartPlayed");
	}

	@Override
	public void onVideoFinished() {
        super.onAdEndPlay(activity, key, ration, true);
        
		AdViewUtil.logInfo("onVideoFinished");
	}

	@Override
	public void onVideoClosed() {
        super.onAdClosed(activity, key, ration);
        
		AdViewUtil.logInfo("onVideoClosed");
	}
	
	@Override
	public void onPlayedError(String error) {
		 AdViewUtil.logInfo("onPlayedError:"+error);
	}
}
