/*
 * Shows the leaderboard fetched from rank/list in a ListView that RankAdapter backs with the data
 * list. loadRanks runs the HTTP GET on a worker thread and passes the parsed list to hd as message
 * 1, which replaces data, applies processRank and notifies the adapter on the UI thread; message
 * 99 shows a toast. The isLoading flag is set before the thread starts and cleared only while
 * handling message 1, so overlapping loads are dropped. Users without a name and birth date are
 * sent to SettingPersonalActivity instead of loading.
 */
package com.brinotia.learning.view.assit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.RankAdapter;
import com.brinotia.learning.component.TaskDialog;
import com.brinotia.learning.data.VM;
import com.brinotia.learning.model.Rank;
import com.brinotia.learning.view.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用来显示排行榜
 */
public class RankListActivity extends BaseActivity {

    private ListView listview;
    private RankAdapter adapter;
    //数据
    private List<Rank> data = new ArrayList<Rank>();
    //判断是否处于正在加载状态
    private boolean isLoading = false;

    /**
     * Created on the UI thread, so handleMessage runs there and may touch data and the adapter
     * that the worker thread must not.
     */
    public Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    isLoading = false;
                    // A failed load sends a null obj: the old list is kept, but the loading flag
                    // is still cleared and the adapter notified.
                    if (msg.obj != null) {
                        data.clear();
                        data.addAll((List<Rank>) msg.obj);
                        processRank();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 99:
                    // Message 99 must carry a String in obj, or this cast fails.
                    Toast.makeText(RankListActivity.this,(String)msg.obj,Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RankAdapter(this, data);
        listview = (ListView) findViewById(R.id.list_rank);
        listview.setAdapter(adapter);
        //开始判断数据是否完整
        if (!StringUtils.isEmpty(VM.getRank().getName()) && !StringUtils.isEmpty(VM.getRank().getBirth())) {
            // onResume also calls loadRanks right after onCreate; the isLoading guard drops that
            // second call while this first load is still running.
            loadRanks();
        } else {
            startActivity(new Intent(this,SettingPersonalActivity.class));
            sendToastMessage(hd,getString(R.string.info_baby_data_required));
        }

        // When VM.showTask is off the task button stays in the layout but invisible, keeping its
        // space.
        if (!VM.showTask) {
            ((ImageButton) findViewById(R.id.ib_show_task)).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRanks();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.title_rank);
    }

    /**
     * 如果自己没有进前10，就用自己替换最后一个
     */
    private void processRank() {
        // Only lists of 10 or more are touched; if no entry has this device's unique ID, the last
        // entry gives way to the user's own rank, e.g. 10 entries without the user become entries
        // 1 to 9 plus the user, still 10.
        if (data != null && data.size() >= 10) {
            boolean exist = false;
            for (Rank rank : data) {
                if (rank.getUserId() != null && rank.getUserId().equals(UniqueIDUtils.getUniqueId(this))){
                    exist = true;
                }
            }
            if (!exist) {
                data.remove(data.size() - 1);
                data.add(VM.getRank());
            }
        }
    }

    public void loadRanks() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                List<Rank> ranks = null;
                try {
                    ranks = VM.gson.fromJson(HttpUtils.httpGet("http://api.example/learning/rank/list"),
                            new TypeToken<List<Rank>>() {}.getType());
                } catch (Exception e) {
                    // ranks stays null here, and the message below is still sent so the loading
                    // flag is reset and a later load can start.
                    sendToastMessage(hd, getString(R.string.info_rank_failed));
                }
                hd.sendMessage(hd.obtainMessage(1, ranks));
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank;
    }

    /**
     * Takes a View so it can serve as a click handler; each call builds a new TaskDialog from the
     * current cached rank.
     */
    public void showTask(View view) {
        TaskDialog dialog = new TaskDialog(this);
        dialog.show();
    }
}
