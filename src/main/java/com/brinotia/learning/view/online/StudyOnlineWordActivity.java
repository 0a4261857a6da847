/*
 * Shows a lesson as pages of lyric lines, each character drawn in its own cell with its spelling
 * above it, over the lesson's background image. showLesson parses the lesson's .lrc file into
 * lines. The page field, shared by showPage, showNext, showPrevious and showCurrent, selects which
 * four lines are on screen. showWrite swaps the word panel for a PaintView writing pad showing one
 * character, and showImage swaps back. The lesson voice plays through MediaUtils and is stopped in
 * onDestroy.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.PaintView;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.component.BackgroundWare;
import com.brinotia.learning.view.base.WebBaseStudyActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程展示页（适用于有少量文字、图片支撑的课程进行学习）
 */
public class StudyOnlineWordActivity extends WebBaseStudyActivity{
    /**
     * Number of lines shown per page; page is the zero-based page index into lines.
     */
    private static final int PAGE_LINES=4;
    private int page=0;
    private List<Line> lines;

    protected void showPage(){
        if(lines==null||lines.size()<=0){
            return;
        }
        LinearLayout slWord=(LinearLayout)findViewById(R.id.ll_lesson_word);
        if(slWord==null){
            return;
        }
        slWord.removeAllViews();
        for(int i=page * PAGE_LINES; i<lines.size() && i<(page + 1) * PAGE_LINES; i++){
            LinearLayout llRow= (LinearLayout) View.inflate(this, R.layout.item_show_listen_row,null);//一行
            Line line=lines.get(i);
            // Each character of the line becomes its own cell and is paired by position with the
            // space-separated spelling tokens, so a 3-character line with spell "a b c" gets one
            // token per cell.
            String[] words=new String[line.getContent().length()];
            String[] spells =line.getSpell().split(" ");
            for(int j=0; j<words.length; j++){
                words[j]=line.getContent().substring(j,j+1);
                LinearLayout llWord= (LinearLayout) View.inflate(this, R.layout.item_show_listen_word,null);
                TextView tWord= (TextView) llWord.findViewById(R.id.show_lesson_name);
                tWord.setText(words[j]);
                TextView tSpell= (TextView) llWord.findViewById(R.id.show_lesson_desc);
                // A missing token, an empty one or "$" leaves the spelling slot blank for that
                // character.
                if(j<spells.length&&!StringUtils.isEmpty(spells[j])&&!"$".equals(spells[j])){
                    tSpell.setVisibility(View.VISIBLE);
                    tSpell.setText(spells[j]);
                }else{
                    tSpell.setVisibility(View.INVISIBLE);//设置invisible不会挤掉
                    tSpell.setText(null);
                }
                llRow.addView(llWord);
            }
            slWord.addView(llRow);
        }
    }

    @Override
    protected void showImage(){
        LinearLayout sl = (LinearLayout) findViewById(R.id.ll_lesson_word);
        if (sl != null) {
            sl.setVisibility(View.VISIBLE);
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_write_word);
        if (ll != null) {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds up: 10 lines give 10 / 4 = 2 with remainder 2, so 3 pages; 8 lines give exactly 2; no
     * lines give 0.
     */
    private int getTotalPage(){
        if(lines==null||lines.size()<=0){
            return 0;
        }
        int total = lines.size() / PAGE_LINES;
        int less = lines.size() % PAGE_LINES;
        if(less>0){
            total++;
        }
        return total;
    }

    @Override
    public void showNext(View ivShowNext) {
        // Next and previous page through the current lesson's lines and stop at the last and first
        // page instead of wrapping; showImage also switches the writing pad back to the words.
        if (page < getTotalPage() - 1) {
            page++;
            showPage();
            showImage();
        }
    }

    @Override
    public void showPrevious(View ivShowPrevious) {
        if (page > 0) {
            page--;
            showPage();
            showImage();
        }
    }

    @Override
    protected String getLessonName(){
        // Returns an empty string instead of null before any lesson is chosen.
        if(lesson==null){
            return "";
        }
        return lesson.getName();
    }

    @Override
    protected void showLesson() {
        // Same clamping as the text view: index is forced into [0, size-1] before the lesson is
        // read.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        lesson = data.get(index);
        String fileName="";
        try{
            // The file is opened twice: once so LrcUtils can detect its text encoding, then again
            // from the start so parsing reads it with that encoding.
            fileName=lesson.getId()+".lrc";
            FileInputStream in = openFileInput(fileName);
            String coding=LrcUtils.getTxtEncode(in);
            in.close();
            lines= LrcUtils.parseLrc(openFileInput(fileName),coding);
        }catch (FileNotFoundException e){
            // A missing or unreadable .lrc leaves lines empty, so showPage and showWriteFirst draw
            // nothing for this lesson.
            lines=new ArrayList<Line>();
        }catch (IOException e) {
            lines=new ArrayList<Line>();
        }
        LinearLayout ivBg=(LinearLayout)findViewById(R.id.ll_background);
        // BackgroundWare is given the background layout and the lesson's image.
        new BackgroundWare(ivBg,this,lesson.getImage());
        showLessonName(course.getName(), course.getDescription());
        // showImage runs before showPage so the word panel is visible and the writing pad hidden
        // when the first page is drawn.
        showImage();
        showPage();
        playSound();
    }

    @Override
    protected void showLessonName(String name, String description){
        LinearLayout slName = (LinearLayout) findViewById(R.id.ll_lesson_name);
        if(slName==null){
            return;
        }
        // Cleared first so repeated calls replace the title rather than stacking copies.
        slName.removeAllViews();
        LinearLayout llTitle = (LinearLayout) View.inflate(this, R.layout.item_show_listen_title, null);
        TextView tvLessonName = (TextView)llTitle. findViewById(R.id.show_lesson_name);
        tvLessonName.setText(name);
        TextView tvLessonDescription = (TextView) llTitle.findViewById(R.id.show_lesson_desc);
        tvLessonDescription.setText(description);
        // Only the course name is shown; the description view is filled but hidden.
        tvLessonDescription.setVisibility(View.GONE);
        slName.addView(llTitle);
    }

    @Override
    protected void showWrite(final String word){
        final LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
        llShowWrite.setVisibility(View.VISIBLE);
        // PaintView needs the panel's width, which is only known after layout, so the first
        // creation is posted to run once the panel is measured; the null check inside the runnable
        // stops a second queued call from adding another PaintView.
        if(mPaintView==null){
            llShowWrite.post(new Runnable() {//等待ll可以获取到宽度信息
                @Override
                public void run() {
                    if(mPaintView==null){
                        int ppWidth=llShowWrite.getWidth();
                        mPaintView=new PaintView(getApplicationContext(),ppWidth);
                        llShowWrite.addView(mPaintView);
                    }
                    mPaintView.showText(word);
                }
            });
        }else{
            mPaintView.showText(word);
        }
        LinearLayout ll=(LinearLayout)findViewById(R.id.ll_lesson_word);
        // Writing pad and word panel are shown one at a time; showImage reverses this swap.
        ll.setVisibility(View.GONE);
    }

    @Override
    public void showWriteFirst(View ivShowWriteFirst){
        if(lines==null||lines.size()<=0){
            return;
        }
        // Writes the first character of the first line; it assumes that line has at least one
        // character.
        showWrite(lines.get(0).getContent().substring(0, 1));
    }

    @Override
    public void showCurrent(View ivShowCurrent){
        // Going back to the current lesson also returns to the first page before replaying the
        // voice.
        page = 0;//返回第一页
        showPage();
        playSound();
        showImage();//清黑板
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        MediaUtils.stop();
    }

    @Override
    public void shareApp(View view) {
        if(lesson==null){
            return;
        }
        // Builds the same audio share as the text view: audio file, course link and thumbnail from
        // Config.
        UMusic music=new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
        music.setTitle(course.getName());
        music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
        music.setThumb(new UMImage(this,Config.getInstance().getThumb(lesson.getCourseId())));
        music.setDescription(getResources().getString(R.string.app_name));
        ShareDialog dialog=new ShareDialog(this,music,Config.getInstance().getCourseUrl(lesson.getCourseId()),lesson.getName(),getResources().getString(R.string.app_name));
        dialog.show();
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_show_listen;
    }
}
