/*
 * Lets the user step through the lessons of one course and swap each lesson's picture for a photo
 * of their own. onCreate loads the lessons for the course id passed in the "param_1_" extra and
 * closes at once when there are none; the index field picks which lesson showLesson renders.
 * showReplace checks storage permission, then opens PictureUtils, whose callback feeds
 * saveCustomImage; that writes the bitmap, records its file name in CustomLessonDao and redraws.
 * showDefault deletes that record so showLesson falls back to the asset image.
 */
package com.brinotia.learning.activity.assit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.photopicker.PictureUtils;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.learning.R;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.CustomLessonDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomCourseActivity extends BaseActivity{

	/**
	 * Replaced in onCreate by the database result; the empty list only covers the time before
	 * that.
	 */
	private List<Lesson> lessons = new ArrayList<>();
	private int courseId;
	/**
	 * Position in lessons of the lesson on screen; showPrevious and showNext keep it within
	 * 0..size-1.
	 */
	private int index = 0;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_learning_custom_course;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the launcher passed no id.
		courseId = getIntent().getIntExtra("param_1_", 0);
		lessons = DB.findLessonsByCourseId(getApplicationContext(), courseId);
		// A null or empty result leaves nothing to show, so the screen closes instead of drawing
		// blank views.
		if(lessons != null && lessons.size() > 0) {
			showLesson();
		}else {
			finish();
		}
	}
	
	private void showLesson() {
		if(null != lessons && index >= 0 && index < lessons.size()) {
			Lesson lesson = lessons.get(index);
			ImageView iv = findViewById(R.id.iv_lesson_image);
			// A saved custom image takes priority over the lesson's own; an empty path means none
			// was saved or showDefault removed it.
			String path = CustomLessonDao.getInstance(getApplicationContext()).getCustomImage(lesson.getId());
			if(StringUtils.isEmpty(path)) {
				String imagePath = "file:///android_asset/image/"+ lesson.getImage();
				GlideUtils.setAssetImage(getApplicationContext(), iv, imagePath, R.drawable.image_holder, 0);
			}else {
				GlideUtils.setRoundStorageImage(getApplicationContext(), iv, path, R.drawable.image_holder, 0);
			}
			TextView tv = findViewById(R.id.tv_lesson_name);
			tv.setText(lesson.getName());
		}
	}
	
	
	public void showPrevious(View view) {
		// At index 0 it becomes -1, is reset to 0 and nothing is redrawn, so a tap on the first
		// lesson has no visible effect.
		index--;
		if(index < 0) {
			index = 0;
		}else {
			showLesson();
		}
	}
	
	public void showNext(View view) {
		// With 3 lessons at index 2 it becomes 3, is clamped back to 2 and nothing is redrawn.
		index++;
		if(index >= lessons.size()) {
			index = lessons.size() - 1;
		}else {
			showLesson();
		}
	}
	
	public void showReplace(View view) {
		if(null != lessons && index >= 0 && index < lessons.size()) {
			// Without both storage permissions the request is made and this tap ends; the user
			// must tap again after granting.
			if(!PermissionUtils.hasPermission(getApplicationContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})){
				PermissionUtils.forceRequestPermission(this,  new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1024, "需要申请访问外部存储权限，用于从相册中选择图片");
				return;
			}
			PictureUtils.selectAndCrop(this, new CallbackListener<List<String>>() {

				@Override
				public void select(List<String> selected, int index) {
					// Only the first selected path is used.
					if(selected != null && selected.size() > 0){
						//保存
						saveCustomImage(selected.get(0));
					}					
				}
			});
		}
	}
	
	public void showDefault(View view) {
		if(null != lessons && index >= 0 && index < lessons.size()) {
			Lesson lesson = lessons.get(index);
			CustomLessonDao.getInstance(getApplicationContext()).delete(lesson.getId());
			showLesson();
		}
	}
	
	private void saveCustomImage(String selectedPath) {
		// Uses the index at the moment the picker callback fires, not when the picker was opened.
		Lesson lesson = lessons.get(index);
		Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
		// The name is keyed by lesson id, e.g. lesson 42 gives Custom_42.jpg, so a later
		// replacement reuses the same name.
		String imagePath = "Custom_"+lesson.getId()+".jpg";
		try {
			StorageUtils.saveBitmap(getApplicationContext(), imagePath, bitmap);
		} catch (IOException e) {
			// On a write failure the database record is left unchanged, so the previous image
			// stays on screen.
			ToastUtils.showSystemLongToast(getApplicationContext(), "保存失败");
			return;
		}
		CustomLessonDao.getInstance(getApplicationContext()).saveOrUpdate(lesson.getId(), imagePath);
		showLesson();
		UmengEvent.pushEvent(getApplicationContext(),"custom", String.valueOf(lesson.getId()));
	}
	
	
}
