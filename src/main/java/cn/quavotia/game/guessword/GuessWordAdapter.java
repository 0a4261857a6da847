/*
 * Fills a grid with one cell per lesson, showing the lesson's level number and a background and
 * star chosen by comparing its type with the saved progress for its course type. The cells are
 * locked above the progress, current at it, and passed below it. Cells are reused through a view
 * holder kept in each view's tag.
 */
package cn.quavotia.game.guessword;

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

public class GuessWordAdapter extends BaseAdapter {

    private Context context;
    private List<Lesson> data;

    public GuessWordAdapter(Context context, List<Lesson> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the lesson; GuessWordLevelActivity reads the lesson from its
        // own list.
        return position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
            holder.tvLevel = convertView.findViewById(R.id.tv_maze_level);
            holder.llLevel = convertView.findViewById(R.id.ll_game_level);
            holder.image = convertView.findViewById(R.id.iv_maze_level_score);

            // The holder stored in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettingDao settingDao = SettingDao.getInstance(context);

        Lesson level = data.get(position);

        // Progress defaults to 1, so with nothing saved the first level shows as current.
        int gameLevel = settingDao.getIntValue("key_game_level_" + level.getCourseType(), 1);

        holder.tvLevel.setText(String.valueOf(level.getType()));
        int gameLevelType = level.getType();
        // With progress 5, level 7 is locked, level 5 is current, and level 3 is passed.
        if (gameLevelType > gameLevel) {
            // 未闯过的关卡
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            holder.image.setImageResource(R.drawable.star_inactive);
        } else if (gameLevelType == gameLevel) {
            // 正在闯的关卡
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
            holder.image.setImageResource(R.drawable.star_bg);
        } else {
            // 已闯过的关卡
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
            holder.image.setImageResource(R.drawable.star_3);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout llLevel;
        ImageView image;
        TextView tvLevel;
    }
}
