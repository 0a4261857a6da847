/*
 * Shows a list of Course entries, each row with its name and a picture loaded by GlideUtils from
 * the app's asset image folder, with image_holder as the placeholder. Rows are recycled through a
 * ViewHolder kept in each view's tag, and no click handling is attached here.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.model.data.Course;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.learning.R;

import java.util.List;

public class CustomCourseListAdapter extends BaseAdapter {
    Context context = null;
    private List<Course> courses;

    public CustomCourseListAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child lookups happen only when a row is first inflated; recycled rows take their cached
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_custom_course_list, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_course_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Course course = courses.get(position);

        //设置课名
        holder.tvName.setText(course.getName());
        // The same course image name is resolved against the bundled asset image folder.
        String url = "file:///android_asset/image/" + course.getImage();
        GlideUtils.setAssetImage(context,holder.ivIcon,url,R.drawable.image_holder,5);
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;
    }

}
