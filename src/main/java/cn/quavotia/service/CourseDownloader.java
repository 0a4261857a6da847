/*
 * Downloads a course's zip package, unpacks it into app storage, and records the parsed course and
 * its lessons in the local database, reporting progress to an optional Handler. Both start and
 * loadImage queue work on one shared single-thread executor, so downloads and image loads run one
 * at a time in submission order. Within a job the order is download, unZipFile, then a GET to the
 * course download endpoint; the handler gets code 1 only after all three.
 */
package cn.quavotia.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.MessageUtils;
import cn.quavotia.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;

public class CourseDownloader {
    /**
     * Static and shared by every caller, so a long download delays any queued image load.
     */
    private static ExecutorService executer = Executors.newSingleThreadExecutor();


    public static void start(final Context context, final Course course) {
        start(context, course, null);
    }

    public static void start(final Context context, final Course course, final Handler handler) {
        executer.execute(new Runnable() {
            @Override
            public void run() {
                // message codes: 1 success, 2 progress, 3 failed, 4 started
                if (course == null) {
                    // A null course is reported as failure with id 0, and nothing is fetched.
                    if (handler != null) {
                        MessageUtils.buildMessage(handler, 3, 0);
                    }
                } else {
                    MessageUtils.buildMessage(handler, 4, course.getId());
                    try {
                        File file = download(course, handler);
                        unZipFile(context, file, course.getId());
                        // Reached only after the files and the database are written; if this
                        // request throws an IOException, the handler still gets code 3.
                        HttpUtils.httpGet(Config.getInstance().getCourseApi() + "course/download?id=" + course.getId());
                        if (handler != null) {
                            MessageUtils.buildMessage(handler, 1, course.getId());
                        }
                    } catch (IOException e) {
                        if (handler != null) {
                            MessageUtils.buildMessage(handler, 3, course.getId());
                        }
                    } catch (JSONException e) {
                        if (handler != null) {
                            MessageUtils.buildMessage(handler, 3, course.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void loadImage(final Context context, final String url, final String image, final Handler handler) {
        executer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StorageUtils.loadQuavotiaImage(context, url, image);
                    if (handler != null) {
                        // Success carries the image name in obj with what 1; failure sends code 3
                        // without it.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = image;
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    if (handler != null) {
                        MessageUtils.buildMessage(handler, 3);
                    }
                }
            }
        });
    }

    /**
     * Streams the body of course.getDataUrl() to a temporary file and returns it. Any status other
     * than 200 returns null, which unZipFile turns into an IOException.
     */
    public static File download(final Course course, final Handler handler) throws IOException {
        Log.i("Doanloading", "Doanloading from " + course.getDataUrl());
        HttpURLConnection conn = (HttpURLConnection) new URL(course.getDataUrl()).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in = conn.getInputStream();
            int length = conn.getContentLength();
            File file = File.createTempFile("data", "zip");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            int download = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                download += len;
                if (handler != null) {
                    // Gives the percentage of bytes so far over Content-Length, e.g. 512 of 2048
                    // bytes gives 25; when the server sends no length, getContentLength is -1 and
                    // the value is negative.
                    MessageUtils.buildMessage(handler, 2, course.getId(), (int) (download * 100d / length));
                }
            }
            out.close();
            in.close();
            return file;
        }
        return null;
    }

    /**
     * Parses index.json into a course and writes every other entry to storage under its entry
     * name; the database is touched only after the zip has been fully read and closed.
     */
    public static void unZipFile(Context context, final File file, final int id) throws ZipException, IOException, JSONException {
        if (file == null) {
            throw new IOException();
        }
        ZipFile zipFile = new ZipFile(file);
        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
        Course course = null;
        try {
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                // Entries that are absolute or contain a .. segment are skipped and never read or
                // written.
                if (!isRelativeEntryName(entry.getName())) {
                    continue;
                }
                // Each entry is buffered whole in memory before it is parsed or saved.
                InputStream in = zipFile.getInputStream(entry);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                if ("index.json".equals(entry.getName())) {
                    String json = new String(out.toByteArray(), "UTF-8");
                    course = JsonParser.parseFullCourseData(json, id);
                } else {
                    StorageUtils.saveToStorage(context, entry.getName(), out.toByteArray());
                }
                out.close();
                in.close();
            }
        } finally {
            zipFile.close();
        }
        // A package with no index.json, or one listing no lessons, leaves the database unchanged,
        // although its other files were already saved.
        if (course != null && course.getLessons() != null && course.getLessons().size() > 0) {
            CourseDao courseDao = CourseDao.getInstance(context);
            courseDao.saveUnempty(course);
            courseDao.updateLesson(course.getId(), course.getLessons());
            // Read back after saveUnempty so that the state update keeps the stored lastTime.
            Course original = courseDao.getCourse(course.getId());
            courseDao.updateCourseState(course.getId(), 1, original.getLastTime());
        }
    }

    private static boolean isRelativeEntryName(String name) {
        if (name == null || name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute()) {
            return false;
        }
        // Splits on both / and \, so a segment that is exactly .., as in a/../b, rejects the name,
        // while a..b passes.
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}
