/*
 * Turns JSON strings from the server or from a course package into model objects. Most fields are
 * read with opt* getters, so a missing key gives an empty string or 0 instead of an error. Only
 * malformed JSON, a non-object array element, or a missing lessons array in a full course throws
 * JSONException. Course and lesson parsing fill in default media file names built from the id when
 * the JSON leaves them out.
 */
package com.brinotia.learning.util;

import android.util.Log;

import com.brinotia.learning.model.Course;
import com.brinotia.learning.model.Lesson;
import com.brinotia.learning.model.Product;
import com.brinotia.learning.model.Rank;
import com.brinotia.learning.model.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * Each array element must be an object; its fields are read exactly as in parseRank.
	 */
	public static List<Rank> parseRanks(String strData) throws JSONException {
		List<Rank> data = new ArrayList<Rank>();
		JSONArray array = new JSONArray(strData);
		for(int i = 0 ; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Rank rank = new Rank();
			rank.setUserId(obj.optString("userId"));
			rank.setName(obj.optString("name"));
			rank.setBirth(obj.optString("birth"));
			rank.setCoin(obj.optInt("coin"));
			rank.setScore(obj.optInt("score"));
			rank.setLastShare(obj.optString("lastShare"));
			rank.setLastLogin(obj.optString("lastLogin"));
			rank.setLastLike(obj.optString("lastLike"));
			
			data.add(rank);
		}
		return data;
	}
	
	/**
	 * Missing numbers read as 0 and missing strings as empty, so a partial reply still yields a
	 * Rank.
	 */
	public static Rank parseRank(String strData) throws JSONException {
		JSONObject obj = new JSONObject(strData);
		Rank rank = new Rank();
		rank.setUserId(obj.optString("userId"));
		rank.setName(obj.optString("name"));
		rank.setBirth(obj.optString("birth"));
		rank.setCoin(obj.optInt("coin"));
		rank.setScore(obj.optInt("score"));
		rank.setLastShare(obj.optString("lastShare"));
		rank.setLastLogin(obj.optString("lastLogin"));
		rank.setLastLike(obj.optString("lastLike"));
		
		return rank;
	}
	
	public static Product parseProduct(String strData) throws JSONException {
		Product product = new Product();
		
		JSONObject obj = new JSONObject(strData);
		product.setId(obj.optInt("id"));
		product.setName(obj.optString("name"));
		// A missing price becomes NaN under optDouble, not 0.
		product.setPrice(obj.optDouble("price"));
		product.setDescription(obj.optString("description"));
		
		
		return product;
	}
	
	public static Version parseVersion(String strData) throws JSONException {
		Version version = new Version();
		
		JSONObject obj = new JSONObject(strData);
		version.setId(obj.optInt("id"));
		version.setName(obj.optString("name"));
		// The force flag is kept as the raw string and is not converted to a boolean.
		version.setForce(obj.optString("force"));
		version.setDescription(obj.optString("description"));
		version.setUrl(obj.optString("url"));
		
		
		return version;
	}
	
	/**
	 * List entries carry type but no description or lessons. Those come only from
	 * parseFullCourseData, which in turn does not read type.
	 */
	public static List<Course> parseCourseData(String strData) throws JSONException {
		List<Course> courses = new ArrayList<Course>();
		JSONArray array = new JSONArray(strData);
		JSONObject obj = null;
		for(int i = 0 ; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			Course course = new Course();
			course.setId(obj.optInt("id"));
			course.setName(obj.optString("name"));
			String courseImage = obj.optString("image");
			if(courseImage == null || "".equals(courseImage)) {
				// A course with id 7 and no image gets "C7.jpg".
				courseImage = "C"+course.getId()+".jpg";
			}
			course.setImage(courseImage);
			course.setType(obj.optInt("type"));
			course.setAge(obj.optInt("age"));
			
			courses.add(course);
		}
		return courses;
	}
	/*
	 * Fields read: id, name, image, description, age,
	 * and lessons as an array of lesson objects
	 */
	public static Course parseFullCourseData(String strData) throws JSONException {
		Log.d("DOWNLOAD", "Start Parse JSON:"+strData);
		Course course = new Course();
		
		JSONObject obj = new JSONObject(strData);
		course.setId(obj.optInt("id"));
		course.setName(obj.optString("name"));
		
		String courseImage = obj.optString("image");
		if(courseImage == null || "".equals(courseImage)) {
			courseImage = "C"+course.getId()+".jpg";
		}
		course.setImage(courseImage);
		
		String courseDesc = obj.optString("description");
		if(courseDesc == null || "".equals(courseDesc)) {
			courseDesc = "";
		}
		course.setDescription(courseDesc);
		
		course.setAge(obj.optInt("age"));
		
		// getJSONArray throws when lessons is absent, which makes CourseDownloader.unZipFile fail
		// the whole download.
		JSONArray lessons = obj.getJSONArray("lessons");
		JSONObject lessonObj = null;
		for(int i = 0 ; i < lessons.length(); i++) {
			lessonObj = lessons.getJSONObject(i);
			
			Lesson lesson = new Lesson();
			
			lesson.setId(lessonObj.optInt("id"));
			lesson.setType(lessonObj.optInt("type"));
			lesson.setName(lessonObj.optString("name"));
			lesson.setDescription(lessonObj.optString("description"));
			
			String data = lessonObj.optString("image");
			if(data == null || "".equals(data)) {
				// Lesson defaults follow the lesson id: id 12 gets "12.jpg" for the image,
				// "12.mp3" for voice and "e12.mp3" for effort.
				data = lesson.getId()+".jpg";
			}
			lesson.setImage(data);
			
			data = lessonObj.optString("voice");
			if(data == null || "".equals(data)) {
				data = lesson.getId()+".mp3";
			}
			lesson.setVoice(data);
			
			data = lessonObj.optString("effort");
			if(data == null || "".equals(data)) {
				data = "e"+lesson.getId()+".mp3";
			}
			lesson.setEffort(data);
			
			// Links every lesson to the parsed course id, which is set before the loop.
			lesson.setCourseId(course.getId());
			
			course.addLesson(lesson);
		}
		
		return course;
	}
}
