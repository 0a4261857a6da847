/*
 * Holds app-wide constants and picks a random feedback sound.
 */
package cn.quavotia.data;

import cn.quavotia.utils.JsonUtils;

import com.brinotia.learning.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Shared constants: the sound effects that answer a right or wrong choice and a won game.
 */
public class Constant {
    /**
     * The JsonUtils instance, shared under this name.
     */
    public static final Gson gson = JsonUtils.GSON;
    /** Date and time as stored and shown: yyyy-MM-dd HH:mm:ss. */
    public static final SimpleDateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** A time of day as stored (the reminder time): HH:mm. */
    public static final SimpleDateFormat DB_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /** The colours of the painting screens' palette; the first is the starting colour. */
    public static final int[] COLORS = {0xFFE53935, 0xFF000000, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF9E9E9E, 0xFFFFFFFF};
    /**
     * Raw sound resources; the getters pick one sound from each group.
     */
    private static final int[] RIGHT = {R.raw.right_1, R.raw.right_2};
    private static final int[] ERROR = {R.raw.error_1, R.raw.error_2};
    private static final int[] WIN = {R.raw.win_1, R.raw.win_2};
    /**
     * One shared generator for all three pickers.
     */
    private static final Random RANDOM = new Random();

    public static int getRandomRight() {
        // nextInt(length) gives 0 to length-1, so each entry is equally likely and adding a sound
        // to an array needs no other change.
        return RIGHT[RANDOM.nextInt(RIGHT.length)];
    }

    public static int getRandomError() {
        return ERROR[RANDOM.nextInt(ERROR.length)];
    }

    public static int getRandomWin() {
        return WIN[RANDOM.nextInt(WIN.length)];
    }
}
