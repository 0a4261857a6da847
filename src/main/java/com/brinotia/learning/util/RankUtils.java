/*
 * Sends rank data to the remote rank service on background threads and replaces the shared VM.rank
 * with the server's reply. refreshRank posts the whole current rank to the create endpoint, while
 * updateRank posts a RankRequest made of the device's unique ID and a point value to an endpoint
 * named by action. When a Handler is given, message 101 tells it the new rank is in place; nothing
 * is sent when the request or parsing fails.
 */
package com.brinotia.learning.util;

import android.content.Context;
import android.os.Handler;

import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.data.VM;
import com.brinotia.learning.model.Rank;
import com.brinotia.learning.model.RankRequest;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Description: 处理排行榜的工具类
 */
public class RankUtils {

    /**
     * 刷新排行榜
     *
     * @param context
     * @param hd
     */
    public static void refreshRank(final Context context, final Handler hd) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String data = HttpUtils.httpPost("http://api.example/learning/rank/create", VM.gson.toJson(VM.getRank()));
                    // VM.rank is replaced from this worker thread, so UI code reading it before
                    // the reply arrives still sees the old rank.
                    VM.rank = VM.gson.fromJson(data, Rank.class);
                    if (hd != null) {
                        hd.sendEmptyMessage(101);
                    }
                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * 刷新排行榜 for splash
     *
     * @param context
     */
    public static void refreshRank(final Context context) {
        // Without a Handler the refresh runs silently and no one is notified when it finishes.
        refreshRank(context, null);
    }

    /**
     * 更新积分
     *
     * @param context
     */
    public static void updateRank(final Context context, final String action, final int like) {
        updateRank(context, action, like, null);
    }

    /**
     * 更新积分带消息提示
     *
     * @param context
     * @param like
     */
    public static void updateRank(final Context context, final String action, final int like, final Handler hd) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // action becomes the last path segment, e.g. "login" posts to rank/login; like
                    // is the point amount, such as 10 for login or 100 for a store like in
                    // TaskDialog.
                    String data = HttpUtils.httpPost("http://api.example/learning/rank/" + action, VM.gson.toJson(new RankRequest(UniqueIDUtils.getUniqueId(context), like)));
                    VM.rank = VM.gson.fromJson(data, Rank.class);
                    if (hd != null) {
                        hd.sendEmptyMessage(101);
                    }
                } catch (IOException | JsonParseException e) {
                    // Only IO and JSON errors are caught here, and they are printed; refreshRank
                    // swallows every exception without output.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
