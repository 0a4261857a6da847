/*
 * Lists the built-in courses, marking each as a favourite or not from LocalFavDao before sorting,
 * and opens a course in study or game mode when tapped. The mode is an int, 1 for study and 2 for
 * game, kept under the key_mode setting and mirrored in two radio buttons; changeMode saves it and
 * the list click reads it. A favourite button on each row toggles the stored flag and, when
 * favouring, also sends a request to the data server.
 */
package com.brinotia.learning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.activity.local.GamePredefinedCourseActivity;
import com.brinotia.learning.activity.local.StudyPredefinedCourseActivity;
import com.brinotia.learning.adapter.CourseDataAdapter;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.LocalFavDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainCourseFragment extends BaseFragment implements OnItemClickListener {
	private List<Course> courses = new ArrayList<Course>();
	private CourseDataAdapter adapter;
	private int type;
	private LocalFavDao favDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_course, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// loadLessonData must run first: it creates the adapter that initModeView calls setType
		// on.
		loadLessonData();
		
		initModeView();
	}
	
	private void initModeView(){
		SettingDao dao = SettingDao.getInstance(getContext());
		// Falls back to study mode (1) when nothing is saved.
		type = Integer.parseInt(dao.getValue("key_mode", "1"));
		adapter.setType(type);
		if(type == 1){
			((RadioButton)getView().findViewById(R.id.rb_mode_study)).setChecked(true);
		}
		else {
			((RadioButton)getView().findViewById(R.id.rb_mode_game)).setChecked(true);
		}
	}
	
	public void loadLessonData() {
		courses = DB.findCourses(getActivity());
		sort();
		ListView lv = (ListView) getView().findViewById(R.id.select_lesson);
		adapter = new CourseDataAdapter(getActivity(), courses, onAction);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * Fav flags are set on every course before Collections.sort, so the ordering defined by Course
	 * sees their current values; a null or empty list is left as is.
	 */
	private void sort() {
		if (courses == null || courses.size() <= 0) {
			return;
		}
		if(favDao == null){
			favDao = LocalFavDao.getInstance(getContext());
		}
		for(Course course : courses){
			boolean isFav = favDao.isFav(course.getId());
			if (isFav) {
				course.setFav(1);
			} else {
				course.setFav(0);
			}
		}
		Collections.sort(courses);
	}
	
	public void changeMode(View view){
		if(getView() == null){
			return;
		}
		RadioButton rb = (RadioButton) getView().findViewById(R.id.rb_mode_study);
		if(rb == null){
			return;
		}
		// Any state other than study checked is treated as game mode (2).
		if(rb.isChecked()){
			type = 1;
		}
		else {
			type = 2;
		}
		adapter.setType(type);
		SettingDao dao = SettingDao.getInstance(getContext());
		dao.saveSetting("key_mode", "" + type);
		
		type = Integer.parseInt(dao.getValue("key_mode", "1"));
		initModeView();
		refresh();
	}
	
	public void refresh(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long lId) {
		// pos indexes the same list the adapter was built with, so the tapped row and the course
		// match.
		Course course = courses.get(pos);
		if(type == 1){
			Intent intent = new Intent(getActivity(), StudyPredefinedCourseActivity.class);
			intent.putExtra("param_1_", course.getId());
			startActivity(intent);
		}
		else if(type == 2){
			Intent intent = new Intent(getActivity(), GamePredefinedCourseActivity.class);
			intent.putExtra("param_1_", course.getId());
			startActivity(intent);
		}
	}
	
	private OnClickListener onAction = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold the course id as an Integer; the cast fails on any
			// other tag.
			int courseId = (Integer)v.getTag();
			if(favDao == null){
				favDao = LocalFavDao.getInstance(getContext());
			}
			if(favDao.isFav(courseId)){
				favDao.disfavCourse(courseId);
			}
			else {
				favDao.favCourse(courseId);
				DataInterface api = RetrofitUtils.buildDataServer().create(DataInterface.class);
				api.getCoursesFav(courseId).enqueue(new EmptyCallback());
			}
			
			// Only notifies the adapter; the courses list is not reloaded or resorted here.
			refresh();
		}
	};
}
