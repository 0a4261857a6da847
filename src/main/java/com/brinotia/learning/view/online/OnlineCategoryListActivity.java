/*
 * Lists course categories, first from the local database and then refreshed from a web service.
 * onCreate binds the adapter to the shared data list, fills it from the stored categories, and
 * starts a background query. If the query returns a non-empty list, that list is saved to the
 * database and message 1 makes load() read the stored categories again on the handler's thread. A
 * tapped category opens the course list for its id.
 */
package com.brinotia.learning.view.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CategoryAdapter;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.view.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OnlineCategoryListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected ListView lvLesson;
	protected CategoryAdapter adapter;
	protected CourseDao dao;
	protected List<CourseType> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = CourseDao.getInstance(this);
		data = new ArrayList<CourseType>();
		// show() must run before load(), because load() notifies the adapter that show() creates.
		show();
		load();
		query();
	}

	private void load() {
		// The list is cleared before the refill, so a reload replaces the rows instead of
		// appending to them.
		data.clear();
		data.addAll(dao.loadStudy());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming only redraws the rows; it does not read the database again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void query() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			sendToastMessage(hd, getString(R.string.error_network_disconnected));
		} else {
			new Thread() {
				public void run() {
					try {

						String courseIndex = HttpUtils.httpGet(getResourceUrl());
						List<CourseType> courses = Constant.gson.fromJson(courseIndex, new TypeToken<List<CourseType>>() {
						}.getType());

						// A null or empty reply leaves the stored categories unchanged, and no
						// reload message is sent.
						if (courses != null && courses.size() > 0) {
							dao.saveCourseTypes(courses);
							hd.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						// Any failure in the fetch, parse or save is reported as a toast with the
						// exception message.
						sendToastMessage(hd, "列表错误:" + e.getMessage());
					}
				};
			}.start();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode, event);
	}

	public void show() {
		lvLesson = (ListView) findViewById(R.id.select_lesson);
		lvLesson.setOnItemClickListener(this);

		adapter = new CategoryAdapter(this, data, null);
		lvLesson.setAdapter(adapter);
	}

	private String getResourceUrl() {
		return "http://words-service.example/category";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_online_category_list;
	}

	@Override
	public String getTitleText() {
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CourseType category = data.get(position);
		Intent intent = new Intent(this, OnlineCourseListActivity.class);
		intent.putExtra("category_id", category.getId());
		startActivity(intent);
	}

	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				load();
				break;
			case 99:
				// Message 99 carries the toast text in msg.obj.
				Toast.makeText(OnlineCategoryListActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
}
