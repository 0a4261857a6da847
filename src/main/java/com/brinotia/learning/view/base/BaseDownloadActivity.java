/*
 * Opens one course whose id comes from the intent extra "param_1_" (0 if absent). If the stored
 * course, a positive state or any stored lesson is missing, it shows a loading dialog and starts
 * CourseDownloader. Otherwise it calls prepare() then showLesson() at once. handleMsg updates the
 * dialog's percent and, on success, runs the same prepare-then-showLesson pair, so both paths end
 * in that order.
 */
package com.brinotia.learning.view.base;

import android.os.Bundle;
import android.os.Message;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.service.CourseDownloader;

import com.brinotia.learning.R;

import java.util.List;

/**
 * A screen of one online course ("param_1_"): it downloads the course when it is not stored yet,
 * then calls prepare() and showLesson().
 */
public abstract class BaseDownloadActivity extends BaseADActivity {
    protected int courseId;
    protected Course course;
    protected List<Lesson> data;
    protected Lesson lesson;
    protected CourseDao courseDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The course is read before the base draws the title, which may show its name.
        courseId = getIntent().getIntExtra("param_1_", 0);
        courseDao = CourseDao.getInstance(this);
        course = courseDao.getCourse(courseId);
        super.onCreate(savedInstanceState);
        // The null check comes first, so getState() is never called on a null course. A state of 0
        // or below, or an empty lesson list, also starts the download.
        if (course == null || course.getState() <= 0 || courseDao.getLesson(courseId).isEmpty()) {
            showDialog(getString(R.string.info_loading));
            // course may still be null here. The outcome comes back through handleMsg.
            CourseDownloader.start(getApplicationContext(), course, hd);
        } else {
            prepare();
            showLesson();
        }
    }

    /** Download messages: 2 progress (arg2 percent), 1 done, 3 failed. */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 2) {
            // The dialog text is rebuilt for each message: arg2 = 40 shows the loading text
            // followed by "40%".
            setDialog(getString(R.string.info_loading) + msg.arg2 + "%");
        } else if (msg.what == 1) {
            closeDialog();
            prepare();
            showLesson();
        } else if (msg.what == 3) {
            // On failure neither prepare() nor showLesson() runs, so the screen stays without
            // lesson content.
            closeDialog();
            toast(getString(R.string.error_network_disconnected));
        }
    }

    /** Loads the stored course and lessons. */
    protected abstract void prepare();

    protected abstract void showLesson();
}
