/*
 * Runs a coloring screen: a grid of color swatches next to a zoomable painting view that shows a
 * stored course picture. prepare loads the course and its lessons and builds the swatch grid.
 * showLesson then binds the picture and picks the first color, so the adapter has to exist before
 * showLesson runs. Tapping a swatch sets the same color on both the painting view and the adapter,
 * and a looping background track follows the voice flag.
 */
package com.brinotia.learning.view.online;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.quavotia.component.MatrixImageView;
import cn.quavotia.component.PaintOptionDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.ColorItemAdapter;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.BaseDownloadActivity;
import com.umeng.socialize.media.UMImage;

public class StudyFillColorActivity extends BaseDownloadActivity implements
		AdapterView.OnItemClickListener {

	private MatrixImageView paintView;
	private GridView colorView;

	private ColorItemAdapter adapter;
	protected MediaPlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVoice();
		LinearLayout lnlMyad = (LinearLayout)findViewById(R.id.ll_myad);
		initAd(lnlMyad);

	}

	/**
	 * When voice is on, this starts the looping background track. When voice is off, it stops and
	 * releases any existing player and clears the field, so onDestroy and later calls skip it.
	 */
	private void initVoice() {
		if (Data.voiceEnable) {
			player = MediaPlayer.create(getApplicationContext(), R.raw.game_bg);
			player.setLooping(true);
			player.start();
		} else if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private void initPattern() {
		colorView = (GridView) findViewById(R.id.gv_color_list);
		adapter = new ColorItemAdapter(this);
		colorView.setAdapter(adapter);
		colorView.setOnItemClickListener(this);
		// The sizing is posted so it runs after layout. Each cell is a tenth of the screen width,
		// so a 1080 px wide screen gives 108 px swatches.
		colorView.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout llColorList = (LinearLayout) findViewById(R.id.ll_color_list);
				adapter.setHeight(QuavotiaUtils.getScreenWidth(StudyFillColorActivity.this)/10);
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public String getTitleText() {
		return course.getName();
	}

	@Override
	protected void prepare() {
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		initPattern();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_study_fill_color;
	}

	public void onRightClick(View view) {
		new PaintOptionDialog(this, paintView).show();
	}

	@Override
	protected void showLesson() {
		paintView = (MatrixImageView) findViewById(R.id.civ_painting);
		paintView.setImageBitmap(StorageUtils.loadStorageImage(this, course.getId()+".png"));
		// Starting with the first palette entry keeps the grid highlight and the brush color in
		// step from the start.
		int curColor = Constant.COLORS[0];
		adapter.setColor(curColor);
		paintView.setCurColor(curColor);
		paintView.initListener();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is used directly as an index into Constant.COLORS.
		int color = Constant.COLORS[position];
		// paintView stays null until showLesson runs. A tap before then changes no color but still
		// plays the click sound.
		if (paintView != null) {
			paintView.setCurColor(color);
			adapter.setColor(color);
			adapter.notifyDataSetChanged();
		}
		MediaUtils.playResource(this.getApplicationContext(), R.raw.click);
	}

	@Override
	public void voiceSwitch(View view) {
		super.voiceSwitch(view);
		// The voice flag is read again after the base toggle, so the track starts or stops to
		// match it.
		initVoice();
	}
	
	@Override
	public void shareApp(View view) {
		// There is nothing to share until showLesson has created the painting view.
		if (paintView == null) {
			return;
		}
		UMImage image = new UMImage(this, paintView.getQRBitmap());
		ShareDialog dialog = new ShareDialog(this, image);
		dialog.show();
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
