/*
 * Lists the courses of one category and lets the user favourite, download or remove them.
 * showCourse refills data from the local database and creates or refreshes the adapter.
 * queryCourse fetches the category index on a background thread, saves each course, and posts
 * message 1 so the list reloads on the main thread. Row actions toggle the favourite flag. Adding
 * a favourite can start a CourseDownloader that reports progress through hd and notifies the
 * server. Removing one asks whether to delete the course.
 */
package com.brinotia.learning.view.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.service.CourseDownloader;
import cn.quavotia.service.JsonParser;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.WebCourseAdapter;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected WebCourseAdapter adapter;

    /**
     * The adapter holds this same list object. showCourse refills it in place rather than
     * replacing it, so notifyDataSetChanged sees the new rows.
     */
    protected List<Course> data;

    protected CourseDao dao;

    /**
     * Looked up from the "category_id" extra, which falls back to 0 when absent.
     */
    protected CourseType category;

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_course_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = CourseDao.getInstance(this);
        data = new ArrayList<>();
        Intent intent = getIntent();
        int categoryId = intent.getIntExtra("category_id", 0);
        category = dao.getCourseType(categoryId);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        title.setText(category.getName());
        initCourse();
    }

    private void initCourse() {
        // showCourse must run first, since it creates the adapter that the ListView is given next.
        showCourse();
        ListView select = (ListView) findViewById(R.id.select_lesson);
        select.setAdapter(adapter);
        select.setOnItemClickListener(this);
        // The network refresh runs after the local rows are already shown.
        queryCourse();
    }

    public void showCourse() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        data.addAll(dao.getCourseByType(category.getType(), 0));
        if (adapter == null) {
            adapter = new WebCourseAdapter(this, data, onAction);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the rows, for example after returning from a course screen.
        hd.sendEmptyMessage(100);
    }

    public void queryCourse() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            // Offline, only a toast appears and the list keeps its local rows.
            sendToastMessage(hd, getString(R.string.error_network_disconnected));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread. The category's index URL is fetched and its JSON
                    // parsed into courses.
                    List<Course> list = JsonParser.parseCourseData(HttpUtils.httpGet(category.getQuavotiaIndexURL()));
                    if (list != null && list.size() > 0) {
                        for (Course course:list) {
                            course.setType(category.getType());
                            // Each fetched course is tagged with this category's type and state 0
                            // before saving. An empty or null result triggers no reload.
                            course.setState(0);
                            dao.saveUnempty(course);
                        }
                        hd.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any failure in fetching, parsing or saving is reported as a toast through
                    // hd, since this thread can't touch views.
                    sendToastMessage(hd, "列表错误:" + e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = data.get(position);
        // The whole list is shared through the static Data.data before the chosen course is
        // opened.
        Data.data = data;
        QuavotiaUtils.showCourse(this, course);
    }

    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 reloads from the database, 2 shows download progress, 99 shows msg.obj as a toast, and
            // 100 only redraws rows.
            switch (msg.what) {
                case 1:
                    showCourse();
                    break;
                case 2:
                    // Download progress (arg1 course id, arg2 percent) in the row's rate text.
                    View rate = findViewById(R.id.select_lesson).findViewWithTag(msg.arg1);
                    if (rate instanceof TextView) ((TextView) rate).setText(msg.arg2 + "%");
                    break;
                case 99:
                    Toast.makeText(OnlineCourseListActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 100:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private View.OnClickListener onAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the row position.
            int position = (Integer) v.getTag();
            final Course dto = data.get(position);
            final CourseDao courseDao = CourseDao.getInstance(OnlineCourseListActivity.this);
            Course course = courseDao.getCourse(dto.getId());
            // A course counts as not favourite when it has no local record or its fav is 0 or
            // below. It then becomes favourite with value 1.
            if (course == null || course.getFav() <= 0) {
                courseDao.favCourse(dto.getId(), 1);
                // A download starts when there is no local record or the course is not downloaded.
                if (course == null || course.getState() <= 0) {
                    //加入下载队列
                    CourseDownloader.start(getApplicationContext(), dto, hd);
                }
                //加入收录,向Server同步
                new Thread() {
                    @Override
                    public void run() {
                        try {

                            // Tells the server about the new favourite. Errors are ignored, and
                            // the local flag is already set.
                            HttpUtils.httpGet(Config.getInstance().getCourseApi() + "course/fav?id=" + dto.getId());
                        } catch (Exception e) {
                        }
                    }
                }.start();
            } else {
                // Unfavouriting happens at once. Deleting the course still needs confirmation.
                courseDao.favCourse(dto.getId(), 0);
                if (course.getState() >= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineCourseListActivity.this);
                    builder.setTitle(R.string.system_info);
                    builder.setMessage(R.string.info_confirm_remove);
                    builder.setPositiveButton(R.string.system_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            courseDao.deleteCourse(dto.getId());
                            hd.sendEmptyMessage(1);
                        }
                    });
                    // Cancel keeps the course files, but the favourite flag has already been
                    // cleared.
                    builder.setNegativeButton(R.string.system_cancel, null);
                    builder.setCancelable(true);
                    builder.show();
                }
            }
            // Reloads at once, before any dialog answer; a confirmed deletion reloads again.
            hd.sendEmptyMessage(1);
        }
    };

}
