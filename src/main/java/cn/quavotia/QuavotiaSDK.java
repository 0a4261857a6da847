package cn.quavotia;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

/**
 * Library-wide state that screens ask for: the VIP status and the voice switch, read live from the settings.
 */
public class QuavotiaSDK {
    /**
     * Created lazily on first request and then shared by every caller in the process.
     */
    private static QuavotiaSDK instance;
    private Context context;

    public static QuavotiaSDK getInstance() {
        if (instance == null) {
            instance = new QuavotiaSDK();
        }
        return instance;
    }

    /**
     * Called by QuavotiaApplication; the settings are read through this context.
     */
    public void init(Context context) {
        // Keeping only the application context means the singleton never holds on to the screen
        // that called init.
        this.context = context.getApplicationContext();
    }

    public boolean isVip() {
        // False before init; otherwise read fresh from the settings on every call, so a change to
        // "key_status_vip" shows at once.
        return context != null && SettingDao.getInstance(context).getBooleanValue("key_status_vip", false);
    }

    public boolean isVoiceEnable() {
        // Before init this reports the voice as on; after init it reads "key_voice_flag", which
        // also defaults to true.
        return context == null || SettingDao.getInstance(context).getBooleanValue("key_voice_flag", true);
    }
}
