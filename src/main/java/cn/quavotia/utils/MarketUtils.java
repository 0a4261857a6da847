/*
 * Starts the store's view intent for a package and falls back to a toast when no app can handle
 * it.
 */
package cn.quavotia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brinotia.learning.R;

public class MarketUtils {

    /** Opens the app store page of the package; without a store app, a toast says so. */
    public static void showMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // A context that is not an activity can start an activity only with this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_market_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
