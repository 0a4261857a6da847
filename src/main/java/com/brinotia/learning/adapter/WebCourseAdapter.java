/*
 * Binds Course entries to rows built from the category row layout, recycling them with a
 * ViewHolder kept in each view's tag. For each row it reads the stored copy of the course from
 * CourseDao by id: a positive state shows the state icon, a positive fav value picks the filled
 * favorite icon, and a missing record shows neither. The favorite button carries the row position
 * as its tag for the shared click listener, and the progress text view is tagged with the course
 * id. updateView maps a data index to its on-screen row in a given ListView.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;

import java.util.List;

public class WebCourseAdapter extends BaseAdapter {

    Context context = null;
    private List<Course> courses;
    private CourseDao courseDao;
    private View.OnClickListener onAction;

    public WebCourseAdapter(Context context, List<Course> courses,
                      View.OnClickListener onAction) {
        this.context = context;
        this.courses = courses;
        this.onAction = onAction;
        // The CourseDao singleton is reused for the per-row lookup in getView.
        this.courseDao = CourseDao.getInstance(this.context);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView iv;
        ImageView ivState;
        ImageButton ib;
        TextView tv;
        TextView tvLabel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Same layout as CategoryAdapter, with the course_state icon view also cached here.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_layout, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.course_image);
            holder.tv = (TextView) convertView.findViewById(R.id.course_name);
            holder.ib = (ImageButton) convertView.findViewById(R.id.ib_action);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
            holder.ivState = (ImageView) convertView.findViewById(R.id.course_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Course course = courses.get(position);

        holder.tv.setText(course.getName());
        holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
        new GlideWare(holder.iv, context, course.getImageUrl(), 1);

        // Forced visible on each bind, so a recycled row always shows the button.
        holder.ib.setVisibility(View.VISIBLE);

        // The list entry supplies the name and image, while state and fav come from the stored
        // record fetched by id; a null result means no stored record, and both checks below treat
        // it like zero.
        Course courseInfo = courseDao.getCourse(course.getId());

        if (courseInfo != null && courseInfo.getState() > 0) {
            holder.ivState.setVisibility(View.VISIBLE);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }

        if (courseInfo != null && courseInfo.getFav() > 0) {
            holder.ib.setImageResource(R.drawable.quavotia_icon_favorite_yes);
        } else {
            holder.ib.setImageResource(R.drawable.quavotia_icon_favorite_no);
        }

        // The list screen finds a course's progress text by this tag.
        convertView.findViewById(R.id.tv_course_rate).setTag(course.getId());

        // This tag is the position, not the id, so the listener indexes the courses list with it.
        holder.ib.setTag(position);
        holder.ib.setOnClickListener(onAction);

        return convertView;
    }

    /**
     * 取出数据索引对应的可见列表项的控件
     *
     * @param listView
     * @param position 数据的索引
     */
    public void updateView(ListView listView, int position) {
        // Converts the data index to a child index: e.g. first visible 10 and position 12 give
        // child 2; rows scrolled off screen fall outside 0 to childCount minus 1 and are skipped.
        int visPosition = position - listView.getFirstVisiblePosition();
        if (visPosition >= 0 && visPosition < listView.getChildCount()) {
            View view = listView.getChildAt(visPosition);
            ViewHolder holder = (ViewHolder) view.getTag();
        }
    }
}
