/*
 * Gives ad-capable screens their own sound player, created before the layout and released before
 * the screen is torn down.
 */
package cn.quavotia.activity.base;

import android.os.Bundle;

import cn.quavotia.component.MusicPlayer;

/**
 * A screen with a sound player and an ad slot.
 */
public abstract class BaseADActivity extends BaseActivity {
    protected MusicPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it already exists when the layout is set and when
        // subclass code runs after its own super call.
        player = new MusicPlayer(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Stand-in for the ad network, which is not rebuilt: no ad is shown.
     */
    protected void initAd() {
    }

    @Override
    protected void onDestroy() {
        // Released first, while the activity is still alive.
        player.destroy();
        super.onDestroy();
    }
}
