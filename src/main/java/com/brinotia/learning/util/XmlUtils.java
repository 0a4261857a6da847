/*
 * Parses lesson and course lists from XML streams with a pull parser. Each method walks the events
 * in order: the document start creates the list, an opening lesson or course element starts a new
 * object, child elements fill its fields from their text, and the matching closing element appends
 * it. Any exception, such as a non-numeric id, is logged and makes the method return null, while a
 * document without matching elements yields an empty list.
 */
package com.brinotia.learning.util;

import android.util.Log;
import android.util.Xml;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
	public static List<Lesson> readLessonListXml(InputStream xml) {
		List<Lesson> lessons = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 为Pull解释器设置要解析的XML数据
			parser.setInput(xml, "UTF-8");

			int eventType = parser.getEventType();
			Lesson lesson = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lessons = new ArrayList<Lesson>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// A child element met before any lesson element finds lesson null and throws,
					// so the parse ends with null.
					if (name.equalsIgnoreCase("lesson")) {
						lesson = new Lesson();
					} else if (name.equalsIgnoreCase("id")) {
						// The id text is also used as the image, voice and effort values.
						String id = parser.nextText();
						lesson.setId(Integer.parseInt(id));
						lesson.setImage(id);
						lesson.setVoice(id);
						lesson.setEffort(id);
					} else if (name.equalsIgnoreCase("name")) {
						lesson.setName(parser.nextText());
					}else if (name.equalsIgnoreCase("description")) {
						lesson.setDescription(parser.nextText());
					} else if (name.equalsIgnoreCase("course")) {
						// Inside a lesson, the course element holds the numeric id of the course
						// the lesson belongs to.
						lesson.setCourseId(Integer.parseInt(parser.nextText()));
					} 

					break;
				case XmlPullParser.END_TAG:
					// Names are matched without regard to case, and the null check skips a closing
					// tag when no lesson is open.
					if (parser.getName().equalsIgnoreCase("lesson") && lesson != null) {
						lessons.add(lesson);
						lesson = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("Kaiwen", e.getMessage());
			return null;
		}
		return lessons;
	}

	public static List<Course> readCourseListXml(InputStream xml) {
		List<Course> courses = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 为Pull解释器设置要解析的XML数据
			parser.setInput(xml, "UTF-8");

			int eventType = parser.getEventType();
			Course course = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					courses = new ArrayList<Course>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Elements not listed here are passed over and their text is not read.
					if (name.equalsIgnoreCase("course")) {
						course = new Course();
					} else if (name.equalsIgnoreCase("id")) {
						course.setId(Integer.parseInt(parser.nextText()));
					} else if (name.equalsIgnoreCase("name")) {
						course.setName(parser.nextText());
					} else if (name.equalsIgnoreCase("description")) {
						course.setDescription(parser.nextText());
					} else if (name.equalsIgnoreCase("image")) {
						course.setImage(parser.nextText());
					} else if (name.equalsIgnoreCase("type")) {
						course.setType(Integer.parseInt(parser.nextText()));
					} else if (name.equalsIgnoreCase("age")) {
						course.setAge(Integer.parseInt(parser.nextText()));
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("course") && course != null) {
						courses.add(course);
						course = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("Kaiwen", e.getMessage());
			return null;
		}
		return courses;
	}
}
