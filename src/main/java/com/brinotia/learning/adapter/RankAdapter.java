/*
 * Shows a ranking list of names and scores, numbering the rows by their position. The row whose
 * user id equals this device's unique id from UniqueIDUtils shows an image in place of its number.
 * Rows reuse recycled views through a ViewHolder in the view's tag.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.model.Rank;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	Context context = null;
	private List<Rank> ranks;

	/**
	 * 构造函数,参入类型
	 *
	 * @param context     Context
	 * @param ranks       rank数据
	 */
	public RankAdapter(Context context, List<Rank> ranks) {
		this.context = context;
		this.ranks = ranks;
	}

	/**
	 * 返回item个数
	 *
	 * @return 总数
	 */
	@Override
	public int getCount() {
		return ranks.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_rank_row, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_rank_name);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_rank_score);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_rank_age);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_rank_number);
			holder.ivNumber = (ImageView) convertView.findViewById(R.id.iv_rank_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Rank rank = ranks.get(position);
		String name = rank.getName();
		// A null or empty name falls back to the default name string.
		if (name==null||"".equals(name)) {
			name = context.getString(R.string.info_default_name);
		}
		holder.tvName.setText(name);
		// The score is turned into a string because setText with a bare int would be read as a
		// resource id.
		holder.tvScore.setText(rank.getScore() + "");
		// Both visibilities are set in each branch so that a recycled row switches cleanly between
		// the image and the number. Numbers start at 1: position 0 shows "1" and position 9 shows
		// "10".
		if (UniqueIDUtils.getUniqueId(context).equals(rank.getUserId())) {
			holder.tvNumber.setVisibility(View.GONE);
			holder.ivNumber.setVisibility(View.VISIBLE);
		} else {
			holder.tvNumber.setVisibility(View.VISIBLE);
			holder.ivNumber.setVisibility(View.GONE);
			holder.tvNumber.setText((position + 1) + "");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;

		TextView tvScore;

		TextView tvAge;

		TextView tvNumber;

		ImageView ivNumber;
	}

}
