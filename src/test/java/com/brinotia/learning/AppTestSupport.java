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
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
