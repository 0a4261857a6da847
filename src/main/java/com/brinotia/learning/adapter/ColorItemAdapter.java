/*
 * Feeds a list or grid of colour swatches, one row for each entry in Constant.COLORS. Each row
 * reuses the recycled view's holder when one is given, paints the swatch, and marks it with a tick
 * icon when it equals the selected colour held in color. Callers change color and height through
 * the setters, and the list must be redrawn before the change shows.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.quavotia.data.Constant;

import com.brinotia.learning.R;

public class ColorItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Selected swatch value; it stays 0 until setColor is called, so no swatch is ticked unless a
	 * COLORS entry equals 0.
	 */
	private int color=0;
	/**
	 * Row image height in pixels; 0 or less keeps the height from the inflated layout.
	 */
	private int height=0;

	/**
	 * 构造函数,参入类型
	 *
	 * @param context
	 *            Context
	 *
	 */
	public ColorItemAdapter(Context context) {
		this.context = context;

	}

	/**
	 * 返回item个数
	 *
	 * @return 总数
	 */
	@Override
	public int getCount() {
		return Constant.COLORS.length;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_color, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_item_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int swatchColor = Constant.COLORS[position];
		holder.image.setBackgroundColor(swatchColor);

		if (color == swatchColor) {
			holder.image.setImageResource(R.drawable.icon_selected);
		} else {
			// Clears the tick so that a recycled row that showed the selection does not keep it.
			holder.image.setImageBitmap(null);
		}
		// Applied only when positive; for example setHeight(120) makes every swatch 120 pixels
		// high, while 0 leaves the layout's own height.
		if (height>0) {
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			lp.height = height;
			holder.image.setLayoutParams(lp);
		}
		return convertView;
	}

	/**
	 * 通过ViewHolder得到控件对象
	 *
	 */
	class ViewHolder {
		ImageView image;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
