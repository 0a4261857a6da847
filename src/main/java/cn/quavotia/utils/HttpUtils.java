/*
 * Both public calls go through request, which opens an HttpURLConnection, writes a body only when
 * one is given, and reads the whole answer into a UTF-8 string.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP text requests (UTF-8); any answer other than 200 throws.
 */
public class HttpUtils {

    public static String httpGet(String url) throws IOException {
        return request(url, null);
    }

    /** Posts data as a JSON body. */
    public static String httpPost(String url, String data) throws IOException {
        // A null data sends a GET, because request picks the method by whether a body exists; an
        // empty string still posts.
        return request(url, data);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 5 s and each read up to 10 s; past that a
        // SocketTimeoutException, which is an IOException, ends the call.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // getResponseCode sends the request if it has not gone yet; other success codes, such as
        // 201 or 204, also throw.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
