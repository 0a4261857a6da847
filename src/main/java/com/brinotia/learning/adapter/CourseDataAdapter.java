/*
 * Fills list rows with Course entries in one of two modes chosen by setType: mode 1 shows a
 * favorite button whose icon follows LocalFavDao, and any other value shows a star image picked
 * from the ScoreDao score. Rows are recycled through a ViewHolder kept in the view tag. Each row's
 * picture is loaded from the app's asset image folder by the course's image name. The favorite
 * button's tag holds the course id, so the shared click listener can act on that course directly.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Course;

import com.brinotia.learning.R;
import com.brinotia.learning.db.dao.LocalFavDao;
import com.brinotia.learning.db.dao.ScoreDao;

import java.util.List;

public class CourseDataAdapter extends BaseAdapter {
    Context context = null;
    private List<Course> courses;
    private ScoreDao dao;
    private LocalFavDao favDao;
    /**
     * Read at bind time, so a change made through setType shows only on rows bound afterwards,
     * such as after notifyDataSetChanged.
     */
    private int type = 1;   //1 收藏 2.得分
    private View.OnClickListener listener;

    public CourseDataAdapter(Context context, List<Course> courses, View.OnClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
        // A new ScoreDao is made per adapter, while the favorites DAO is a shared instance.
        dao = new ScoreDao(context);
        favDao = LocalFavDao.getInstance(this.context);
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView iv;
        ImageButton ibFav;
        TextView tv;
        ImageView ivScore;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_layout, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.lesson_image);
            holder.tv = (TextView) convertView.findViewById(R.id.lesson_name);
            holder.ivScore = (ImageView) convertView.findViewById(R.id.course_score);
            holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_action);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Course course = courses.get(position);

        //设置课名
        holder.tv.setText(course.getName());

        new GlideWare(holder.iv, context, "file:///android_asset/image/" + course.getImage(), 1);

        holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);  //水平居中

        int score = dao.getScore(course.getId());
        // Both visibilities are set in each branch because a recycled row may last have been shown
        // in the other mode.
        if (type == 1) {
            holder.ivScore.setVisibility(View.GONE);
            holder.ibFav.setVisibility(View.VISIBLE);
            if (favDao.isFav(course.getId())) {
                holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_yes);
            } else {
                holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_no);
            }
        } else {
            holder.ivScore.setVisibility(View.VISIBLE);
            holder.ibFav.setVisibility(View.GONE);
            // Score bands: 60 to 79 gives one star, 80 to 99 two, exactly 100 three; anything
            // else, below 60 or above 100, shows the empty star background. E.g. a score of 85
            // fails the first test and gets star_2.
            if (score < 80 && score >= 60) {
                new ImageWare(holder.ivScore, context, R.drawable.star_1);
            } else if (score < 100 && score >= 80) {
                new ImageWare(holder.ivScore, context, R.drawable.star_2);
            } else if (score == 100) {
                new ImageWare(holder.ivScore, context, R.drawable.star_3);
            } else {
                new ImageWare(holder.ivScore, context, R.drawable.star_bg);
            }
        }
        holder.ibFav.setOnClickListener(listener);
        // The tag is the course id, not the position as in the other adapters, so the listener
        // must read it as an id.
        holder.ibFav.setTag(course.getId());
        return convertView;
    }
}
