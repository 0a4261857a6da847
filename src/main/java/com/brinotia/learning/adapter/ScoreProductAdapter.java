/*
 * Lists products that can be bought with score, each row showing a title, a score cost and an
 * image. Rows reuse recycled views through a ViewHolder in the view's tag and are filled from the
 * OnlineProduct at that position.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.model.OnlineProduct;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.R;

import java.util.List;

public class ScoreProductAdapter extends BaseAdapter  {
	private Context context;
	private List<OnlineProduct> data;
	public ScoreProductAdapter(Context context, List<OnlineProduct> data) {
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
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
		// Returns the position rather than the product.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_score_product, null);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_product_score);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_product_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OnlineProduct product = data.get(position);
		holder.tvTitle.setText(product.getTitle());
		// The score gets the 分 suffix, so 300 becomes 300分; the concatenation also keeps setText
		// from treating the int as a resource id.
		holder.tvScore.setText(product.getScore() + "分");
		// The image comes from the icon URL, and a name derived from that same URL by
		// QuavotiaUtils.getFileName is passed alongside it.
		new GlideWare(holder.ivImage, context, product.getIcon(),
				QuavotiaUtils.getFileName(product.getIcon()), 1);
		return convertView;
	}
	
	class ViewHolder {
		TextView tvTitle;
		
		TextView tvScore;
		
		ImageView ivImage;
	}
}
