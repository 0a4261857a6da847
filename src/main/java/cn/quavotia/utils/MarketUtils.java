package cn.quavotia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /** Opens the app store page of the package. */
    public static void showMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
