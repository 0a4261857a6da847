/*
 * Shows the locally stored courses in a list, lets the user favourite them, and opens each course
 * in either study or game mode. loadLessonData reads courses from DB, sort marks each one's
 * favourite flag from LocalFavDao and orders them, and a new CourseDataAdapter is bound to the
 * list. The mode is kept in the settingDao setting "key_mode" as 1 for study and 2 for game. Both
 * the adapter and the item-click routing read the mode, and changeMode rewrites it when the radio
 * buttons change.
 */
package com.brinotia.learning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.quavotia.data.Config;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.HttpUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CourseDataAdapter;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.LocalFavDao;
import com.brinotia.learning.view.local.GamePredefinedCourseActivity;
import com.brinotia.learning.view.local.StudyPredefinedCourseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private List<Course> lessons = new ArrayList<Course>();
	private CourseDataAdapter adapter;

	private LocalFavDao favDao;
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_course, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadLessonData must run first because initModeView calls adapter.setType, and the
		// adapter is only created in loadLessonData.
		loadLessonData();
		initModeView();
	}

	private void initModeView() {
		// The mode defaults to "1" when unset, and any value other than 1 checks the game button.
		// A stored value that is not a number makes parseInt throw.
		type = Integer.parseInt(settingDao.getValue("key_mode", "1"));
		adapter.setType(type);
		if(type== 1){
			RadioButton studyView = (RadioButton)getView().findViewById(R.id.rb_mode_study);
			studyView.setChecked(true);
		}else {
			RadioButton studyView = (RadioButton)getView().findViewById(R.id.rb_mode_game);
			studyView.setChecked(true);
		}
	}

	public void loadLessonData() {
		// Each call replaces the list and builds a new adapter, so the old adapter is dropped
		// rather than notified.
		lessons = DB.findCourses(getActivity());
		sort();
		ListView listView = (ListView) getView().findViewById(R.id.select_lesson);
		adapter = new CourseDataAdapter(getActivity(), lessons, onAction);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Sets every course's fav flag to 1 or 0 from the favourites store, then sorts by Course's own
	 * ordering. A null or empty list returns without touching the DAO.
	 */
	private void sort() {
		if (lessons == null || lessons.size() <= 0) {
			return;
		}

		if (favDao == null) {
			favDao = LocalFavDao.getInstance(getContext());
		}
		for (Course lesson : lessons) {
			if (favDao.isFav(lesson.getId())) {
				lesson.setFav(1);
			}else {
				lesson.setFav(0);
			}
		}
		Collections.sort(lessons);
	}


	/**
	 * Returns early if the view or the study button is missing. A checked study button gives 1,
	 * and anything else gives 2. The value is saved, read back and re-applied to the buttons and
	 * adapter before the list is redrawn.
	 */
	public void changeMode(View v) {
		if(getView()==null){
			return;
		}
		RadioButton studyView = (RadioButton)getView().findViewById(R.id.rb_mode_study);
		if(studyView==null){
			return;
		}
		if(studyView.isChecked()){
			type= 1;
		}else {
			type= 2;
		}
		adapter.setType(type);
		settingDao.saveSetting("key_mode", type+"");
		type = Integer.parseInt(settingDao.getValue("key_mode", "1"));
		initModeView();
		refresh();
	}

	@Override
	public void refresh() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tag holds the course id, not a position. Only adding a favourite sends the remote GET,
	 * on a background thread whose errors are ignored. The list is redrawn but not re-sorted.
	 */
	private View.OnClickListener onAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int cid = (Integer) v.getTag();
			if (favDao == null) {
				favDao = LocalFavDao.getInstance(getContext());
			}
			if (favDao.isFav(cid)) {
				favDao.disfavCourse(cid);
			} else {
				favDao.favCourse(cid);
				//remote request
				new Thread() {
					public void run() {
						try {
							HttpUtils.httpGet(Config.getInstance().getCourseApi() + "course/fav?id=" + cid);
						} catch (Exception ex) {
						}
					}
				}.start();
			}
			refresh();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes lessons directly. Study mode passes the id as "param_1_" and game
		// mode as "course_id". A mode other than 1 or 2 does nothing.
		Course lession = lessons.get(position);
		if (type == 1) {
			Intent selectLessonsIntent = new Intent(getActivity(),
					StudyPredefinedCourseActivity.class);
			selectLessonsIntent.putExtra("param_1_", lession.getId());
			startActivity(selectLessonsIntent);
		} else if (type == 2) {
			Intent selectLessonsIntent = new Intent(getActivity(),
					GamePredefinedCourseActivity.class);
			selectLessonsIntent.putExtra("course_id", lession.getId());
			startActivity(selectLessonsIntent);
		}
	}
}
