/*
 * Lists promotional tasks, each with a name, a score reward and an action button whose look
 * depends on the task's state. Availability and completion are checked through QuavotiaUtils on
 * every bind. Each button carries its Promote as the tag, so the single onOpenClick listener can
 * tell which task was tapped. Rows reuse recycled views through a ViewHolder in the view's tag.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.Promote;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.R;

import java.util.List;

public class PromoteListItemAdapter extends BaseAdapter {
	private Context context;
	private List<Promote> data;
	private View.OnClickListener onOpenClick;

	public PromoteListItemAdapter(Context context, List<Promote> data, View.OnClickListener onOpenClick) {
		this.context = context;
		this.data = data;
		this.onOpenClick = onOpenClick;
	}

	@Override
	public int getCount() {
		return data.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_promote_list, null);

			holder.image = (ImageView) convertView.findViewById(R.id.promote_image);
			holder.name = (TextView) convertView.findViewById(R.id.promote_name);
			holder.description = (TextView) convertView.findViewById(R.id.promote_desc);
			holder.action = (Button) convertView.findViewById(R.id.btn_action);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Promote promote = data.get(position);
		String name = promote.getName();
		// Tasks with a maximum above 1 show their progress; for example, name Share with a count
		// of 2 and a maximum of 5 gives Share(2/5).
		if (promote.getMaximum()>1) {
			name = name + "(" + QuavotiaUtils.getTaskCount(promote) + "/" + promote.getMaximum() + ")";
		}
		holder.name.setText(name);
		// The score is followed by the localized score suffix from resources.
		holder.description.setText(promote.getScore() + context.getString(R.string.info_score));
		holder.action.setTag(promote);
		holder.action.setOnClickListener(onOpenClick);

		// The button is hidden when the task is not available. When available, a completed task
		// shows the filled "take score" button with white text, and any other task shows the
		// bordered "start task" button in the theme colour.
		if (QuavotiaUtils.checkTaskAvailable(context, promote)) {
			holder.action.setVisibility(View.VISIBLE);
			if (QuavotiaUtils.checkTaskCompleted(context, promote)) {
				holder.action.setText(R.string.info_score_take);
				holder.action.setBackgroundResource(R.drawable.theme_style_button);
				holder.action.setTextColor(Color.WHITE);
			} else {
				holder.action.setText(R.string.info_score_start_task);
				holder.action.setBackgroundResource(R.drawable.button_theme_style_border);
				holder.action.setTextColor(context.getResources().getColor(R.color.theme_style));
			}
		} else {
			holder.action.setVisibility(View.GONE);
		}

		// The image is loaded with a key built from the promote id, so each promote keeps its own
		// entry.
		new ImageWare(holder.image, context, promote.getImage(), "cahce_promote"+promote.getId());

		return convertView;
	}

	class ViewHolder {
		ImageView image;

		TextView name;

		TextView description;
		
		Button action;
	}

}
