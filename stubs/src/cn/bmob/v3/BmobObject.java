/*
 * Stand-in for the Bmob SDK (not served by any registry): a row of a table of the stand-in
 * server's Bmob-style table store (http://bmob.example/1/classes/<table>, one table per class).
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BmobObject {
    static final String TABLES = "http://bmob.example/1/classes/";
    static final Gson GSON = new Gson();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /** Posts this row in the background; the listener hears the outcome on the main thread. */
    public void save(Context context, final SaveListener listener) {
        final String url = TABLES + getClass().getSimpleName();
        final String body = GSON.toJson(this);
        new Thread() {
            @Override
            public void run() {
                final String[] answer = new String[1];
                final int code = request("POST", url, body, answer);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 200 counts as success and the reply body is never read back, so
                        // objectId and createdAt stay unset after a save in this stub, unlike the
                        // Bmob SDK, which fills in the saved row's objectId.
                        if (code == 200) listener.onSuccess();
                        else listener.onFailure(code, answer[0]);
                    }
                });
            }
        }.start();
    }

    /** The HTTP status (-1 when the server can't be reached); answer[0] gets the reply body. */
    static int request(String method, String url, String body, String[] answer) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            answer[0] = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return code;
        } catch (Exception e) {
            answer[0] = e.toString();
            return -1;
        }
    }
}
