/*
 * Lists every course from the database and opens CustomCourseActivity for the tapped one, passing
 * its id in the "param_1_" extra that CustomCourseActivity reads.
 */
package com.brinotia.learning.activity.assit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CustomCourseListAdapter;
import com.brinotia.learning.db.DB;

import java.util.ArrayList;
import java.util.List;

public class CustomCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private CustomCourseListAdapter adapter;
	/**
	 * The adapter and the click handler share this list, so a row position maps straight to its
	 * course.
	 */
	private List<Course> courses = new ArrayList<Course>();
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_course_list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.setting_custom_course);
		courses = DB.findCourses(getApplicationContext());
		adapter = new CustomCourseListAdapter(getApplicationContext(), courses);
		listView = (ListView) findViewById(R.id.course_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter was built from, so row 0 is the first course
		// returned by findCourses.
		Course course = courses.get(position);
		Intent intent = new Intent(this, CustomCourseActivity.class);
		intent.putExtra("param_1_", course.getId());
		startActivity(intent);
	}
}
