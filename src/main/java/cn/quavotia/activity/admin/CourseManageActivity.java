/*
 * Lists the stored favourite courses: tapping a row opens that course, and the delete button
 * removes it from the database and reloads the list.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CourseManageAdapter;

import java.util.List;

/**
 * The favourite courses stored on the device: a tap opens one, the delete button removes it.
 */
public class CourseManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<Course> data;
    private CourseManageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("我的收藏");
        // The adapter keeps this same list object, so later updates must change it in place rather
        // than replace it.
        data = CourseDao.getInstance(this).getFavCourses();
        adapter = new CourseManageAdapter(this, data, onDelete);
        ListView lv = findViewById(R.id.lv_course);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into data because the adapter shows the list in order.
        QuavotiaUtils.showCourse(this, data.get(position));
    }

    /** The tag is the course id as text. */
    private View.OnClickListener onDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CourseDao dao = CourseDao.getInstance(CourseManageActivity.this);
            // The tag is turned back into a number, so a tag of "42" deletes course 42.
            dao.deleteCourse(Integer.parseInt(v.getTag().toString()));
            // Clearing and refilling the shared list, rather than assigning a new one, lets
            // notifyDataSetChanged show the rows that remain.
            data.clear();
            data.addAll(dao.getFavCourses());
            adapter.notifyDataSetChanged();
        }
    };
}
