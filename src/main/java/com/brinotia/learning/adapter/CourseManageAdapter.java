/*
 * Shows a list of courses, each row with a delete button, a state icon and a "new" or "update"
 * label. Each row takes its name and image from the passed list but reads state and times from the
 * copy in CourseDao when one is stored, falling back to the list item otherwise. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag. All delete buttons share one click
 * listener, which tells the rows apart by the tag on each button.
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
import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;

import java.util.List;

public class CourseManageAdapter extends BaseAdapter {

	Context context = null;
	private List<Course> courses;
	private View.OnClickListener listener;

	/**
	 * 构造函数,参入类型
	 *
	 * @param context     Context
	 * @param courses     course数据
	 * @param listener    onclick listener
	 */
	public CourseManageAdapter(Context context, List<Course> courses, View.OnClickListener listener) {
		this.context = context;
		this.courses = courses;
		this.listener = listener;
	}

	/**
	 * 返回item个数
	 *
	 * @return 总数
	 */
	@Override
	public int getCount() {
		return courses.size();
	}

	/**
	 * 获取对应item
	 *
	 * @param position item位置
	 * @return Object
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * 获取对应position的item的id
	 *
	 * @param position item位置
	 * @return id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回对应position的Item
	 *
	 * @param position    item位置
	 * @param convertView view
	 * @param parent      parent
	 * @return view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_list, null);

			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
			holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course course = courses.get(position);
		holder.tvName.setText(course.getName());
		// The stored copy is looked up by id on every bind, so its state and times take precedence
		// over the list item's.
		Course storedCourse = CourseDao.getInstance(context).getCourse(course.getId());
		if (storedCourse == null) {
			storedCourse = course;
		}

		if (storedCourse.getState() > 0) {
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}
		new GlideWare(holder.ivFace, context, course.getImageUrl(),
				course.getImage(), 1);
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Course id as a string, so the shared listener can find which row's button was pressed.
		holder.ibFav.setTag("" + course.getId());
		if (listener != null) {
			holder.ibFav.setOnClickListener(listener);
		}
		holder.ibFav.setImageResource(R.drawable.btn_delete);
		// Cleared first so that a recycled row's old label does not stay when neither rule below
		// sets one.
		holder.tvLabel.setText("");

		// A course with no current time yet is labelled new if its last time was under 7 * 24 *
		// 3600 * 1000 * 1.125 = 680,400,000 ms ago, which is 7.875 days; for example, 7 days ago
		// shows the label and 8 days does not.
		if (storedCourse==null || storedCourse.getCurrentTime() <= 0) {
			long period = System.currentTimeMillis() - storedCourse.getLastTime();
			if (period < (7 * 24 * 3600L * 1000)*1.125) {
				holder.tvLabel.setText(R.string.system_new);
			}
		} else {
			// The update label shows when the stored current time is older than the last time.
			if (storedCourse.getCurrentTime() < storedCourse.getLastTime()) {//需要更新
				holder.tvLabel.setText(R.string.system_update);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivFace;

		TextView tvName;

		ImageView ivState;

		ImageButton ibFav;
		
		TextView tvLabel;
	}

}
