/*
 * Lists online courses fetched page by page from the Bmob backend, either through a plain query
 * ordered by descending "order" or through a BQL string passed in the intent. Raw results build up
 * in data, and showData rebuilds courses from them for the adapter, so row positions match in both
 * lists. Each row's action button either removes a locally stored course after a confirmation or
 * starts a download. Download callbacks post to hd, which redraws the list or updates one row's
 * percentage. Tapping a row opens StudyDownloadCourseActivity for that course.
 */
package com.brinotia.learning.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SQLQueryListener;

import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.WebCourseAdapter;
import com.brinotia.learning.bmob.Course;
import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.listener.DownloadListener;
import com.brinotia.learning.service.CloseApplicationKeyEventHandler;
import com.brinotia.learning.service.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class WebCourseListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DownloadListener {
	private ListView lvLesson;
	private WebCourseAdapter adapter;

	/**
	 * Server results in load order; the index of each entry matches its row in courses and in the
	 * list.
	 */
	private List<Course> data;
	/** data as the course adapter shows it. */
	private List<cn.quavotia.model.data.Course> courses = new ArrayList<cn.quavotia.model.data.Course>();
	/**
	 * Number of rows loaded, compared with lastItem to tell when the end of the list is on screen.
	 */
	private int count;
	/**
	 * One past the last visible row position, set in onScroll.
	 */
	private int lastItem;
	private DownloadManager downloadManager;
	protected ProgressDialog dialog;
	private CourseDao courseDao;
	private String bql;

	/**
	 * Count of pages loaded so far, which is also the next page to ask for.
	 */
	private int page = 0;
	private static final int PAGE_SIZE = 15;
	/**
	 * The view tag holds the row's position in data. If CourseDao already has the course, the user
	 * is asked to remove it; otherwise the download starts.
	 */
	private View.OnClickListener onAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final Course dto = data.get(position);
			final CourseDao courseDao = new CourseDao(WebCourseListActivity.this);
			cn.quavotia.model.data.Course cdto = courseDao.getCourse(dto.getId());
			if (cdto != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebCourseListActivity.this);
				builder.setTitle(R.string.system_info);
				builder.setMessage(R.string.info_confirm_remove);
				builder.setPositiveButton(R.string.system_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								// Only the local copy is deleted; data and courses keep the entry,
								// and the adapter redraws the rows.
								courseDao.deleteCourse(dto.getId());
								adapter.notifyDataSetChanged();
							}
						});
				builder.setNegativeButton(R.string.system_cancel, null);
				builder.setCancelable(true);
				builder.show();
			} else {
				downloadManager.download(dto);
			}
		}
	};
	
	/**
	 * Message 1 redraws the whole list. Message 2 carries a course id in arg1 and a percentage in
	 * arg2 for that course's row.
	 */
	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				TextView tvProgress = getProgressViewByCourse(msg.arg1);
				// The row is null when it is not on screen, and then that progress update is
				// dropped.
				if(tvProgress != null) {
					tvProgress.setText(msg.arg2 + "%");
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bql = getIntent().getStringExtra("bql");
		courseDao = new CourseDao(this);
		downloadManager = new DownloadManager(this);
		downloadManager.setDownloadListener(this);
		data = new ArrayList<Course>();
		showCourse();
		queryCourse();
	}
	

	/**
	 *	query course from server.
	 */
	public void queryCourse() {
		queryCourse(false);
	}
	
	/**
	 * Query data from server.
	 * @param isRefresh The query mode: true means get data from the server, false means get data from the cache.
	 */
	public void queryCourse(final boolean isRefresh) {
		// Without a network nothing is queried and page stays the same.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.error_network_disconnected, 3000).show();
		} else {
			BmobQuery<Course> query = new BmobQuery<Course>();
			// Skips all pages already loaded; for example, page 2 skips 30 rows and asks for up to
			// 15 more.
			query.setSkip(page * PAGE_SIZE);
			query.setLimit(PAGE_SIZE);
			query.order("-order");
			// A refresh prefers the network and falls back to the cache; a normal load prefers the
			// cache.
			if (isRefresh) {
				query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
			} else {
				query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
			}

			// A null or empty bql uses the ordered object query; any other value is run as a BQL
			// query on the same paging settings.
			if (this.bql == null || "".equals(this.bql)) {
				query.findObjects(this, new FindListener<Course>() {

					@Override
					public void onSuccess(List<Course> object) {
						// Without a refresh, new results are appended, so the loaded pages add up.
						if(isRefresh) {
							data.clear();
						}
						data.addAll(object);
						page++;
						showData();
						count = data.size();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(int code, String msg) {
					}
				});
			} else {
				query.setSQL(bql);
				query.doSQLQuery(this, new SQLQueryListener<Course>() {
					@Override
					public void done(BmobQueryResult<Course> result, BmobException e) {
						if (e == null) {
							if(isRefresh) {
								data.clear();
							}
							data.addAll(result.getResults());
							page++;
							showData();
							Log.d("Jordan", "data list size=" + data.size());
							if (data != null) {
								count = data.size();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * The adapter is bound to courses, not data, so showData must rebuild courses before each
	 * notifyDataSetChanged.
	 */
	public void showCourse() {
		lvLesson = (ListView) findViewById(R.id.select_lesson);
		lvLesson.setOnScrollListener(this);
		lvLesson.setOnItemClickListener(this);
		adapter = new WebCourseAdapter(this, courses,
				onAction);
		lvLesson.setAdapter(adapter);
	}

	/**
	 * Rebuilds the whole display list from data each time, converting each entry with toCourse.
	 */
	private void showData() {
		courses.clear();
		for (Course c : data) {
			courses.add(c.toCourse());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_online_course;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.online_course);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with row 3 the first visible and 10 rows on screen, lastItem is 13.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once scrolling stops with the final loaded row visible. With 15 rows
		// loaded and rows 0-14 on screen, page 1 is asked for; page advances only once a page has
		// loaded, so one that could not load is asked for again.
		if (lastItem == count && SCROLL_STATE_IDLE == scrollState) {
			queryCourse();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes data, since courses mirrors it one to one.
		final Course course = data.get(position);
		Intent intent = new Intent(this, StudyDownloadCourseActivity.class);
		intent.putExtra("course_id", course.getId());
		intent.putExtra("course_object_id", course.getObjectId());
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// CloseApplicationKeyEventHandler gets the key first; the normal handling runs only if it
		// returns false.
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode,event);
	}


	/**
	 * find the text view by course.
	 * @param course the course id
	 * @return the progress view of the course, or null if it is not visible
	 */
	private TextView getProgressViewByCourse(int course) {
		// Only row views currently attached to the list are searched. Each row's progress text is
		// expected to carry its course id as an Integer tag.
		for (int i = 0; i < lvLesson.getChildCount(); i++) {
			View v = lvLesson.getChildAt(i);
			TextView tvProgress = (TextView) v.findViewById(R.id.tv_course_rate);
			if ((Integer) tvProgress.getTag() == course)
				return tvProgress;
		}
		return null;
	}

	@Override
	public void onProgress(Course course) {
		if (course != null) {
			// Progress goes through hd instead of touching views here; the row is looked up by
			// course id when the message is handled.
			Message mes = new Message();
			mes.what = 2;
			mes.arg1 = course.getId();
			mes.arg2 = course.getProcess();
			hd.sendMessage(mes);
		}
	}

	@Override
	public void onStateChange(Course course) {
		// Any state change redraws every row.
		hd.sendEmptyMessage(1);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn on return, so they show the current state after any downloads or
		// removals.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
