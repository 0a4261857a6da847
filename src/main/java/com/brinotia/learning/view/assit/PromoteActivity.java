/*
 * Shows a list of promotional tasks fetched as JSON from a remote endpoint, and lets the user act
 * on each one: open a market page, share, open a link, claim coins, or watch a rewarded video.
 * loadPromotes fills the data list that the adapter renders. Every handler that changes an item's
 * state or the coin balance then calls notifyDataSetChanged so the rows redraw. The rewarded video
 * ad is created once in onCreate and reloaded after each close or failure. The video item's state
 * goes to 1 when a video finishes downloading and back to 0 when it is shown.
 */
package com.brinotia.learning.view.assit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.Promote;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.QuavotiaUtils;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.brinotia.learning.R;
import com.brinotia.learning.adapter.PromoteListItemAdapter;
import com.brinotia.learning.view.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromoteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same instance, so loadPromotes changes it in place with clear and
     * addAll rather than assigning a new list.
     */
    private List<Promote> data = new ArrayList<>();
    private PromoteListItemAdapter adapter;
    public static final String TAG = "RewardVideoActivity";
    public RewardVideoAd mRewardVideoAd;

    /**
     * The row's view tag carries its Promote. A non-video item is credited its score only when
     * checkCoinAvailable allows it, and the claim time is then saved in milliseconds under a key
     * built from the promote id.
     */
    View.OnClickListener onOpenClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            Promote promote = (Promote) view.getTag();
            if("VIDEO".equals(promote.getType())) {
                showVideoAd();
            } else {
                if (!QuavotiaUtils.checkCoinAvailable(getApplicationContext(), promote)) {
                    return;
                }

                changeGold(promote.getScore());
                initGold();

                settingDao.saveSetting("key_promote_received_" + promote.getId(), String.valueOf(new Date().getTime()));

                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.title_promote);

        // The adapter gets the shared list and the open-button listener, so each row's button
        // calls back into onOpenClick.
        adapter = new PromoteListItemAdapter(this, data, onOpenClick);
        ListView listView = (ListView) findViewById(R.id.list_promote);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // The list request and the ad load run independently, and either one may finish first.
        loadPromotes();
        initRewardVideo();
    }

    private void initRewardVideo() {
        // The app SID is set on the ad manager before the RewardVideoAd is built and loaded.
        XAdManager.getInstance(this)
                .setAppSid(Config.getInstance().getVideoAppId());

        mRewardVideoAd = new RewardVideoAd(PromoteActivity.this,
                Config.getInstance().getVideoAdId(), new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(TAG, "onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
                Promote promote = getVideoPromote();
                // If the video downloads before the list arrives, no VIDEO item is found and only
                // the refresh happens.
                if (promote != null) {
                    promote.setState(1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(TAG, "onVideoDownloadFailed");
            }


            @Override
            public void playCompletion() {

            }

            @Override
            public void onAdShow() {
                Promote promote = getVideoPromote();
                if (promote != null) {
                    promote.setState(0);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }

            @Override
            public void onAdClose(float playScale) {
                Log.i(TAG, "onAdClose" + playScale);
                // The next video starts loading right away, while the reward below is still
                // computed from this close.
                mRewardVideoAd.load();
                Promote promote = getVideoPromote();
                if (promote == null) {
                    return;
                }
                // reward scales with the watched fraction of the video
                int gold = (int) (promote.getScore() * playScale);
                // The cast truncates toward zero. For example, a score of 50 with playScale 0.6
                // gives 30 coins, and 0.99 gives 49.
                changeGold(gold);

                toast("获得" + gold + "金币");
            }

            @Override
            public void onAdFailed(String s) {
                Log.i(TAG, "onAdFailed");
                // Each failure starts a new load immediately.
                mRewardVideoAd.load();
            }
        });

        mRewardVideoAd.load();
    }

    private void showVideoAd() {
        // Until onVideoDownloadSuccess has fired, isReady is false and only a loading toast is
        // shown.
        if(mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else {
            toast("努力加载中。");
        }
    }

    public void loadPromotes(){
        // The version query parameter is fixed at 0, and the user id comes from getUserId_2.
        String uri = "https://config.sample.example/learning/task/" + getUserId_2() +"?version=" + 0;
        new QuavotiaQuery(uri, new DefaultListener() {
            @Override
            public void onSuccess(String content) {
                try{
                    // Parsing happens before clear, so a malformed body throws into the catch and
                    // leaves the current list untouched.
                    List<Promote> promotes = Constant.gson.fromJson(content, new TypeToken<List<Promote>>() {}.getType());
                    data.clear();
                    data.addAll(promotes);
                    adapter.notifyDataSetChanged();

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A network failure shows a toast and leaves the current list unchanged.
                toast("Error happens while sync the feedback.");
            }
        });
    }

    /**
     * Returns the first VIDEO item, or null when the list is empty or has no video task; every
     * caller checks for null.
     */
    private Promote getVideoPromote(){
        for(Promote promote : data) {
            if("VIDEO".equals(promote.getType())) {
                return promote;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Promote promote = data.get(position);

        if("CPD".equals(promote.getType())) {
            // For CPD items, target is used as a package id in a market details URI. A device with
            // no market app gets an error toast.
            Uri uri = Uri.parse("market://details?id=" + promote.getTarget());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.error_market_failed));
            }
        } else if("SHARE".equals(promote.getType())) {
            ShareDialog share = new ShareDialog(this);
            share.show();
        } else if("LIKE".equals(promote.getType())) {
            Uri uri = Uri.parse(promote.getTarget());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);

                // The flag is saved as soon as startActivity returns without
                // ActivityNotFoundException; nothing here confirms that a comment was actually
                // left.
                SettingDao.getInstance(getApplicationContext()).saveSetting("key_promote_comment", "COMMENTED");
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.error_market_failed));
            }

        } else if ("VIDEO".equals(promote.getType())) {
            showVideoAd();
        } else {
            // Any other type opens target as a URI. This branch has no ActivityNotFoundException
            // handler around startActivity.
            Uri uri = Uri.parse(promote.getTarget());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promote;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the activity returns to the front, so changes made while it was
        // away are shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if(mRewardVideoAd != null) {
            // The ad's resume and pause follow the activity's onResume and onPause.
            mRewardVideoAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mRewardVideoAd != null) {
            mRewardVideoAd.pause();
        }
    }
}
