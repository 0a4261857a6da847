/*
 * Stand-in for the Bmob SDK (not served by any registry): the id of this installation, made once
 * and kept in the app's preferences.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BmobInstallation {

    public static String getInstallationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bmob", Context.MODE_PRIVATE);
        String id = prefs.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installationId", id).apply();
        }
        return id;
    }
}
