package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.quavotia.service.CourseDownloader;
import cn.quavotia.utils.StorageUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageWare {

	private ImageView iv;
	private Context context;
	private String imgName;
	/**
	 * Message 1 carries the stored image's name. The Handler binds to the looper of the thread
	 * that creates this object.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// image loaded
			case 1:
				if (iv != null && msg.obj != null) {
					// Sets the image only if the view's tag still names this image. This stops a
					// late download from overwriting a view that has since been tagged for another
					// image.
					if (imgName.equals(iv.getTag())) {
						iv.setImageBitmap(StorageUtils.loadStorageImage(context, (String) msg.obj));
					}
				}
				break;
			}
		}
	};

	public ImageWare(ImageView iv, Context context, int resId) {
		this.iv = iv;
		this.context = context;
		setImageFromResource(resId);
	}

	/** type is the caller's picture style (as in GlideWare); the picture shows as it is. */
	public ImageWare(ImageView iv, Context context, int resId, int type) {
		this(iv, context, resId);
	}

	public ImageWare(ImageView iv, Context context, String imgPath, String imgName) {
		super();
		this.context = context;
		this.iv = iv;
		this.imgName = imgName;
		loadNetworkImage(imgPath, imgName);
	}

	/** A course file that the older download screens saved under Constant.LOCAL_PATH. */
	public ImageWare(ImageView iv, String fileName) {
		this.iv = iv;
		iv.setImageBitmap(BitmapFactory.decodeFile(com.brinotia.learning.data.Constant.LOCAL_PATH + fileName));
	}

	public ImageWare(ImageView iv, String imgPath, String imgName) {
		this(iv, iv.getContext(), imgPath, imgName);
	}

	public ImageWare(ImageView iv, Context context, String imgName) {
		this.iv = iv;
		this.context = context;
		this.imgName = imgName;
		setImageFromAsset(imgName);
	}

	/**
	 * 加载图片是会根据不同下载情况 作出不同操作
	 * 
	 * 参数 urlPath 为图片完整地址
	 * 
	 */
	private void loadNetworkImage(String urlPath, String imgName) {

		if (iv != null) {
			// 设置标识
			iv.setTag(imgName);

			Bitmap bitmap = StorageUtils.loadStorageImage(context, imgName);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				CourseDownloader.loadImage(context, urlPath, imgName, hd);
			}

		}
	}

	/**
	 * 从res获取图片，并设置到imageview
	 * 
	 * @param resId
	 */
	public void setImageFromResource(int resId) {
		if (iv != null) {
			Bitmap bmp = null;
			try {
				// 获取InputStream
				InputStream is = context.getResources().openRawResource(resId);
				// 获取bitmap
				bmp = BitmapFactory.decodeStream(is);
				// If reading fails, bmp stays null and the view is cleared.
				is.close();
			} catch (IOException e) {
			}
			iv.setImageBitmap(bmp);
		}
	}

	/**
	 * 从assets获取图片，并设置到imageview
	 * 
	 * @param imgName
	 */
	public void setImageFromAsset(String imgName) {
		if (iv != null && imgName != null) {
			Bitmap image = null;
			try {
				// Only names without a dot get ".jpg", so "cat" opens "image/cat.jpg".
				if (!imgName.contains(".")) {
					imgName += ".jpg";
				}
				InputStream is = context.getResources().getAssets().open(imgName.startsWith("image/") ? imgName : "image/" + imgName);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv.setImageBitmap(image);
		}
	}
}
