/*
 * Holds mutable static flags that screens read and write directly, and a shared MediaPlayer slot.
 * It also holds the course download folder, taken once at class load from the external storage
 * path and ending in a slash so file names can be appended. DB_FORMAT and DB_TIME_FORMAT are the
 * library's own instances, so both names use the same objects.
 */
package com.brinotia.learning.data;

import android.media.MediaPlayer;
import android.os.Environment;

import com.brinotia.learning.model.Rank;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The older screens' process-wide flags and date formats.
 */
public class Constant {
    /**
     * Separate from Data.vip and the other flags with the same names; setting one does not change
     * the other.
     */
    public static boolean vip = false;
    public static boolean voiceEnable = true;
    public static boolean showAd = true;
    public static boolean showTask = true;
    public static boolean fullScreenEnable = false;
    /** True hides the VIP purchase row of the settings. */
    public static boolean paymentLimited = false;
    /** The one player of the downloaded courses' sounds. */
    public static MediaPlayer player;
    /** Where downloaded course files are kept. */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/brinotia/learning/";
    /** Date and time as stored: yyyy-MM-dd HH:mm:ss. */
    public static final SimpleDateFormat DB_FORMAT = cn.quavotia.data.Constant.DB_FORMAT;
    /** The day only, to compare dates: yyyy-MM-dd. */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** The reminder time as stored: HH:mm. */
    public static final SimpleDateFormat DB_TIME_FORMAT = cn.quavotia.data.Constant.DB_TIME_FORMAT;
    /** A date as shown: yyyy年MM月dd日. */
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Delegates to VM, so the rank is created on the first call and shared afterwards.
     */
    public static Rank getRank() {
        return VM.getRank();
    }
}
