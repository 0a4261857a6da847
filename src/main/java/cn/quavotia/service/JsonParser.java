/*
 * Turns course and version JSON into model objects. parseCourseData reads an array of course
 * summaries, parseFullCourseData reads one package's index.json along with its lessons, and
 * parseVersion reads a flat version object. Missing numbers read as 0 and missing strings as
 * empty.
 */
package cn.quavotia.service;

import android.util.Log;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.model.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static List<Course> parseCourseData(String json) throws JSONException {
        List<Course> courses = new ArrayList<Course>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonCourse = array.getJSONObject(i);
            Course course = new Course();
            // The id comes from the JSON here, while parseFullCourseData takes it as a parameter.
            course.setId(jsonCourse.optInt("id"));
            course.setName(jsonCourse.optString("name"));
            String image = jsonCourse.optString("image");
            // optString gives "" for a missing key, so a course with id 12 and no image gets
            // "C12.jpg".
            if (image == null || "".equals(image)) {
                image = "C" + course.getId() + ".jpg";
            }
            course.setImage(image);
            course.setType(jsonCourse.optInt("type"));
            course.setPlayer(jsonCourse.optString("player"));
            course.setAge(jsonCourse.optInt("age"));
            course.setWeight(jsonCourse.optInt("weight"));
            // Every parsed course starts at state 0; CourseDownloader later sets 1 once a package
            // has been stored.
            course.setState(0);
            courses.add(course);
        }
        return courses;
    }

    public static Course parseFullCourseData(String json, int courseId) throws JSONException {
        Log.d("DOWNLOAD", "Start Parse JSON:" + json);
        Course course = new Course();
        JSONObject jsonCourse = new JSONObject(json);
        // The caller's id is used instead of any id inside the JSON, and each lesson below is
        // linked to it.
        course.setId(courseId);
        course.setName(jsonCourse.optString("name"));
        String image = jsonCourse.optString("image");
        if (image == null || "".equals(image)) {
            image = "C" + course.getId() + ".jpg";
        }
        course.setImage(image);
        String description = jsonCourse.optString("description");
        if (description == null || "".equals(description)) {
            description = "";
        }
        course.setDescription(description);
        course.setType(jsonCourse.optInt("type"));
        course.setAge(jsonCourse.optInt("age"));
        course.setWeight(jsonCourse.optInt("weight"));
        course.setState(0);
        // Unlike the other keys, lessons is required: a missing or non-array value throws
        // JSONException, which aborts the unpack in CourseDownloader.
        JSONArray array = jsonCourse.getJSONArray("lessons");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonLesson = array.getJSONObject(i);
            Lesson lesson = new Lesson();
            lesson.setId(jsonLesson.optInt("id"));
            lesson.setType(jsonLesson.optInt("type"));
            lesson.setName(jsonLesson.optString("name"));
            lesson.setImage(jsonLesson.optString("image"));
            lesson.setDescription(jsonLesson.optString("description"));
            // Default file names come from the lesson id, e.g. id 7 gives voice "7.mp3" and effort
            // "e7.mp3".
            lesson.setVoice(jsonLesson.optString("voice", lesson.getId() + ".mp3"));
            lesson.setEffort(jsonLesson.optString("effort", "e" + lesson.getId() + ".mp3"));
            // Each lesson copies the course's id and type, so the type must be set above, before
            // this loop.
            lesson.setCourseId(course.getId());
            lesson.setCourseType(course.getType());
            course.addLesson(lesson);
        }
        return course;
    }

    public static Version parseVersion(String json) throws JSONException {
        Version version = new Version();
        JSONObject jsonVersion = new JSONObject(json);
        version.setId(jsonVersion.optInt("id"));
        version.setName(jsonVersion.optString("name"));
        version.setForce(jsonVersion.optString("force"));
        version.setDescription(jsonVersion.optString("description"));
        version.setUrl(jsonVersion.optString("url"));
        return version;
    }
}
