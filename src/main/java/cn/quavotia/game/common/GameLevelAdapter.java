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
 * Level tiles, shown as locked, current or passed against the saved progress.
 */
public class GameLevelAdapter extends BaseAdapter {

    private Context context;
    private List<LevelDto> data = new ArrayList<>();
    private int current;

    public GameLevelAdapter(Context context) {
        this.context = context;
    }

    public void update(List<LevelDto> levels, int current) {
        this.data = levels;
        this.current = current;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LevelDto level = data.get(position);
        holder.tvLevel.setText(String.valueOf(level.getLevel()));
        if (level.getLevel() > current) {
            // 未闯过的关卡
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            holder.image.setImageResource(R.drawable.star_inactive);
        } else if (level.getLevel() == current) {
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
