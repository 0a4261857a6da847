/*
 * Fires an HTTP POST of data to url as soon as it is constructed, then hands the response text or
 * an error to an optional listener on the UI thread.
 */
package cn.quavotia.op;

import android.os.AsyncTask;

import cn.quavotia.listener.DefaultListener;
import cn.quavotia.utils.HttpUtils;

import java.util.concurrent.Executors;

public class QuavotiaPost extends AsyncTask<String, Void, String> {
    private DefaultListener listener;
    private String error;

    public QuavotiaPost(String url, String data) {
        this(url, data, null);
    }

    public QuavotiaPost(String url, String data, final DefaultListener listener) {
        this.listener = listener;
        // Each instance builds its own cached thread pool and runs exactly once.
        this.executeOnExecutor(Executors.newCachedThreadPool(), url, data);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpUtils.httpPost(params[0], params[1]);
        } catch (Exception e) {
            error = e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            // A null body also counts as failure, even when no exception was caught.
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(new Exception(error));
            }
        }
    }
}
