/*
 * List adapter for a level picker. Each Lesson becomes a row whose number is compared with the
 * highest reached level saved in settings, giving a locked, current or passed look. Rows are
 * recycled through a ViewHolder kept in the view's tag. The saved level is read again on every
 * bind, so notifyDataSetChanged after a change restyles the rows.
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

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;

import java.util.List;

public class GameMazeAdapter extends BaseAdapter {
    private List<Lesson> data;
    private Context context;

    public GameMazeAdapter(Context context, List<Lesson> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Lesson at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder item;
        if (convertView == null) {
            item = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
            item.tvLevel = (TextView) convertView.findViewById(R.id.tv_maze_level);
						item.llLevel = (LinearLayout) convertView.findViewById(R.id.ll_game_level);
            item.image = (ImageView) convertView.findViewById(R.id.iv_maze_level_score);
            convertView.setTag(item);
        } else {
            // A recycled row already carries its holder, so findViewById is not repeated.
            item = (ViewHolder) convertView.getTag();
        }

        SettingDao dao = SettingDao.getInstance(context);
        Lesson level = data.get(i);
        // The key is per course type, and a missing key counts as level 1, so at first only level
        // 1 is current.
        int current = dao.getIntValue("key_game_level_" + level.getCourseType(), 1);
        item.tvLevel.setText(level.getName());
        // The lesson name must be a decimal number such as "3"; any other text throws
        // NumberFormatException.
        int l = Integer.parseInt(level.getName());
        // With current 3, levels 4 and up are locked, 3 is current, and 1 and 2 show as passed.
        if (l > current){
          item.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
          item.image.setImageResource(R.drawable.star_inactive);
        }else if (l == current){
          item.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
          item.image.setImageResource(R.drawable.star_bg);
        }else{
          item.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
          item.image.setImageResource(R.drawable.star_3);
        }

        return convertView;
    }

    /**
     * Caches the three row views so rebinding skips lookups.
     */
    class ViewHolder {
        TextView tvLevel;
        LinearLayout llLevel;
        ImageView image;
    }
}
