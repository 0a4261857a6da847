/*
 * Grid adapter for level tiles. update swaps in the page's LevelDto list and the progress level,
 * then asks the grid to redraw. getView reuses item views through a ViewHolder kept in the view's
 * tag. Each tile's background and star come from comparing its level number with current.
 */
package cn.quavotia.game.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.learning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each level number as locked, current or passed compared with the saved progress.
 */
public class GameLevelAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 关卡数据
     */
    private List<LevelDto> data = new ArrayList<>();
    /**
     * 当前关卡
     */
    private int current;

    /**
     * 构造函数
     *
     * @param context
     */
    public GameLevelAdapter(Context context) {
        // No tiles yet: data starts empty and current is 0 until the first update.
        super();
        this.context = context;
    }

    /**
     * The list is kept as given, not copied. Example: with current 5, levels 1–4 draw as passed, 5
     * as current, and 6 and up as locked.
     */
    public void update(List<LevelDto> levels, int current) {
        this.data = levels;
        this.current = current;
        // Makes the grid call getCount and getView again with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before the first update, because data starts as an empty list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position, not the LevelDto.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id means a different level on another page.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断 View 是否为空
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item root's layout params are not resolved
            // against the grid.
            view = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
            holder.tvLevel = (TextView) view.findViewById(R.id.tv_maze_level);
            holder.llLevel = (LinearLayout) view.findViewById(R.id.ll_game_level);
            holder.image = (ImageView) view.findViewById(R.id.iv_maze_level_score);
            // The holder is kept on the view, so a recycled view skips the three findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LevelDto level = data.get(position);
        // Every branch below sets both the background and the star, so a recycled view never keeps
        // the previous tile's look.
        holder.tvLevel.setText(String.valueOf(level.getLevel()));
        // A level above the progress is locked, the level equal to it is current, and any below it
        // is passed.
        if (level.getLevel() > current) {
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            holder.image.setImageResource(R.drawable.star_inactive);
        } else if (level.getLevel() == current) {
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
