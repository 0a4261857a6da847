/*
 * Shows one lesson of an online picture course: it clamps the index, loads the image, fills in the
 * name and description, and plays the lesson sound. Sharing sends the course thumbnail and course
 * link, titled with the course type name and the course name joined by a hyphen.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.ImageView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.CourseType;

import com.brinotia.learning.R;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;

public class StudyOnlineCourseActivity extends WebBaseStudyActivity {

	@Override
	public void showLesson() {
		// The index is clamped into the list bounds so data.get stays in range. For example, index
		// 3 on a two-item list shows item 1.
		if (data == null || data.size() <= 0) {
			return;
		}
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		ImageView ivImage = (ImageView)findViewById(R.id.show_lesson_image);
		new ImageWare(ivImage, this, null, lesson.getImage());
		showLessonName(lesson.getName(), lesson.getDescription());
		showImage();
		playSound();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}
	
	@Override
	public void shareApp(View view) {
		// Sharing depends only on the course, not the lesson, so it works as soon as the course is
		// loaded. The title takes the form "typeName-courseName".
		if (course == null) {
			return;
		}
		CourseType courseType = courseDao.getCourseType(course.getType());
		UMImage image = new UMImage(
				this, Config.getInstance().getThumb(course.getId()));
		ShareDialog dialog = new ShareDialog(this, 
				image, 
				Config.getInstance().getCourseUrl(courseId),
				courseType.getName() + "-" + course.getName(), 
				getResources().getString(R.string.share_description_default));
		dialog.show();
	}
}
