/*
 * Answers course and lesson queries from the library's store of downloaded courses first and falls
 * back to the bundled DB. Writes always go to the library's store.
 */
package com.brinotia.learning.db.dao;

import android.content.Context;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.db.DB;

import java.util.List;

/**
 * The older screens' course store: the downloaded courses of the library's CourseDao, and the
 * bundled courses for ids that were never downloaded.
 */
public class CourseDao {
	private final cn.quavotia.db.dao.CourseDao dao;
	private final Context context;

	public CourseDao(Context context) {
		this.context = context;
		this.dao = cn.quavotia.db.dao.CourseDao.getInstance(context);
	}

	public Course getCourse(int id) {
		Course course = dao.getCourse(id);
		// A downloaded copy wins over a bundled course with the same id.
		return course != null ? course : DB.findCourse(context, id);
	}

	public List<Lesson> getLessonByCourse(int courseId) {
		// The source is chosen by whether the course itself is in the downloaded store, not by
		// whether it has lessons there.
		return dao.getCourse(courseId) != null ? dao.getLesson(courseId) : DB.findLessonsByCourseId(context, courseId);
	}

	/** The courses that can be studied without the network: the bundled ones. */
	public List<Course> loadAvaleableCourse() {
		return DB.findCourses(context);
	}

	public void saveOrUpdate(Course course) {
		dao.saveUnempty(course);
	}

	public void deleteCourse(int id) {
		dao.deleteCourse(id);
	}

	public void deleteLesson(int courseId) {
		dao.deleteLesson(courseId);
	}

	/** Adds one lesson after the stored lessons of its course. */
	public void insertLesson(Lesson lesson) {
		// Reads and rewrites the course's whole lesson list, so adding n lessons this way reads
		// and writes the list n times.
		List<Lesson> lessons = dao.getLesson(lesson.getCourseId());
		lessons.add(lesson);
		dao.updateLesson(lesson.getCourseId(), lessons);
	}
}
