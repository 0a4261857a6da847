package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.model.KeyWord;

import com.brinotia.learning.R;

import java.util.List;

/**
 * Shows one keyword name per row from the given list. The list is read on every call, so changes
 * to it show after notifyDataSetChanged.
 */
public class KeywordAdapter extends BaseAdapter {

	private Context context;
	private List<KeyWord> data;

	/**
	 * 构造函数,参入类型
	 *
	 * @param context   Context
	 * @param data      keyword数据
	 */
	public KeywordAdapter(Context context, List<KeyWord> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 返回item个数
	 *
	 * @return 总数
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 获取对应item
	 *
	 * @param position item位置
	 * @return Object
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position, not the KeyWord. Callers look the item up in their own list.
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
		// The layout is inflated only when there is no recycled view. Otherwise the holder is read
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_keyword, null);

			holder.tvWord = (TextView) convertView.findViewById(R.id.tv_keywords);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KeyWord keyWord = data.get(position);
		holder.tvWord.setText(keyWord.getName());
		return convertView;
	}

	/**
	 * 通过ViewHolder得到控件对象
	 *
	 */
	class ViewHolder {
		TextView tvWord;
	}
}
