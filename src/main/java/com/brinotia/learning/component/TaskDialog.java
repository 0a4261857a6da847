/*
 * Shows the daily tasks (login, share, like, challenge) and marks each task already rewarded with
 * the prized text in dark green, based on the timestamps cached in VM.getRank(). Each task has an
 * image button and a plain button that share one listener. Login asks RankUtils.updateRank for 10
 * points while DateUtils.isTaskable still allows it. Share opens ShareDialog, like opens the app's
 * store page and records 100 points, and challenge only closes the dialog. Rank updates run on a
 * background thread, so the labels set in onCreate are not refreshed while the dialog stays open.
 */
package com.brinotia.learning.component;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.DateUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.VM;
import com.brinotia.learning.util.RankUtils;
import com.brinotia.learning.view.base.BaseActivity;

/**
 * Description: 显示今天的任务
 */
public class TaskDialog extends Dialog {

    /**
     * Kept as BaseActivity rather than a plain Context because showMarket needs its toast method
     * as well as startActivity and getPackageName.
     */
    protected BaseActivity activity = null;

    private SettingDao dao = null;

    public TaskDialog(BaseActivity context) {
        super(context);
        this.activity = context;
        dao = SettingDao.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task);
        // Labels are decided once from the cached rank when the dialog is created; a reward earned
        // later does not change them until the dialog is rebuilt.
        if (!DateUtils.isTaskable(VM.getRank().getLastLogin())) {
            TextView view = (TextView) findViewById(R.id.txt_task_login);
            view.setText(R.string.info_prized);
            view.setTextColor(VM.COLOR_DARK_GREEN);
        }
        if (!DateUtils.isTaskable(VM.getRank().getLastShare())) {
            TextView view = (TextView) findViewById(R.id.txt_task_share);
            view.setText(R.string.info_prized);
            view.setTextColor(VM.COLOR_DARK_GREEN);
        }
        // Like is a one-time task: any non-null last-like value marks it prized, with no date
        // check unlike login and share.
        if (VM.getRank().getLastLike() != null) {
            TextView view = (TextView) findViewById(R.id.txt_task_like);
            view.setText(R.string.info_prized);
            view.setTextColor(VM.COLOR_DARK_GREEN);
        }

        //点击事件监听
        ((ImageButton) findViewById(R.id.ib_task_share)).setOnClickListener(onShare);
        ((ImageButton) findViewById(R.id.ib_task_like)).setOnClickListener(onLike);
        ((ImageButton) findViewById(R.id.ib_task_challenge)).setOnClickListener(onChallenge);
        ((ImageButton) findViewById(R.id.ib_task_login)).setOnClickListener(onLogin);
        ((Button) findViewById(R.id.btn_task_share)).setOnClickListener(onShare);
        ((Button) findViewById(R.id.btn_task_like)).setOnClickListener(onLike);
        ((Button) findViewById(R.id.btn_task_challenge)).setOnClickListener(onChallenge);
        ((Button) findViewById(R.id.btn_task_login)).setOnClickListener(onLogin);
    }

    /**
     * 点击登陆事件
     */
    View.OnClickListener onLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rechecked on click so a login already rewarded today does not post another 10 point
            // update.
            if (DateUtils.isTaskable(VM.getRank().getLastLogin())) {
                RankUtils.updateRank(activity, "login", 10);
            }
        }
    };

    /**
     * 点击分享事件
     */
    View.OnClickListener onShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ShareDialog is built on the activity, not on this dialog, so it stays up after
            // dismiss() closes the task dialog.
            ShareDialog share = new ShareDialog(activity);
            share.show();
            dismiss();
        }
    };

    /**
     * 如果在市场里面给个赞
     */
    View.OnClickListener onLike = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 100 point reward is granted inside showMarket and only when the store activity
            // actually starts.
            showMarket();
            dismiss();
        }
    };

    /**
     * 今日挑战
     */
    View.OnClickListener onChallenge = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Challenge has no reward here; it only closes the dialog.
            dismiss();
        }
    };

    public void showMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK makes the store open in its own task instead of on top of this activity's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the link, which
            // skips the reward line below.
            this.activity.startActivity(intent);
            //记录回去加奖励
            RankUtils.updateRank(activity, "like", 100);
        } catch (ActivityNotFoundException e) {
            // With no store app the user only gets a toast and no points are recorded.
            this.activity.toast(this.activity.getString(R.string.error_market_failed));
        }
    }
}
