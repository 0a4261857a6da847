/*
 * Binds a list of CourseType entries to list rows, recycling row views through a ViewHolder kept
 * in each row's tag. Each row shows the name, an optional label, a favorite icon and an image
 * loaded through GlideWare. For types 1000 and above, whether the label shows depends on how many
 * lessons CourseDao reports for that entry. The favorite button carries the row position as its
 * tag and forwards clicks to the listener passed in, so that listener reads the tag to learn which
 * entry was tapped.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    Context context = null;
    private List<CourseType> courses;
    private View.OnClickListener onAction;
    private CourseDao courseDao;

    public CategoryAdapter(Context context, List<CourseType> courses,
                       View.OnClickListener onAction) {
        this.context = context;
        this.courses = courses;
        this.onAction = onAction;
        // The CourseDao singleton is fetched once here and reused by every getView call for the
        // lesson count lookup.
        this.courseDao = CourseDao.getInstance(this.context);
    }


    @Override
    public int getCount() {
        // The list must not be null; it is held by reference, so changes made to it by the caller
        // show up after notifyDataSetChanged.
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CourseType; callers wanting the entry index the
        // list they passed in.
        return position;
    }

    private class ViewHolder {
        ImageView iv;
        ImageButton ib;
        TextView tvLabel;
        TextView tv;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its
        // children are looked up once and cached in the tag; later calls reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_layout, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.course_image);
            holder.tv = (TextView) convertView.findViewById(R.id.course_name);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
            holder.ib = (ImageButton) convertView.findViewById(R.id.ib_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseType category = courses.get(position);

        holder.tv.setText(category.getName());
        // Cleared first because a recycled row may still hold the previous entry's label, and both
        // branches below can leave it unset.
        holder.tvLabel.setText("");
        // For types 1000 and above the label shows only while fewer lessons are stored than the
        // entry's amount; e.g. 3 stored of 10 shows it, while 10 of 10 leaves it blank.
        if (category.getType()>=1000) {
            // 已下载的课数少于总课数时才显示标签
            int current = courseDao.getLessonAmountByType(category.getId());
            if (current<(category.getAmount())){
                holder.tvLabel.setText(category.getLabel());
            }

        }else if (!StringUtils.isEmpty(category.getLabel())) {
            holder.tvLabel.setText(category.getLabel());
        }

        holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (category != null && category.getFav() > 0) {
            holder.ib.setImageResource(R.drawable.quavotia_icon_favorite_yes);
        } else {
            holder.ib.setImageResource(R.drawable.quavotia_icon_favorite_no);
        }

        // The position tag lets the single shared onAction listener tell which row's button was
        // pressed.
        holder.ib.setTag(position);
        holder.ib.setOnClickListener(onAction);

        new GlideWare(holder.iv, context, category.getImageUrl(), 1);
        return convertView;
    }
}
