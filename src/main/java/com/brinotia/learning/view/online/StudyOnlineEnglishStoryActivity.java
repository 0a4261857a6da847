/*
 * Shows one lesson from the inherited data list: it clamps index into range, loads the lesson
 * image with GlideWare, shows the name and description, reveals the word row and plays the sound,
 * with the write button hidden. showLessonName is overridden to use a long-title layout that
 * carries both name and description. Sound playback is stopped through MediaUtils when the
 * activity is destroyed.
 */
package com.brinotia.learning.view.online;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.view.base.WebBaseStudyActivity;

/**
 * Description:最新的小故事英文能显示出来
不要写汉字的那块
 */
public class StudyOnlineEnglishStoryActivity extends WebBaseStudyActivity{

    @Override
    public void showLesson() {
        if (data != null && data.size() > 0) {
            // Clamps index instead of failing, e.g. with 5 lessons index 7 becomes 4 and -1
            // becomes 0; nothing is shown when data is null or empty.
            if (index >= data.size()) {
                index = data.size() - 1;//显示最后一个
            }
            if (index < 0) {
                index = 0;//显示第一个
            }
            lesson = data.get(index);
            ImageView iv = (ImageView) findViewById(R.id.show_lesson_image);
            new GlideWare(iv, this, null, lesson.getImage());
            //显示课程名称
            showLessonName(lesson.getName(), lesson.getDescription());
            //显示图片
            showImage();
            //开始播放声音
            playSound();
            //隐藏书写按钮
            ((ImageButton)findViewById(R.id.btn_write)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void showLessonName(String name, String desc) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_lesson_name);
        // Layouts without this container skip the title; clearing it before adding keeps only one
        // title item when lessons change.
        if (ll == null) {
            return;
        }
        //将ll进行清空
        ll.removeAllViews();
        //开始加载显示
        LinearLayout item_ll = (LinearLayout) View.inflate(this, R.layout.item_show_listen_long_title, null);
        //把标题控件显示出来
        TextView tv_name = (TextView) item_ll.findViewById(R.id.show_lesson_name);
        tv_name.setText(name);
        TextView tv_desc = (TextView) item_ll.findViewById(R.id.show_lesson_desc);
        tv_desc.setText(desc);
        //将item加到lesson_name中
        ll.addView(item_ll);
    }

    @Override
    protected void showImage() {
        // 显示词语行
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_lesson_word);
        // The image itself is loaded in showLesson through GlideWare; this only makes the word row
        // visible.
        if (ll == null) {
            return;
        }
        ll.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.read_learn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sound started by playSound so it does not keep playing after the screen is
        // gone.
        MediaUtils.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_lessons;
    }
}
