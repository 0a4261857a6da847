/*
 * Renders search results that may be courses or games, each row with a name, description and
 * image, plus state and favourite icons for courses. Course rows prefer the copy stored in
 * CourseDao and fall back to one built by generateCourse from the result. updateCourse swaps in a
 * new result list and asks the list to redraw. Rows reuse recycled views through a ViewHolder in
 * the view's tag.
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
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.SearchResult;

import com.brinotia.learning.R;

import java.util.List;

public class SearchResultAdapter  extends BaseAdapter {

	Context context = null;
	private List<SearchResult> courses;
	private View.OnClickListener listener;

	/**
	 * 构造函数,参入类型
	 *
	 * @param context     Context
	 * @param courses     search result数据
	 * @param listener    onclick listener
	 */
	public SearchResultAdapter(Context context, List<SearchResult> courses, View.OnClickListener listener) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, null);

			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
			holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchResult course = courses.get(position);
		holder.tvName.setText(course.getName());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.tvDesc.setText(course.getDescription());
		// Result id as a string tag, for the shared listener to identify the row.
		holder.ibFav.setTag("" + course.getId());
		// The favourite button is hidden on every row; the COURSE branch below still sets its
		// listener and icon.
		holder.ibFav.setVisibility(View.GONE);
		// The full image address is the configured image server followed by the result's image
		// path, and the bare path is passed as the second argument.
		new GlideWare(holder.ivFace, context,
				Config.getInstance().getImageServer() + course.getImage() , course.getImage(), 1);

		// The category string picks the branch, either COURSE or GAME.
		switch (course.getCategory()) {
			case "COURSE":
				// The state icon shows when state is above 0, and the favourite icon is active
				// when fav is above 0.
				Course storedCourse = CourseDao.getInstance(context).getCourse(course.getId());
				if (storedCourse == null) {
					storedCourse = course.generateCourse();
				}
				if (storedCourse.getState() > 0) {
					holder.ivState.setVisibility(View.VISIBLE);
				} else {
					holder.ivState.setVisibility(View.GONE);
				}

				if (listener != null) {
					holder.ibFav.setOnClickListener(listener);
				}
				if (storedCourse != null && storedCourse.getFav()>0) {
					holder.ibFav.setImageResource(R.drawable.icon_fav_active);
				} else {
					holder.ibFav.setImageResource(R.drawable.icon_fav_inactive);
				}
				holder.tvLabel.setText("");
				break;
			case "GAME":
				// Games have no course state, so the state icon is hidden.
				holder.ivState.setVisibility(View.GONE);
				break;
		}

		return convertView;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the view rebinds from the new
	 * results; the adapter keeps the caller's list itself rather than a copy.
	 */
	public void updateCourse(List<SearchResult> courses) {
		this.courses = courses;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView ivFace;

		TextView tvName;

		ImageView ivState;

		ImageButton ibFav;

		TextView tvDesc;
		
		TextView tvLabel;
	}

}
