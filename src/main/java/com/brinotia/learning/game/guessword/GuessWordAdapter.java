package com.brinotia.learning.game.guessword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;

import java.util.List;

/**
 * Shows each lesson's level number as locked, current or passed compared with the saved progress
 * for its course type.
 */
public class GuessWordAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 关卡数据
     */
    private List<Lesson> data;

    /**
     * 构造函数
     *
     * @param context
     */
    public GuessWordAdapter(Context context, List<Lesson> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the Lesson.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断 View 是否为空
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
            holder.tvLevel = (TextView) view.findViewById(R.id.tv_maze_level);
            holder.llLevel = (LinearLayout) view.findViewById(R.id.ll_game_level);
            holder.image = (ImageView) view.findViewById(R.id.iv_maze_level_score);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Progress is read per row. With nothing saved it defaults to 1, so only level 1 shows as
        // current and the rest are locked.
        SettingDao settingDao = SettingDao.getInstance(context);
        Lesson lesson = data.get(position);
        int level = settingDao.getIntValue("key_game_level_" + lesson.getCourseType(), 1);
        holder.tvLevel.setText(String.valueOf(lesson.getType()));
        // A level above the progress is locked, the level equal to it is current, and any below it
        // is passed.
        if (lesson.getType() > level) {
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            holder.image.setImageResource(R.drawable.star_inactive);
        } else if (lesson.getType() == level) {
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
            holder.image.setImageResource(R.drawable.star_bg);
        } else {
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
            holder.image.setImageResource(R.drawable.star_3);
        }
        return view;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        TextView tvLevel;
        LinearLayout llLevel;
        ImageView image;
    }
}
