/*
 * Drawing screen for a course: a BezierPaintView canvas with radio groups for pen mode and stroke
 * scale, a colour grid, and a demo dialog that shows each lesson's name, image and voice. prepare
 * loads the course and its lessons and builds the colour grid. showLesson, showNext and
 * showPrevious all go through showPlayer, which reads the lesson at index. Looping background
 * music lives in player, which initVoice starts or releases according to Data.voiceEnable and
 * onDestroy releases.
 */
package com.brinotia.learning.view.online;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.PaintOptionDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.paint.BezierPaintView;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.ColorItemAdapter;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.view.base.BaseDownloadActivity;
import com.umeng.socialize.media.UMImage;

/**
 * 课程绘画页
 */
public class StudyPaintActivity extends BaseDownloadActivity implements AdapterView.OnItemClickListener{
    private BezierPaintView paintView;
    private ColorItemAdapter adapter;
    private GridView colorView;
    protected MediaPlayer player;
    /**
     * Position of the current lesson in data; showNext and showPrevious wrap it around both ends.
     */
    protected int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paintView=(BezierPaintView)findViewById(R.id.bpv_painting);
        int width = QuavotiaUtils.getScreenWidth(this);
        // The default stroke width scales with the screen, e.g. 1080 px wide gives 1080 / 200 = 5.
        paintView.setStrokeWidth(width / 200);//默认笔锋大小
        RadioGroup rgPenMode=(RadioGroup)findViewById(R.id.rg_pen_mode);
        rgPenMode.check(R.id.rb_pen);
        rgPenMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a pen mode: brush 2, eraser 3, pen or any other id 1.
                switch (group.getCheckedRadioButtonId()){
                    case R.id.rb_brush:
                        paintView.setPenMode(2);
                        break;
                    case R.id.rb_eraser:
                        paintView.setPenMode(3);
                        break;
                    case R.id.rb_pen:
                    default:
                        paintView.setPenMode(1);
                }
            }
        });
        RadioGroup rgPenScale=(RadioGroup)findViewById(R.id.rg_pen_scale);
        rgPenScale.check(R.id.rb_scale_1);
        rgPenScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The five scale buttons give 1, 3, 6, 9 and 12; an unknown id falls back to 1.
                switch(group.getCheckedRadioButtonId()) {
                    case R.id.rb_scale_2:
                        paintView.setPenScale(3);
                        break;
                    case R.id.rb_scale_3:
                        paintView.setPenScale(6);
                        break;
                    case R.id.rb_scale_4:
                        paintView.setPenScale(9);
                        break;
                    case R.id.rb_scale_5:
                        paintView.setPenScale(12);
                        break;
                    case R.id.rb_scale_1:
                    default:
                        paintView.setPenScale(1);
                        break;
                }
            }
        });
        // The demo dialog opens at start; showPlayer inside it returns early while data is still
        // unset.
        showDemo(null);
        initVoice();
        initAd((LinearLayout)findViewById(R.id.ll_myad));
    }

    private void initPattern(){
        colorView=(GridView)findViewById(R.id.gv_color_list);
        adapter=new ColorItemAdapter(this);
        colorView.setAdapter(adapter);
        colorView.setOnItemClickListener(this);
        // Posted so the grid and canvas are laid out before the first colour of Constant.COLORS is
        // applied to both the pen and the adapter's highlight; each colour cell's height is a
        // tenth of the screen width.
        colorView.post(new Runnable() {//等待其他控件初始化完成
            @Override
            public void run() {
                LinearLayout layout=(LinearLayout)findViewById(R.id.ll_color_list);
                int color=Constant.COLORS[0];
                paintView.setPenColor(color);
                adapter.setColor(color);
                adapter.setHeight(QuavotiaUtils.getScreenWidth(StudyPaintActivity.this) / 10);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     *  初始化背景音乐
     */
    private void initVoice() {
        // Starts looping background music when sound is on, otherwise stops and releases any
        // existing player and clears the reference.
        if(Data.voiceEnable) {
            player = MediaPlayer.create(getApplicationContext(), R.raw.game_bg);
            player.setLooping(true);
            player.start();
        } else if(player!=null) {
            player.stop();
            player.release();
            player=null;
        }
    }

    /**
     * 展示课程信息与素材（图片+语音）
     */
    private void showPlayer(){
        if(data==null||data.size()==0){
            return;
        }
        // index must lie within data; showNext and showPrevious keep it there by wrapping.
        lesson=data.get(index);
        if(lesson==null){
            return;
        }
        TextView tvName=(TextView) findViewById(R.id.tv_dialog_name);
        tvName.setText(lesson.getName());
        ImageView ivDemo=(ImageView) findViewById(R.id.iv_dailog_demo_image);
        // ImageWare loads the lesson image into the dialog's image view.
        new ImageWare(ivDemo,this,null,lesson.getImage());
        playSound();
    }

    /**
     * 播放课程语音
     */
    public void playSound() {
        // The lesson voice plays only while sound is on, and no completion callback is passed.
        if(!Data.voiceEnable){
            return;
        }
        if (lesson == null) {
            return;
        }
        MediaUtils.playStorage(this, lesson.getVoice(), null);
    }

    @Override
    public String getTitleText(){
        return course.getName();
    }

    /**
     * 播放前准备的本地数据
     */
    @Override
    protected void prepare() {
        // Loads the course and its lessons from courseDao, then sets up the colour grid.
        course=courseDao.getCourse(courseId);
        data=courseDao.getLesson(courseId);
        initPattern();
    }

    public void onRightClick(View ibSettting){
        // Opens the paint options dialog bound to the canvas.
        PaintOptionDialog dialog =new PaintOptionDialog(this,paintView,1);
        dialog.show();
    }

    @Override
    protected void showLesson() {
        showPlayer();
    }

    /**
     * 更改画笔颜色
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position maps straight to Constant.COLORS, so the adapter must list colours in
        // that order; the click sound plays even when no canvas is present.
        int color= Constant.COLORS[position];
        if(paintView!=null){
            paintView.setPenColor(color);
            adapter.setColor(color);
            adapter.notifyDataSetChanged();
        }
        MediaUtils.playResource(getApplicationContext(),R.raw.click);
    }

    public void showDemo(View ibShowDemo){
        LinearLayout llDemoDialog=(LinearLayout)findViewById(R.id.ll_demo_dialog);
        llDemoDialog.setVisibility(View.VISIBLE);
        // While the dialog covers the screen the status bar takes the dialog's colour and the demo
        // button is hidden; showClose restores both.
        QuavotiaUtils.setStatusBarColor(this,0xFF0F2C3B);
        showPlayer();
        ImageButton ib=(ImageButton)findViewById(R.id.ib_paint_demo);
        if(ib!=null){
            ib.setVisibility(View.GONE);
        }
    }

    public void showClose(View ibCloseDemo){
        LinearLayout llDemoDialog=(LinearLayout)findViewById(R.id.ll_demo_dialog);
        llDemoDialog.setVisibility(View.GONE);
        QuavotiaUtils.setStatusBarColor(this,0xFF38A5DE);
        ImageButton ib=(ImageButton)findViewById(R.id.ib_paint_demo);
        if(ib!=null){
            ib.setVisibility(View.VISIBLE);
        }
    }

    public void showNext(View ibNext){
        if(data==null){
            return;
        }
        // Wraps around: with 3 lessons, index 2 becomes 0. With an empty list index settles on 0
        // and showPlayer draws nothing.
        index++;
        if(index>=data.size()){
            index=0;
        }
        showPlayer();
    }

    public void showPrevious(View ibPrevious){
        if(data==null){
            return;
        }
        // Wraps the other way: with 3 lessons, index 0 becomes 2; with an empty list it becomes -1
        // and showPlayer returns before using it.
        index--;
        if(index<0){
            index=data.size()-1;
        }
        showPlayer();
    }

    @Override
    public void voiceSwitch(View ibVoice) {
        // Runs the base handling first, then starts or stops the background music to match
        // Data.voiceEnable.
        super.voiceSwitch(ibVoice);
        initVoice();
    }

    @Override
    public void shareApp(View view) {
        // Shares an image of the drawing produced by paintView.getQRBitmap.
        ShareDialog dialog=new ShareDialog(this,new UMImage(this,paintView.getQRBitmap()));
        dialog.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the background player so the music does not outlive the activity.
        if(player!=null){
            player.stop();
            player.release();
            player=null;
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_study_paint;
    }

}
