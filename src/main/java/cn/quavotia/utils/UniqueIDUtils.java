/*
 * Reads a per-install id from the settings and creates it once, when it is absent.
 */
package cn.quavotia.utils;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

import java.security.SecureRandom;

/**
 * A random number made on first use and kept in the settings, so it stays the same for this
 * install. It is numeric because the points server keys its users (UserScore.uid) by a long.
 */
public class UniqueIDUtils {

    public static String getUniqueId(Context context) {
        SettingDao dao = SettingDao.getInstance(context);
        String id = dao.getValue("key_unique_id");
        // A blank stored value counts as missing and is replaced by a new id.
        if (StringUtils.isEmpty(id)) {
            // Masking with Long.MAX_VALUE clears the sign bit, so the id always lies between 0 and
            // Long.MAX_VALUE; for example, -1 becomes 9223372036854775807.
            id = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
            dao.saveSetting("key_unique_id", id);
        }
        return id;
    }
}
