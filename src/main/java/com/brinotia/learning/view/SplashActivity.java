/*
 * Runs the splash screen: onCreate sets a full-screen layout and starts one worker thread, which
 * runs five start-up steps in a fixed order and then posts message 1 to hd. On the main thread, hd
 * opens MainTabActivity and finishes the splash. The steps fill shared fields in Data and Config
 * from stored settings and from replies of the common API, which arrive through listener
 * callbacks. Message 1 is sent as soon as the five calls return, whatever their requests yield.
 */
package com.brinotia.learning.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.DefaultListener;
import cn.quavotia.op.QuavotiaQuery;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.model.OnlineConfig;
import com.brinotia.learning.service.ReminderManager;
import com.brinotia.learning.view.assit.MainTabActivity;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 marks the end of start-up; finishing means that going back from
                    // the main tabs does not return to the splash.
                    Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                    break;
                case 101:
                    SettingDao sd = SettingDao.getInstance(SplashActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉活动标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //加载布局
        setContentView(R.layout.activity_splash);

        // All start-up work leaves the main thread, so the splash layout stays visible while
        // settings are read and requests are made.
        initApp();
    }

    private void initApp() {
        new Thread() {
            @Override
            public void run() {
                // Voice and font come first, then reminder, ads, VIP and online config; hd
                // receives message 1 only after initSetting returns.
                initVoiceAndFont();
                initReminder();
                initAd();
                initVip();
                initSetting();
                hd.sendEmptyMessage(1);
            }
        }.start();
    }

    private void initSetting() {
        // Default ad settings are set first, so they stand whenever the config reply fails, is not
        // a JSON object, or has no ad section.
        Config.initDefaultAd();
        String url = Config.getInstance().getCommonApi() + "config/1";
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String response) {
                // A reply must start with "{" to be parsed as an OnlineConfig; null or anything
                // else leaves the defaults in place.
                if (response == null || !response.startsWith("{")) {
                    return;
                }
                OnlineConfig sc = Constant.gson.fromJson(response, OnlineConfig.class);
                if (sc == null) {
                    return;
                }
                // Ad ids and server settings are applied independently, each only when its flag in
                // the reply is set.
                if (sc.isAdConfig()) {
                    Config.initAd(sc.getAppid(), sc.getAdspace(), sc.getChannel());
                }
                if (sc.isServerConfig()) {
                    Config.initServer(sc);
                }
            }

            @Override
            public void onFailed(Exception ex) {
            }
        });
    }

    private void initAd() {
        // The switcher list is requested for this install's channel and version name.
        String url = Config.getInstance().getCommonApi() + "switcher/list?channel=" + QuavotiaUtils.getChannel(getApplicationContext())
                + "&version=" + QuavotiaUtils.getVersionName(getApplicationContext());
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply must be a JSON array; anything else throws, is caught, and leaves
                    // Data.showAd unchanged.
                    JSONArray json = new JSONArray(response);
                    if (json.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject o = json.getJSONObject(i);
                        String feature = o.getString("feature");
                        // Any element whose feature is "ad" turns ads off; if none matches,
                        // Data.showAd keeps its value.
                        if ("ad".equals(feature)) {
                            Data.showAd = false;
                        } else if ("pay".equals(feature)) {
                        } else if ("promote".equals(feature)) {
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(Exception ex) {

            }
        });
    }

    private void initVoiceAndFont() {
        SettingDao sd = SettingDao.getInstance(this);
        // The voice flag is stored as text and defaults to "true" when unset; any text other than
        // "true", ignoring case, yields false.
        Data.voiceEnable = Boolean.parseBoolean(sd.getValue("key_voice_flag", "true"));
        //init fonts
        Data.FONT_KAITI = Typeface.createFromAsset(getAssets(), "fonts/kaiti.ttf");
    }

    public void initReminder() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        ReminderManager rm = new ReminderManager(this);
        SettingDao sd = SettingDao.getInstance(this);
        // Reminders are on unless the stored flag says otherwise, and the default time is "20:00".
        boolean reminderFlag = Boolean.parseBoolean(sd.getValue("key_reminder_flag", "true"));
        if (reminderFlag) {
            String time = sd.getValue("key_reminder_time", "20:00");
            Date startDate = new Date();
            try {
                // Only the hour and minute of the parsed value are passed to startReminder below.
                startDate = Constant.DB_TIME_FORMAT.parse(time);
            } catch (ParseException e) {
                // If the stored time cannot be parsed, the current date is kept with its clock set
                // to 20:00:00, so startReminder gets 20 and 0.
                startDate.setHours(20);
                startDate.setMinutes(0);
                startDate.setSeconds(0);
            }
            rm.startReminder(startDate.getHours(), startDate.getMinutes());
        }
    }

    private void initVip() {
        SettingDao sd = SettingDao.getInstance(this);
        // The VIP flag is read from settings first; a stored "true" skips the network check
        // entirely.
        Data.vip = Boolean.parseBoolean(sd.getValue("key_status_vip", "false"));
        if (Data.vip) {
            //已经是Vip了不用进行网络查询
            return;
        }

        //updateVip
        String uniqueId = UniqueIDUtils.getUniqueId(getApplicationContext());
        // The query path carries this device's unique id, and the login union id is appended as a
        // query parameter only when one is stored.
        String url = Config.getInstance().getCommonApi() + "vip/" + uniqueId;
        String unionId = sd.getValue("key_login_user_union_id");
        if (!StringUtils.isEmpty(unionId)) {
            url = url + "?unionid=" + unionId;
        }
        new QuavotiaQuery(url, new DefaultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray json = new JSONArray(response);
                    // Any non-empty array counts as VIP: the flag is set and saved as "true", so
                    // later starts skip this request. An empty array, or a reply that is not an
                    // array, leaves the flag false.
                    if (json.length() > 0) {
                        Data.vip = true;
                        SettingDao sd = SettingDao.getInstance(getApplicationContext());
                        sd.saveSetting("key_status_vip", "" + Data.vip);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(Exception ex) {

            }
        });
    }
}
