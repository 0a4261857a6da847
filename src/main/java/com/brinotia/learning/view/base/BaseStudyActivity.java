/*
 * A base Android activity for stepping through the lessons of one course. It loads the lessons for
 * the course id passed in the intent and moves an index through them, wrapping at both ends.
 * Drawing a lesson and playing its audio are left to subclasses through showLesson, playSound and
 * playEffect. The playback state lives in interrupted and isWaitting: when a clip ends, the
 * listener marks it as waiting unless the user stopped it, and 2.5 seconds later the handler
 * advances, repeats or stops according to playMode. A writing panel shows one tapped Chinese
 * character on a PaintView that is created lazily and highlights the matching character view.
 */
package com.brinotia.learning.view.base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.PaintView;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.DB;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这个类主要实现了基本的单词学习功能，
 * 如果不需要书写，则子类不调用showWriteFirst()方法，同时继承这个类即可
 * 主要实现了 上一页 下一页 播放和停止 循环控制 显示 等功能
 */
public abstract class BaseStudyActivity extends BaseADActivity {

	/**
	 * 记录当前学习的内容
	 */
	protected Lesson lesson;
	
	protected CourseDao courseDao ;
	
	/**
	 * The field starts at 2, but showPlayer overwrites it from the stored setting, which defaults
	 * to 0.
	 */
	protected int playMode = 2;//0 1 2--不循环，单曲循环，列表循环
	protected int courseId = 0;
	
	protected List<Lesson> data;
	protected int index = 0;

	/**
	 * 判断播放音频是否被人为中断，如果被中断，则不管是什么模式，都不继续播放了，同时设置按钮为播放
	 */
	protected boolean interrupted = false;
	/**
	 * 判断播放音频是否播放完毕，但还处于等待状态，此时按用户操作需要继续播放
	 */
	protected boolean isWaitting = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		//保持屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		//初始化内购信息
		initPayment();
		courseDao = CourseDao.getInstance(this);
        // The course id falls back to 1 when the intent carries no such extra.
        courseId = getIntent().getIntExtra("param_1_", 1);

        data = DB.findLessonsByCourseId(getApplicationContext(), courseId);
        
        super.initAd((LinearLayout)findViewById(R.id.ll_myad));
    }

	/**
	 * 显示上一页
	 * @param v 这个实际没有，主要用于布局文件
	 */
	public void showPrevious(View v) {
		// Wraps backwards: with 5 lessons, index 0 becomes -1 and then 4.
		index -- ;
		if(index < 0) {
			index = data.size() - 1 ;
		}
		showLesson();
	}

	/**
	 * 显示下一页
	 * @param v 这个实际没有，主要用于布局文件
	 */
	public void showNext(View v){
		index ++ ;
		// Wraps forwards: with 5 lessons, index 4 becomes 5 and then 0.
		if(index >= data.size()) {
			index = 0 ;
		}
		showLesson();
	}

	/**
	 * 播放或停止 语音
	 * @param v 这个实际没有，主要用于布局文件
	 */
	public void showCurrent(View v) {
		// A tap starts playback only when nothing is playing and no repeat is pending. Otherwise
		// the tap acts as stop, and interrupted keeps the completion path from continuing.
		if(!MediaUtils.isPlaying() && !isWaitting){
			playSound();
		}
		else{
			interrupted = true ;
			isWaitting = false ;
			MediaUtils.pause() ;
			showPlayer();
		}
		
		showPlayer();
	}

	public void playEffect(View v) {
		playEffect();
	}

	public void showSound(View v){
		playSound();
	}
	
	protected String writeText ;
	protected PaintView mPaintView;
	
	protected List<TextView> words = new ArrayList<TextView>();
	/**
	 * 显示第一个书写汉字
	 * @param v 这个实际没有，主要用于布局文件
	 */
	public void showWriteFirst(View v) {
		String name = getLessonName() ;
		// An empty lesson name gives an empty writing text.
		if(name.length() >= 1) {
			writeText = name.substring(0, 1) ;
		}
		else {
			writeText = "" ;
		}
		showWrite(writeText);
	}
	
	protected void showWrite(final String text) {
		
		interrupt();
		
		final LinearLayout llShowWrite = ((LinearLayout)findViewById(R.id.ll_write_word));
		llShowWrite.setVisibility(View.VISIBLE);
		// Colors the character view that matches the text red and all the others black.
		for(TextView view: words) {
			if(view.getText().equals(text)) {
				view.setTextColor(android.graphics.Color.RED);
			}
			else {
				view.setTextColor(android.graphics.Color.BLACK);
			}
		}
		// PaintView needs the layout's width, and that width is only known after layout, so it is
		// created in a posted Runnable. The null check inside repeats the outer one because
		// several posts can be queued before the first one runs.
		if(mPaintView == null) {
			llShowWrite.post(new Runnable() {
				@Override
				public void run() {
					if(mPaintView == null) {
						int width = llShowWrite.getWidth();
						mPaintView = new PaintView(getApplicationContext(), width);
						llShowWrite.addView(mPaintView);
					}
					mPaintView.showText(text);
				}
			});
		}
		else{
			mPaintView.showText(text);
		}
	
		LinearLayout imageView = ((LinearLayout)findViewById(R.id.ll_lesson_image));
		imageView.setVisibility(View.GONE);
	}

	public void showWrite(View v) {
		// Tapping a Chinese character opens the writing panel, while tapping any other text
		// replays the sound.
		writeText = ((TextView)v).getText().toString();
		if(isContainChinese(writeText)) {
			showWrite(writeText) ;
		} else{
			playSound();
		}
	}

	/**
	 * 停止播放语音
	 */
	protected void interrupt() {
		interrupted = true ;
		isWaitting = false ;
	}

	/**
	 * 切换图标，将播放或停止的图标切换为下一个状态
	 */
	protected void showPlayer() {
		
		ImageButton btn = (ImageButton) findViewById(R.id.btn_voice);
		if(btn == null) {
			return ;
		}
		// The button shows pause while audio plays and also during the wait before an automatic
		// repeat.
		if(MediaUtils.isPlaying() || isWaitting) {
			btn.setImageResource(R.drawable.btn_pause);
		}
		else {
			btn.setImageResource(R.drawable.btn_play);
		}

		ImageButton ibMode = (ImageButton) findViewById(R.id.ib_play_mode);
		if(ibMode == null) {
			return ;
		}
		// Mode 0 also clears isWaitting, so a pending completion message will not continue
		// playback.
		playMode = settingDao.getIntValue("key_setting_play_mode", 0) ;
		if(playMode == 1) {
			ibMode.setImageResource(R.drawable.btn_single_cycle);
		}
		else if(playMode == 2) {
			ibMode.setImageResource(R.drawable.btn_list_cycle);
		}
		else {
			isWaitting = false ;
			ibMode.setImageResource(R.drawable.btn_single);
		}
		
	}


	/**
	 * 切换播放模式
	 * @param v
	 */
	public void autoPlay(View v) {
		// Cycles 0→1→2→0. The value is stored as a string and read back with getIntValue.
		playMode = (playMode+1) % 3 ;
		settingDao.saveSetting("key_setting_play_mode", String.valueOf(playMode)) ;
		
		if(playMode == 1) {
			toast("单曲循环") ;
		}
		else if(playMode == 2) {
			toast("循环模式") ;
		}
		else {
			toast("单曲模式") ;
		}
		showPlayer();
	}
	/**
	 * 显示文本内容
	 * @param name 要显示的内容
	 * @param chineseString
	 */	
	protected void showLessonName(String name, String chineseString){
		/* 对课程 中文名称处理 */
		LinearLayout llName = ((LinearLayout)findViewById(R.id.ll_lesson_name));
		if(llName == null) {
			return ;
		}
		llName.removeAllViews() ;
		
		if(words == null) {
			words = new ArrayList<TextView>();
		}
		words.clear();
		
		String[] chineses = {chineseString};
		if(chineseString != null) {
			// Descriptions are split on single spaces, one per character. Two adjacent spaces give
			// an empty entry, and an empty entry hides that character's description.
			chineses = chineseString.toString().split(" ");
		}
		
		String[] origin = {name};
		if(name != null) {
			 origin = new String[name.length()] ;
		}
		ImageButton btn = ((ImageButton)findViewById(R.id.btn_write));
		// Falls back to one English-style block when the name has no Chinese, or when the number
		// of descriptions differs from the number of characters. For example, "你好" with "nǐ hǎo"
		// gives 2 and 2 and takes the per-character layout, while "ni hao ma" gives 3 and falls
		// back.
		if(!isContainChinese(name) || (chineses == null) || (origin.length != chineses.length)){
			LinearLayout temp = (LinearLayout) View.inflate(this, R.layout.item_show_lesson_english, null);
			((TextView) temp.findViewById(R.id.show_lesson_name)).setText(name);
			((TextView) temp.findViewById(R.id.show_lesson_desc)).setText(chineseString);
			llName.addView(temp) ;
			btn.setVisibility(View.GONE);
		}
		else {
			for(int i = 0; i < origin.length; i++) {
				origin[i] = name.substring(i, i+1);
				LinearLayout temp = (LinearLayout) View.inflate(this, R.layout.item_show_lesson_word, null);
				TextView nameView = ((TextView) temp.findViewById(R.id.show_lesson_name));
				nameView.setText(origin[i]);
				words.add(nameView);
				TextView descView = ((TextView) temp.findViewById(R.id.show_lesson_desc));
				if(i < chineses.length && !StringUtils.isEmpty(chineses[i])){
					descView.setVisibility(View.VISIBLE);
					descView.setText(chineses[i]);
				}
				else{
					descView.setVisibility(View.GONE);
					descView.setText(null);
				}
				llName.addView(temp) ;
				// The write button is visible only in the per-character layout.
				btn.setVisibility(View.VISIBLE);
			}
		}
	}

	public static boolean isContainChinese(String str) {
		// Matches any character in the range U+4E00–U+9FA5, and find stops at the first match.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find())
			return true;
		else 
			return false;
	}

	/**
	 * 不显示书写区域 显示图片 
	 */
	protected void showImage() {
		LinearLayout imageView = ((LinearLayout)findViewById(R.id.ll_lesson_image));
		if(imageView != null)
			imageView.setVisibility(View.VISIBLE);
		
		LinearLayout layout = ((LinearLayout)findViewById(R.id.ll_write_word)) ;
		if(layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 104 is always scheduled 2500 ms after a clip ends. Only isWaitting, which is set
	 * here when the clip was not interrupted, decides whether the handler continues.
	 */
	protected MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// 播放结束，切换图标，如果用户人为中断，不再继续播放
			if(interrupted) {
			}
			else {
				isWaitting = true ;
			}

			hd.sendEmptyMessageDelayed(104, 2500);
		}
	};
	
	protected abstract void showLesson();
	
	protected abstract void playSound();
	
	protected abstract void playEffect();
	
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 104) {
				// Mode 2 moves to the next lesson with wraparound and mode 1 shows the current one
				// again. Mode 0, or an interrupted clip, only resets the state.
				if(playMode > 0  && isWaitting){
					if(playMode == 2) {
						showNext(null);
					}
					else if(playMode == 1){
						showLesson();
					}
				}
				isWaitting = false ;
				showPlayer();
			}
		};
	};
	
	protected String getLessonName(){
		if(lesson == null){
			return "";
		}
		return lesson.getName();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Stops audio when the user leaves the screen.
		MediaUtils.stop() ;
	}
	
	@Override
    protected void onDestroy() {
		MediaUtils.stop();
		// Clearing isWaitting and setting interrupted makes a still-pending message 104 only
		// refresh the icons instead of advancing.
		isWaitting = false;
		interrupted = true;
		super.onDestroy();
    }
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}
}
