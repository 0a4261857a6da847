/*
 * Shows the user's score balance, a list of tasks that earn score and a grid of products that can
 * be bought. onCreate binds two adapters to the shared data and products lists and then calls
 * loadUserScore. Only after a successful balance response does it chain loadPromotes and
 * loadProduct. refreshTask prunes tasks and creates the reward video ad when a VIDEO task is
 * present. A task button either claims score through takeScore, when the task counts as completed,
 * or starts it through startTask. The ad's playCompletion callback claims score the same way, and
 * onResume and onPause re-filter tasks and forward the lifecycle to the ad.
 */
package com.brinotia.learning.view.assit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.component.WrapContentListView;
import cn.quavotia.data.Config;
import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.OnlineProduct;
import cn.quavotia.model.Promote;
import cn.quavotia.model.ResponseData;
import cn.quavotia.model.UserScore;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.JsonUtils;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.brinotia.learning.App;
import com.brinotia.learning.R;
import com.brinotia.learning.adapter.PromoteListItemAdapter;
import com.brinotia.learning.adapter.ScoreProductAdapter;
import com.brinotia.learning.view.base.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreActivity  extends BaseActivity {
    
    /**
     * Task list adapter built over the same data list instance, so any change to data must be
     * followed by notifyDataSetChanged.
     */
    private PromoteListItemAdapter adapter;
    
    private ScoreProductAdapter productAdapter;

    /**
     * Tasks from the server: filled in loadPromotes, pruned in refreshTask and searched by
     * getVideoPromote. It is cleared and refilled in place, never reassigned, so the adapter keeps
     * the same reference.
     */
    private List<Promote> data = new ArrayList<Promote>();
    
    /**
     * Products for the grid, filled only by loadProduct and indexed by click position in
     * onProductClick.
     */
    private List<OnlineProduct> products = new ArrayList<OnlineProduct>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Field initializers such as onOpenClick run during construction, so the listener passed
        // here is already non-null.
        adapter = new PromoteListItemAdapter(this, data, onOpenClick);
        WrapContentListView taskView = (WrapContentListView) findViewById(R.id.list_task);
        taskView.setOnItemClickListener(onTaskClick);
        taskView.setAdapter(adapter);
        
        productAdapter = new ScoreProductAdapter(this, products);
        WrapContentGridView productView = (WrapContentGridView) findViewById(R.id.grid_product);
        productView.setOnItemClickListener(onProductClick);
        productView.setAdapter(productAdapter);
        
        // The task and product loads run only from this request's success path, so a failed
        // balance request leaves both lists empty.
        loadUserScore();
        
        setHeaderText(R.string.title_promote);
    }
    
    private void loadUserScore() {
        String url = "http://config.service.example/learning/score/" + getUserId_2();
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseData data = JsonUtils.parse(result);
                    // Any non-200 status shows an error toast and closes the screen. A parse
                    // exception is only printed, which leaves the screen open with empty lists.
                    if (200 == data.getStatus()) {
                        refreshUserScore(data.getData());
                        
                        loadPromotes();
                        
                        loadProduct();
                    } else {
                        toast("加载错误，请稍候再试。");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Exception error) {
                toast("加载错误，请稍候再试。");
                finish();
            }
        });
    }
    
    private void refreshUserScore(JsonElement data) {
        // 刷新总共得分
        App.score = JsonUtils.GSON.fromJson(data, UserScore.class);
        TextView scoreView = (TextView) findViewById(R.id.tv_score);
        scoreView.setText(String.valueOf(App.score.getScore()));
    }
    
    private void refreshTask() {
        // Invisible tasks are collected first and removed afterwards, because removing from data
        // inside the for-each loop would throw ConcurrentModificationException.
        List<Promote> unHandled = new ArrayList<Promote>();
        for (Promote promote : this.data) {
            if (!QuavotiaUtils.checkTaskVisible(this, promote)) {
                unHandled.add(promote);
            }
        }
        data.removeAll(unHandled);
        
        if (adapter != null) 
            adapter.notifyDataSetChanged();
        
        // 加载奖励视频
        if (getVideoPromote() != null) {
            // refreshTask runs on every resume and after every task action, so a new ad is built
            // and loaded only when none exists or the current one is not ready yet. A ready ad is
            // kept.
            if (mRewardVideoAd == null || !mRewardVideoAd.isReady()) {
                initRewardVideo();
            }
        }
    }
    
    View.OnClickListener onOpenClick = new View.OnClickListener() {
        @Override
        public void onClick(View btn) {
            // The clicked button's tag must hold its Promote, because this cast reads the task
            // from the tag.
            Promote promote = (Promote) btn.getTag();
            if (QuavotiaUtils.checkTaskCompleted(getApplicationContext(), promote)) {
                takeScore(promote);
            } else {
                startTask(promote);
            }
        }
    };
    
    /**
     * Row clicks are ignored; task actions go only through onOpenClick.
     */
    AdapterView.OnItemClickListener onTaskClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        }
        
    };
    
    AdapterView.OnItemClickListener onProductClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
            // The position indexes products directly, which works because the grid adapter wraps
            // the same list.
            OnlineProduct product = products.get(position);
            Intent intent = new Intent(ScoreActivity.this, ScoreProductDetailActivity.class);
            // ScoreProductDetailActivity reads "param_1_" with getSerializableExtra, so the
            // product travels as a Serializable extra.
            intent.putExtra("param_1_", product);
            startActivity(intent);
        }
        
    };
    
    public void showOrderHistory(View view) {
        Intent intent = new Intent(this, ScoreOrderHistoryActivity.class);
        startActivity(intent);
    }
    public static final String TAG = "RewardVideoActivity";
    public RewardVideoAd mRewardVideoAd;
    
    /**
     * The SDK app id is set on the manager before the RewardVideoAd is built. The listener then
     * drives the VIDEO task: a finished download sets its state to 1, showing the ad sets it to 0,
     * completion claims the score, and any failure triggers another load.
     */
    private void initRewardVideo() {
        XAdManager.getInstance(this).setAppSid(Config.getInstance().getVideoAppId());

        mRewardVideoAd = new RewardVideoAd(this, Config.getInstance().getVideoAdId(), 
            new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                Log.i(TAG, "onVideoDownloadSuccess," + "isReady=" + mRewardVideoAd.isReady());
                Promote promote = getVideoPromote();
                // data can be replaced by loadPromotes at any time, so each callback looks up the
                // VIDEO task again instead of keeping a captured one.
                if (promote != null) promote.setState(1);
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onVideoDownloadFailed() {
                Log.i(TAG, "onVideoDownloadFailed");
            }
            
            @Override
            public void playCompletion() {
                Promote promote = getVideoPromote();
                // Completion uses the same takeScore path as other completed tasks, so the server
                // grants the score and the task records are cleared.
                if (promote != null) takeScore(promote);
            }
            
            @Override
            public void onAdShow() {
                Promote promote = getVideoPromote();
                if (promote != null) promote.setState(0);
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick");
            }
            
            @Override
            public void onAdClose(float playScale) {
                Log.i(TAG, "onAdClose" + playScale);
            }
            
            @Override
            public void onAdFailed(String reason) {
                Log.i(TAG, "onAdFailed");
                // A failed ad is reloaded straight away from inside its own listener.
                mRewardVideoAd.load();
            }
            
        });
        // show is possible only after loading, once isReady reports true, which showVideoAd
        // checks.
        this.mRewardVideoAd.load();
    }
    
    private void showVideoAd() {
        // While the video is still loading, the user gets a toast and the tap has no other effect.
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else {
            toast("努力加载中。");
        }
    }
    
    public void loadPromotes() {
        String url = "http://config.service.example/learning/task/" + getUserId_2() 
        + "?version=1";
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    TypeToken<List<Promote>> typeToken = new TypeToken<List<Promote>>() {};
                    List<Promote> promotes = JsonUtils.GSON.fromJson(result, typeToken.getType());
                    // The list is cleared and refilled in place so the adapter's reference stays
                    // valid. refreshTask then prunes the tasks and notifies the adapter.
                    data.clear();
                    data.addAll(promotes);
                    refreshTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Exception error) {
                toast("Error happens while sync the feedback.");
            }
        });
    }
    
    public void loadProduct() {
        String url = "http://config.service.example/learning/product";
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    TypeToken<List<OnlineProduct>> typeToken = new TypeToken<List<OnlineProduct>>() {};
                    List<OnlineProduct> resultData = JsonUtils.GSON.fromJson(result, typeToken.getType());
                    // Products are replaced in place for the same reason as the task list.
                    products.clear();
                    products.addAll(resultData);
                    productAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Exception error) {
                toast("Error happens while sync the feedback.");
            }
        });
    }
    
    private void takeScore(final Promote promote) {
        // The claim sends the user id and the task id. A 200 reply carries the updated balance,
        // which refreshUserScore stores and displays.
        String url = "http://config.service.example/learning/score/add?user=" + getUserId_2() 
            + "&entity=" + promote.getId();
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseData data = JsonUtils.parse(result);
                    if (200 == data.getStatus()) {
                        refreshUserScore(data.getData());
                        
                        // 任务完成，清除任务记录
                        if ("SHARE".equals(promote.getType()))
                            settingDao.deleteSetting("key_score_task_share");
                        else
                            settingDao.deleteSetting("key_score_task" + promote.getId());
                        
                        // 刷新任务
                        refreshTask();
                    } else {
                        // On refusal the server's message is shown and nothing is cleared, so the
                        // task remains claimable or startable.
                        toast(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(Exception error) {
                toast("加载错误，请稍候再试。");
            }
        });
    }
    
    private void startTask(Promote promote) {
        // Dispatches on the task type. LOGIN and READ do nothing here, and SHARE only opens the
        // share dialog without saving a record.
        if ("CPD".equals(promote.getType())) {
            // CPD opens the store details page for the package named in target. No record is saved
            // for it.
            Uri uri = Uri.parse("market://details?id=" + promote.getTarget());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task instead of stacking it on
            // this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.error_market_failed));
            }
        } else if ("VIDEO".equals(promote.getType())) {
            showVideoAd();
        } else if ("LOGIN".equals(promote.getType())) {
            
        } else if ("SHARE".equals(promote.getType())) {
            new ShareDialog(this).show();
            
        } else if ("LIKE".equals(promote.getType())) {
            Uri uri = Uri.parse(promote.getTarget());
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));  
                // The start time is saved only after startActivity succeeds, under the key
                // takeScore later deletes.
                settingDao.saveSetting("key_score_task" + promote.getId(), String.valueOf(new Date().getTime()));
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.error_market_failed));
            }
        } else if ("READ".equals(promote.getType())) {
            
        } else if ("CPA".equals(promote.getType())) {
            String packageName = promote.getTarget();
            PackageManager pm = getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and then a toast is shown.
            Intent intent = pm.getLaunchIntentForPackage(packageName);  
            if (null == intent) {  
                Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();  
            } else {  
                startActivity(intent);
                settingDao.saveSetting("key_score_task" + promote.getId(), String.valueOf(new Date().getTime()));
            }
        }
        
        // Runs for every type, including unknown ones, so the task list is re-filtered right after
        // any action.
        refreshTask();
    }
    
    /**
     * Returns the first VIDEO task, or null when there is none; null makes refreshTask skip
     * creating the ad.
     */
    private Promote getVideoPromote() {
        for (Promote promote : data) {
            if ("VIDEO".equals(promote.getType()))
                return promote;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-filters the tasks when the user comes back from the store or another app, since task
        // visibility may have changed meanwhile.
        refreshTask();
        
        // 恢复激励视频
        if (mRewardVideoAd != null) 
            mRewardVideoAd.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (mRewardVideoAd != null) 
            mRewardVideoAd.pause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }
}
