/*
 * Runs an HTTP GET on url as soon as it is constructed, then hands the body or a failure to an
 * optional listener once done.
 */
package cn.quavotia.op;

import android.os.AsyncTask;

import cn.quavotia.listener.DefaultListener;
import cn.quavotia.utils.HttpUtils;

import java.util.concurrent.Executors;

public class QuavotiaQuery extends AsyncTask<String, Void, String> {
    private DefaultListener listener;
    private String error;

    public QuavotiaQuery(String url) {
        this(url, null);
    }

    public QuavotiaQuery(String url, final DefaultListener listener) {
        this.listener = listener;
        // Because execution starts in the constructor, each instance runs exactly once, on its own
        // cached pool.
        this.executeOnExecutor(Executors.newCachedThreadPool(), url);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpUtils.httpGet(params[0]);
        } catch (Exception e) {
            error = e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            // Null here covers both a caught exception and a null body from httpGet.
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(new Exception(error));
            }
        }
    }
}
