/*
 * Fetches the articles of one course from Bmob and shows them one at a time: picture, name with
 * description, and voice clip. The course id comes from the intent. queryArticle fills data
 * asynchronously. showLesson, showNext and showPrevious all share data and index, and they show
 * nothing until the query has returned at least one article. Playback happens only while
 * Constant.voiceEnable is set, and onDestroy releases the shared Constant.player.
 */
package com.brinotia.learning.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import cn.quavotia.component.ImageWare;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.bmob.Article;
import com.brinotia.learning.bmob.Course;
import com.brinotia.learning.component.SoundWare;
import com.brinotia.learning.data.Constant;

import java.util.List;

public class StudyInternetCourseActivity extends BaseStudyActivity{
	/**
	 * Position in data of the shown article; the navigation methods wrap it around and showLesson
	 * clamps it into range.
	 */
	private int index = 0;
	private Article lesson;
	private List<Article> data;
	protected ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String courseId = getIntent().getStringExtra("course_object_id");
		queryArticle(courseId);
		super.initAd(Gravity.TOP);
	}
	/**
	 * 显示课程,分两步:1显示图片,2显示图片对应单词或短语
	 */
	public void showLesson() {
		// Covers the time before the query returns, a failed query and a course without articles.
		if(data == null || data.size() < 1){
			return;
		}
		// Clamps a stale index after data is replaced, e.g. with 3 articles an index of 5 becomes
		// 2.
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		ImageView ivLessonImage = (ImageView)findViewById(R.id.show_lesson_image);
		new ImageWare(ivLessonImage, lesson.getImage().getFileUrl(this), lesson.getImage().getFilename());
		showLessonName(lesson.getName(),lesson.getDescription());
		// The voice plays every time a lesson is shown, not only when the sound button is pressed.
		playSound();
	}
	/**
	 * 显示上一个课程
	 * 
	 * @param v
	 */
	@Override
	public void showPrevious(View v) {
		if(data != null){
			index--;
			// Wraps from the first article to the last, e.g. with 3 articles index 0 goes to -1
			// and then 2.
			if (index < 0) {
				index = data.size() - 1;
			}
			showLesson();
		}
	}
	/**
	 * 播放语音
	 */
	public void playSound() {
		if(Constant.voiceEnable){
			// lesson stays null until showLesson has run once, and an article may have no voice
			// file.
			if(lesson!= null && lesson.getVoice() != null){
				new SoundWare(lesson.getVoice().getFilename(), lesson.getVoice().getFileUrl(this));
			}
		}
	}
	/**
	 * 播放音效
	 */
	public void playEffect(View v) {
		playEffect();
	}

	public void playEffect() {
		if(Constant.voiceEnable){
			if(lesson!= null && lesson.getEffort() != null){
				new SoundWare(lesson.getEffort().getFilename(), lesson.getEffort().getFileUrl(this));
			}
		}
	}

	/**
	 * 语音Button的点击事件
	 * 
	 * @param v
	 */
	public void showSound(View v) {
		playSound();
	}
	/**
	 * 显示下一个课程
	 * 
	 * @param v
	 */
	@Override
	public void showNext(View v) {
		if(data != null){
			index++;
			// Wraps from the last article back to the first, e.g. with 3 articles index 2 goes to
			// 3 and then 0.
			if (index >= data.size()) {
				index = 0;
			}
			showLesson();
		}
	}
	@Override
	public void onDestroy() {
		// Constant.player is static state, so it is released and cleared before the superclass
		// teardown.
		if (Constant.player != null) {
			Constant.player.release();
			Constant.player = null;
		}
		super.onDestroy();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}
	@Override
	public String getTitleText() {
		return getString(R.string.read_learn);
	}
	
	public void queryArticle(String courseObjId) {
		// Without a connection no query is made, so data stays null and the navigation buttons do
		// nothing.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.error_network_disconnected, 3000).show();
		} else{
			dialog = ProgressDialog.show(this, "", getString(R.string.info_loading), true);
			// The user may close the dialog while the query is still running; the callbacks still
			// call dismiss on it.
			dialog.setCancelable(true);
			BmobQuery<Article> query = new BmobQuery<Article>();
			Course course = new Course();
			course.setObjectId(courseObjId);
			// A pointer needs only the objectId, so a bare Course built from the id is enough to
			// filter articles by their course field.
			query.addWhereEqualTo("course", new BmobPointer(course));
			query.findObjects(this, new FindListener<Article>() {
				@Override
				public void onSuccess(final List<Article> object) {
					// index is kept, and showLesson clamps it to the new list.
					data = object;
					showLesson();
					dialog.dismiss();
				}
				@Override
				public void onError(int code, String msg) {
					// On failure data keeps its previous value and only the dialog closes.
					dialog.dismiss();
				}
			});
		}
	}
}
