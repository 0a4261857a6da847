/*
 * A study activity that makes sure a course and its lessons are stored locally before showing
 * them. When the stored data is missing or incomplete, it deletes the stored lessons, shows a
 * loading dialog and starts CourseDownloader with its own handler. The handler receives progress
 * (2), completion (1), close (3) and text messages (99), and on completion it reloads from
 * CourseDao. Audio plays from storage, and the base completion listener drives the repeats.
 */
package com.brinotia.learning.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.quavotia.model.data.Course;
import cn.quavotia.service.CourseDownloader;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;

public abstract class WebBaseStudyActivity extends BaseStudyActivity {

	/**
	 * 处理课程的下载进度
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			// A download that ends after the screen was left has nothing to show.
			if (isDestroyed()) return;
			switch(msg.what){
			case 1:
				closeDialog();
				// After a finished download, course and lessons are read again from the database
				// before showing.
				course = courseDao.getCourse(courseId);
				data = courseDao.getLesson(courseId);
				showLesson();
				break;
			case 3:
				closeDialog();
				break;
			case 2:
				// arg2 carries the percentage shown in the dialog.
				setDialog(getString(R.string.info_loading) +msg.arg2 + "%");
				break;
			case 99:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	protected Course course;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCourse();
    }

	protected void initCourse(){
		course = courseDao.getCourse(courseId);
        data = courseDao.getLesson(courseId);
        // A download is triggered when the course or its lessons are missing, the image is null or
        // does not start with "C", or the state is 0 or below. Stored lessons are deleted first
        // only when a course row exists.
        if((course == null) || (data == null) || (course.getImage() == null) || !(course.getImage().startsWith("C")) || (course.getState() <= 0)) {
        	if(course != null){
        		courseDao.deleteLesson(courseId);
        	}
            showDialog(getString(R.string.info_loading));
            CourseDownloader.start(getApplicationContext(), course, hd) ;
        }
        else{
        		showLesson();
        }
	}
	
	protected void initCourse(int id){
		course = courseDao.getCourse(id);
		data = courseDao.getLesson(id);
		// Unlike the no-argument version, this one skips the "C" image check.
		if((course == null) || (data == null) || (course.getImage() == null) 
		|| (course.getState() <= 0)) {
			if(course != null){
				courseDao.deleteLesson(id);
			}
			showDialog(getString(R.string.info_loading));
        	CourseDownloader.start(getApplicationContext(), course, hd) ;
		}
		else{
			// A course with a saved time between 0 and its last time is refreshed when the network
			// is up; for example, 3 against 5 downloads again. Offline, the cached lessons are
			// shown.
			if((course.getCurrentTime() > 0 && course.getCurrentTime() < course.getLastTime())){
				if(NetworkUtils.isNetworkConnected(getApplicationContext())){
					showDialog(getString(R.string.info_loading));
					CourseDownloader.start(getApplicationContext(), course, hd) ;
				}
				else{
					showLesson();
				}
			}
			else{
				showLesson();
			}
		}
	}
	
	@Override
	public void playSound(){
		if(lesson == null) {
			return ;
		}
		// Clearing interrupted lets the completion listener set isWaitting, so repeat and list
		// modes can continue.
		interrupted = false ;
		MediaUtils.playStorage(this, lesson.getVoice(), onComplete);
		showPlayer();
	}
	@Override
	public void playEffect() {
		if(lesson == null) {
			return ; 
		}
		MediaUtils.playStorage(this, lesson.getEffort());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
	}
}
