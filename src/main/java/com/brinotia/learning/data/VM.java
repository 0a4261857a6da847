/*
 * Holds the last rank answer and a shared Gson, and creates an empty Rank when none has arrived.
 */
package com.brinotia.learning.data;

import cn.quavotia.utils.JsonUtils;

import com.brinotia.learning.model.Rank;
import com.google.gson.Gson;

/**
 * The player's rank on the rank server, as last answered, and the Gson that reads it.
 */
public class VM {
    /**
     * The library's own Gson instance, so rank replies are parsed with the same settings as the
     * library's data.
     */
    public static Gson gson = JsonUtils.GSON;
    public static Rank rank;
    /** Whether the daily tasks are offered (the online switcher may turn them off). */
    public static boolean showTask = true;
    /** The text colour of a task already rewarded today. */
    public static final int COLOR_DARK_GREEN = 0xFF2E7D32;

    /** The last answered rank; an empty one before any answer. */
    public static Rank getRank() {
        // Not synchronized. The empty Rank has null strings and zero coins and score.
        if (rank == null) {
            rank = new Rank();
        }
        return rank;
    }
}
