/*
 * Renders an order history list showing payment id, title, description with any feedback, icon,
 * price, status and create time. Each row reuses a recycled view through a ViewHolder in its tag,
 * then fills every field from the OnlineSalesOrder at that position. The price label and the
 * status text and colour are both picked from numeric codes on the order.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.data.Constant;
import cn.quavotia.model.OnlineSalesOrder;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrderListAdapter extends BaseAdapter  {
	Context context = null;
	private List<OnlineSalesOrder> orders;
	/**
	 * 构造函数,参入类型
	 * 
	 * @param context
	 *            Context
	 * @param orders
	 *            order数据
	 */
	public OrderListAdapter(Context context, List<OnlineSalesOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * 返回item个数
	 * 
	 * @return 总数
	 */
	@Override
	public int getCount() {
		return orders.size();
	}

	/**
	 * 获取对应item
	 * 
	 * @param position
	 *            item位置
	 * @return Object
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the order; callers who want the order must index the
		// list themselves.
		return position;
	}

	/**
	 * 获取对应position的item的id
	 * 
	 * @param position
	 *            item位置
	 * @return id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回对应position的Item
	 * 
	 * @param position
	 *            item位置
	 * @param convertView
	 *            view
	 * @param parent
	 *            parent
	 * @return view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_history, null);

			holder.tvPaymentId = (TextView) convertView.findViewById(R.id.tv_order_payment_id);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_order_description);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OnlineSalesOrder order = orders.get(position);
		holder.tvPaymentId.setText(order.getPaymentId());
		holder.tvTitle.setText(order.getTitle());
		String description = order.getDescription();
		// Feedback is added on its own line under the description only when StringUtils reports it
		// as not empty.
		if (!StringUtils.isEmpty(order.getFeedback())) {
			description += "\n" + order.getFeedback();
		}
		holder.tvDescription.setText(description);
		// Glide loads the icon source into the row's image view, replacing any image left from a
		// recycled row.
		Glide.with(context).load(order.getIcon()).into(holder.ivIcon);
		
		// Payment 1 shows the score with the 积分 suffix, for example 500积分; any other payment value
		// shows the price with 元, for example 12.5元.
		if (order.getPayment() == 1) {
			holder.tvPrice.setText(order.getScore() + "积分");
		} else {
			holder.tvPrice.setText(order.getPrice() + "元");
		}
		
		// Status codes: 0 (awaiting payment) and -1 (cancelled) show in red, 1 (paid) and 2
		// (delivery started) in blue, and 3 (completed) in dark green taken from resources.
		if (order.getStatus() == 0) {
			holder.tvStatus.setText(R.string.info_order_payment_required);
			holder.tvStatus.setTextColor(Color.RED);
		} else if (order.getStatus() == -1) {
			holder.tvStatus.setText(R.string.info_order_cancel);
			holder.tvStatus.setTextColor(Color.RED);
		} else if (order.getStatus() == 1) {
			holder.tvStatus.setText(R.string.info_order_payment_success);
			holder.tvStatus.setTextColor(Color.BLUE);
		} else if (order.getStatus() == 2) {
			holder.tvStatus.setText(R.string.info_order_deliver_start);
			holder.tvStatus.setTextColor(Color.BLUE);
		} else if (order.getStatus() == 3) {
			holder.tvStatus.setText(R.string.info_order_success);
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.dark_green));
		}
		// The create time is formatted with the shared Constant.DB_FORMAT.
		holder.tvCreateTime.setText(Constant.DB_FORMAT.format(order.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		TextView tvPaymentId;

		TextView tvTitle;
		
		TextView tvDescription;
		
		ImageView ivIcon;

		TextView tvPrice;
		
		TextView tvStatus;
		
		TextView tvCreateTime;
	}
}
