/*
 * Feeds a list with one row per Feedback, reusing recycled row views and filling in the
 * description and creation time.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.learning.R;
import com.brinotia.learning.bmob.Feedback;

import java.util.List;

/**
 * The sent feedback messages, each with its time.
 */
public class FeedbackItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so later changes to the list show after notifyDataSetChanged.
	 */
	private List<Feedback> data;

	public FeedbackItemAdapter(Context context, List<Feedback> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. A recycled row is refilled below, so every
		// text must be set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_feedback_item, parent, false);
		}
		Feedback feedback = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_feedback_description)).setText(feedback.getDescription());
		((TextView) convertView.findViewById(R.id.tv_feedback_time)).setText(feedback.getCreatedAt());
		return convertView;
	}
}
