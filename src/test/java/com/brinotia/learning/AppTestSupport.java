/*
 * Resets state that outlives one Robolectric test in the same JVM. prepareDevice creates the app's
 * data folder and deletes the database file so it is copied again. It also nulls the static
 * instance field of each listed singleton, so the next getInstance builds one for the new
 * application. within runs a step on the calling thread while a watcher thread waits the given
 * seconds and then stops that thread.
 */
package com.brinotia.learning;

import java.io.File;
import java.lang.reflect.Field;

/**
 * What every Robolectric run of the app needs: the device folder that DB.openDatabase writes to,
 * and fresh singletons, since Robolectric gives each test a new application and data folder.
 */
public class AppTestSupport {

    public static void prepareDevice() {
        File device = new File("/data/data/com.brinotia.learning");
        device.mkdirs();
        // As on a fresh install, DB.openDatabase copies res/raw/master again.
        new File(device, "learningv5").delete();
        for (String name : new String[]{"cn.quavotia.db.dao.SettingDao", "cn.quavotia.db.dao.CourseDao",
                "com.brinotia.learning.db.dao.LocalFavDao", "com.brinotia.learning.db.dao.NotebookDao",
                "com.brinotia.learning.db.dao.CustomLessonDao", "cn.quavotia.data.Config"}) {
            try {
                // Each listed class must declare a static field named instance. A missing class or
                // field fails the setup with IllegalStateException.
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs a step that hung before its mend, failing it after the given seconds instead of hanging
     * the run: a busy loop ignores the interrupt of @Test(timeout), so the watch stops the thread.
     */
    @SuppressWarnings("removal")
    public static void within(int seconds, Step step) throws Exception {
        Thread test = Thread.currentThread();
        Thread watch = new Thread(() -> {
            try {
                // seconds * 1000L is computed as long, so large values don't overflow int.
                Thread.sleep(seconds * 1000L);
                test.stop();
            } catch (InterruptedException finished) {
            }
        });
        watch.start();
        try {
            step.run();
        } finally {
            // The interrupt wakes a watcher that is still sleeping, so it exits without stopping
            // the thread. join then waits until it has ended.
            watch.interrupt();
            watch.join();
        }
    }
}
