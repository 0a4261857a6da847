/*
 * Creates a remote record for a BaseEntity by POSTing its JSON to the entity's create endpoint as
 * soon as it is constructed. It then notifies an optional listener with the response or an error.
 */
package cn.quavotia.op;

import android.os.AsyncTask;

import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.BaseEntity;
import cn.quavotia.utils.HttpUtils;

import java.util.concurrent.Executors;

public class QuavotiaSave extends AsyncTask<String, Void, String> {
    private DefaultListener listener;
    private BaseEntity entity;
    private String error;

    public QuavotiaSave(BaseEntity entity) {
        this(entity, null);
    }

    public QuavotiaSave(BaseEntity entity, final DefaultListener listener) {
        this.listener = listener;
        this.entity = entity;
        // No params are passed because doInBackground reads entity instead, so the entity field
        // must be assigned before this call.
        this.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The target is server + entity URL + "/create", joined with no separator added
            // between the server and the entity URL.
            return HttpUtils.httpPost(
                    entity.getEntityServer() + entity.getEntityUrl() + "/create",
                    entity.getJsonData());
        } catch (Exception e) {
            error = e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(new Exception(error));
            }
        }
    }
}
