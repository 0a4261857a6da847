/*
 * Shows the locally available courses in a list and sends a tapped course to a study or game
 * screen, chosen by a mode stored under "key_mode" and by the course's own type. onCreate reads
 * the mode and checks its radio button, then binds the adapter to the shared courses list before
 * filling that list. loadLocalCourse fills the list from the database, both on start and on every
 * resume. The scroll callbacks also call loadLocalCourse when the list settles at a particular
 * item. The courses list and count are shared by the adapter, the click handler and the scroll
 * check.
 */
package com.brinotia.learning.view.local;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CourseDataAdapter;
import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.service.UpdateManager;
import com.brinotia.learning.view.assit.SettingActivity;
import com.brinotia.learning.view.base.BaseActivity;
import com.brinotia.learning.view.online.GameOnlineCourseActivity;
import com.brinotia.learning.view.online.StudyOnlineCourseActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private List<Course> courses = new ArrayList<Course>();
	private CourseDataAdapter adapter;
	private int page = 0;
	private int type;
	private boolean lastPage = false;
	/**
	 * lastItem is the index of the last visible row, written by onScroll; count mirrors
	 * courses.size() after each load.
	 */
	private int lastItem, count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing setting defaults to "1", so the first launch opens in study mode.
		type = Integer.parseInt(settingDao.getValue("key_mode", "1"));
		initModeView();

		// loadLessonData must run first, because loadLocalCourse calls notifyDataSetChanged on the
		// adapter it creates.
		loadLessonData();
		loadLocalCourse();
	}

	public void initUpdateManager() {
		UpdateManager manager = new UpdateManager(this);
		try {
			manager.queryVersion(false);
		} catch (Exception e) {
			Log.e(getClass().getName(), "check new version error~~~");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_lessons;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.read_learn);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Course course = courses.get(position);

		// Mode 1 opens the study screens and mode 2 the game screens; course type 2 picks the
		// online screen and any other type the predefined one.
		if (type == 1) {
			if (course.getType() == 2) {
				// 在线课程
				Log.w(getClass().getName(), "start to study course = :" + course.getId());
				Intent intent = new Intent(this, StudyOnlineCourseActivity.class);
				intent.putExtra("course_id", course.getId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, StudyPredefinedCourseActivity.class);
				// The predefined study screen receives the id under "param_1_", while the other
				// three screens read "course_id".
				intent.putExtra("param_1_", course.getId());
				startActivity(intent);
			}
		} else if (type == 2) {
			if (course.getType() == 2) {
				// 在线课程
				Intent intent = new Intent(this, GameOnlineCourseActivity.class);
				intent.putExtra("course_id", course.getId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, GamePredefinedCourseActivity.class);
				intent.putExtra("course_id", course.getId());
				startActivity(intent);
			}
		}
	}

	public void loadLessonData() {
		ListView lvLesson = (ListView) findViewById(R.id.select_lesson);

		adapter = new CourseDataAdapter(this, courses, null);
		count = courses.size();
		lvLesson.setAdapter(adapter);

		lvLesson.setOnItemClickListener(this);
		lvLesson.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps the reload from running before onCreate has built the adapter.
		if (adapter != null) {
			loadLocalCourse();
		}
	}

	public void showSetting(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	public void changeMode(View view) {
		RadioButton rbStudy = (RadioButton) findViewById(R.id.rb_mode_study);
		if (rbStudy.isChecked()) {
			type = 1;
		} else {
			type = 2;
		}
		settingDao.saveSetting("key_mode", "" + type);
		// The value is read back from the settings, so type always matches what was stored.
		type = Integer.parseInt(settingDao.getValue("key_mode", "1"));
		initModeView();
	}

	private void initModeView() {
		if (type == 1) {
			RadioButton rbStudy = (RadioButton) findViewById(R.id.rb_mode_study);
			rbStudy.setChecked(true);
		} else {
			RadioButton rbGame = (RadioButton) findViewById(R.id.rb_mode_game);
			rbGame.setChecked(true);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A reload only happens once scrolling has stopped and the last visible index equals the
		// stored count.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadLocalCourse();
		}
	}

	private void loadLocalCourse() {
		CourseDao dao = new CourseDao(this);
		List<Course> dbCourse = dao.loadAvaleableCourse();
		if (dbCourse == null || dbCourse.size() < 30) {
			lastPage = true;
		}

		for (Course dto : dbCourse) {
			// Courses already in the list, as judged by contains, are skipped, so repeated reloads
			// on resume or scroll do not add duplicate rows.
			if (!courses.contains(dto)) {
				courses.add(dto);
			}
		}

		count = courses.size();
		adapter.notifyDataSetChanged();

		if (!lastPage) {
			page++;
		}
	}
}
