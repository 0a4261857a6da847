/*
 * Base for game screens that holds a gold balance in the inherited settingDao and ties the
 * background music to resume and pause. showTip first charges TIP_COST through changeGold and asks
 * the subclass's doShowTip for a tip, giving the gold back when that returns false. Without enough
 * gold it loads a reward video and offers it in a dialog; only a completed play reaches the
 * subclass, through onVideoComplete. It also has helpers to toggle the sound preference, change a
 * view's visibility and build square option buttons.
 */
package cn.quavotia.game.common;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.MusicPlayer;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.data.Config;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;

/**
 * Base of the game screens: gold (saved under "key_game_gold", shown in tv_gold), tips paid with
 * gold or a reward video, option buttons and the background music. The subclass sets up its level
 * itself after onCreate.
 */
public abstract class BaseGameActivity extends BaseActivity {
    /**
     * Price of one tip; both not-enough-gold dialogs quote it, so their texts change with it.
     */
    private static final int TIP_COST = 10;

    /**
     * Shared with subclasses so they can play their own sounds on the same player.
     */
    protected MusicPlayer player;
    /**
     * Loaded the first time a tip is asked for without enough gold, and reused while it stays
     * ready.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so player is already set during the base activity's setup;
        // onResume and onPause use it without a null check.
        player = new MusicPlayer(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the balance every time the screen comes back, so gold changed meanwhile shows.
        showGold();
        if (hasBackgroundMusic()) {
            player.play(R.raw.game_bg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the music whenever the screen leaves the foreground; onResume starts it again.
        player.stop();
    }

    /**
     * Subclasses return false to keep the screen silent; onResume and initVoice both check it.
     */
    protected boolean hasBackgroundMusic() {
        return true;
    }

    /** Turns the game sounds on or off and keeps the choice. */
    public void voiceSwitch(View view) {
        // Flips the shared flag and stores it as "true" or "false". This does not start or stop
        // the music; initVoice does that.
        Data.voiceEnable = !Data.voiceEnable;
        settingDao.saveSetting("key_voice_flag", String.valueOf(Data.voiceEnable));
    }

    /** Plays or stops the background music as the sound choice says, and redraws the switch. */
    protected void initVoice() {
        // Music plays only when sound is on and the screen has music; otherwise stop is called
        // even if nothing is playing.
        if (Data.voiceEnable && hasBackgroundMusic()) {
            player.play(R.raw.game_bg);
        } else {
            player.stop();
        }
        initVoiceView();
    }

    /** Draws the sound switch; games that show one override this. */
    protected void initVoiceView() {
    }

    /** Tells the player that a tip needs more gold than there is. */
    protected void showMoreGold() {
        QuavotiaDialog.showTipDialog(this, "金币不足", "提示需要" + TIP_COST + "金币，过关可以赢得金币");
    }

    /**
     * An id with no view is ignored, so callers can pass ids that a given layout lacks.
     */
    public void changeVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Adds (or with a negative amount takes) gold; false, and nothing changes, when there is too
     * little.
     */
    public boolean changeGold(int amount) {
        // A missing or unparseable balance counts as 0. Example: 25 gold with amount -10 gives 15,
        // which is saved; 5 with -10 gives -5, so it returns false and saves nothing.
        int gold = settingDao.getIntValue("key_game_gold", 0) + amount;
        if (gold < 0) {
            return false;
        }
        // Saved as decimal text, the form getIntValue parses back.
        settingDao.saveSetting("key_game_gold", String.valueOf(gold));
        showGold();
        return true;
    }

    private void showGold() {
        // A layout without tv_gold shows no balance and raises no error.
        TextView tv = (TextView) findViewById(R.id.tv_gold);
        if (tv != null) {
            tv.setText(String.valueOf(settingDao.getIntValue("key_game_gold", 0)));
        }
    }

    /**
     * size sets both width and height, so the button is square; padding is cleared and the text is
     * black at 20 dip.
     */
    public Button generateButton(int id, int size, String text, View.OnClickListener listener) {
        Button btn = new Button(this);
        btn.setBackgroundResource(R.drawable.game_btn_option);
        btn.setWidth(size);
        btn.setHeight(size);
        btn.setId(id);
        btn.setText(text);
        btn.setOnClickListener(listener);
        btn.setPadding(0, 0, 0, 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        btn.setTextColor(Color.BLACK);
        return btn;
    }

    /**
     * A tip costs 10 gold (given back when there is nothing to tip); without the gold, a reward
     * video can be watched instead.
     */
    public void showTip(View view) {
        // One call both checks and charges the gold. If doShowTip finds nothing to give, the gold
        // comes back: for example 30 goes to 20, then back to 30.
        if (changeGold(-TIP_COST)) {
            if (!doShowTip()) {
                changeGold(TIP_COST);
            }
            return;
        }
        // Reached only when the balance is below TIP_COST; loading starts now so the video may be
        // ready when the player taps.
        initRewardVideo();
        QuavotiaDialog.showDialog(this, "金币不足", "提示需要" + TIP_COST + "金币，看完视频可查看本题答案", "看视频", "取消", null,
                new QuavotiaDialog.DialogListener() {
                    @Override
                    public void submit() {
                        // A video that has not finished loading only shows a wait message; the
                        // player must tap again, and nothing retries on its own.
                        if (rewardVideoAd.isReady()) {
                            rewardVideoAd.show();
                        } else {
                            Toast.makeText(BaseGameActivity.this, "努力加载中。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Loads a reward video, as the points centre does; only its completed play gives the answer. */
    private void initRewardVideo() {
        // A ready video is reused; otherwise a new ad is created and loaded, and it takes the
        // place of any old one.
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            return;
        }
        // The ad app id from Config is set before the video ad is created.
        XAdManager.getInstance(this).setAppSid(Config.getInstance().getVideoAppId());
        rewardVideoAd = new RewardVideoAd(this, Config.getInstance().getVideoAdId(),
                new RewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onVideoDownloadSuccess() {
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }

                    @Override
                    public void playCompletion() {
                        // Only a play to the end reaches the subclass, always with status 0;
                        // closing early gives nothing.
                        onVideoComplete(0);
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClose(float playScale) {
                    }

                    @Override
                    public void onAdFailed(String reason) {
                    }
                });
        rewardVideoAd.load();
    }

    /**
     * Gives one tip; false when there was nothing to give.
     */
    protected abstract boolean doShowTip();

    /**
     * Called with 0 after a reward video has played to the end.
     */
    protected abstract void onVideoComplete(int status);
}
