/*
 * Looks up a Course on Bmob by numeric id, then finds its Article rows through a pointer to the
 * course's objectId, and on a new thread downloads each article's effort, image and voice files,
 * saving them as local Lesson rows and then the course row through CourseDao. The Course carries
 * the state (0 not downloaded, 1 downloading, 2 downloaded) and a progress percentage, and changes
 * are pushed to the optional DownloadListener; progress and the final state come from the worker
 * thread.
 */
package com.brinotia.learning.service;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.bmob.Article;
import com.brinotia.learning.bmob.Course;
import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.listener.DownloadListener;
import com.brinotia.learning.util.FileUtils;

import java.util.List;

public class DownloadManager {
	private Context context;
	private List<Article> lessons;
	private DownloadListener downloadListener;
	private CourseDao dao;

	public DownloadManager(Context context) {
		this.context = context;
		this.dao = new CourseDao(context);
	}

	/**
	 * Runs on the worker thread and blocks on each file download in turn; the course's old lessons
	 * are deleted first so a repeat download replaces rather than duplicates them.
	 */
	private void downloadCourse(final Course course, List<Article> lessons) {
		cn.quavotia.model.data.Course courseDto = new cn.quavotia.model.data.Course();
		courseDto.setId(course.getId());
		courseDto.setName(course.getName());
		dao.deleteLesson(course.getId());
		if (course.getImage() != null)
			courseDto.setImage(FileUtils.downloadFile(
					course.getImage().getFileUrl(context),
					course.getImage().getFilename() + ".dat"));
		// Progress is count * 100 / size in integer math, multiplying first so it isn't truncated
		// to 0: with 3 articles it reports 33, 66, then 100. An empty list skips the loop, so no
		// division occurs and the course is still saved as downloaded.
		int count = 0;
		for (Article lesson : lessons) {
			Lesson lessonDto = new Lesson();
			lessonDto.setName(lesson.getName());
			lessonDto.setDescription(lesson.getDescription());
			lessonDto.setType(3);
			lessonDto.setCourseId(course.getId());
			if (lesson.getEffort() != null)
				lessonDto.setEffort(FileUtils.downloadFile(lesson.getEffort()
						.getFileUrl(context),
						lesson.getEffort().getFilename() + ".dat"));
			if (lesson.getImage() != null)
				lessonDto.setImage(FileUtils.downloadFile(lesson.getImage()
						.getFileUrl(context),
						lesson.getImage().getFilename() + ".dat"));
			if (lesson.getVoice() != null)
				lessonDto.setVoice(FileUtils.downloadFile(lesson.getVoice()
						.getFileUrl(context),
						lesson.getVoice().getFilename() + ".dat"));
			dao.insertLesson(lessonDto);

			count++;
			course.setProcess(count * 100 / lessons.size());
			notifyProgress(course);
		}

		courseDto.setType(3);
		dao.saveOrUpdate(courseDto);
		// 2: downloaded
		course.setState(2);
		notifyStateChange(course);
	}

	/**
	 * Only the first match is downloaded and no match notifies nothing; a query error calls
	 * onStateChange with null, so listeners must accept a null course.
	 */
	public void download(int courseId) {
		BmobQuery<Course> query = new BmobQuery<Course>();
		query.addWhereEqualTo("id", courseId);
		query.findObjects(context, new FindListener<Course>() {

			@Override
			public void onSuccess(List<Course> courses) {
				if (courses != null && courses.size() > 0) {
					Course course = courses.get(0);
					download(course);
				}
			}

			@Override
			public void onError(int code, String msg) {
				notifyStateChange(null);
			}
		});
	}

	public void download(final Course course) {
		// 1: downloading
		course.setState(1);
		notifyStateChange(course);
		BmobQuery<Article> query = new BmobQuery<Article>();
		// The pointer only needs the objectId, so a bare Course carrying just that is built.
		Course pointed = new Course();
		pointed.setObjectId(course.getObjectId());
		BmobPointer pointer = new BmobPointer(pointed);
		query.addWhereEqualTo("course", pointer);
		query.findObjects(context, new FindListener<Article>() {

			@Override
			public void onSuccess(final List<Article> lessons) {

				new Thread() {
					public void run() {
						downloadCourse(course, lessons);
					}
				}.start();
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(context, msg, 3000).show();
				// 0: not downloaded
				course.setState(0);
				notifyStateChange(course);
			}
		});
	}

	private void notifyProgress(Course course) {
		if (downloadListener != null)
			downloadListener.onProgress(course);
	}

	private void notifyStateChange(Course course) {
		if (downloadListener != null)
			downloadListener.onStateChange(course);
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
}
