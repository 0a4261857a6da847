/*
 * Level-select screen. onCreate reads the game type, works out the starting page from the saved
 * progress and connects the grid to a GameLevelAdapter. Subclasses fill levels for the page in
 * initData. The previous and next buttons move page, let checkPage pull it back into range, then
 * reload.
 */
package cn.quavotia.game.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.learning.R;

import java.util.List;

/**
 * A grid of game levels, a page at a time; the page opens where the saved progress is and the grid
 * is refreshed whenever the screen comes back.
 */
public abstract class GameLevelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected List<LevelDto> levels;
    protected int page;
    /**
     * The game, from "param_1_"; progress is saved under "key_game_level_" + type.
     */
    protected int type;
    protected GameLevelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1000 is used when the intent carries no type.
        type = getIntent().getIntExtra("param_1_", 1000);
        // Twelve levels per page: saved levels 1–12 open page 0 and level 13 opens page 1, since
        // (13-1)/12 = 1.
        page = (getCurLevelId() - 1) / 12;
        adapter = new GameLevelAdapter(this);
        GridView gridView = (GridView) findViewById(R.id.gv_maze_level);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local progress may have moved on in the game.
        if (!isOnlineData() || levels == null) {
            // Local data reloads on every resume; online data loads only while levels is still
            // null.
            initData();
        }
    }

    protected int getCurLevelId() {
        // With no saved progress the level is 1, which opens page 0.
        return settingDao.getIntValue("key_game_level_" + type, 1);
    }

    /**
     * Fills levels for the current page and hands them to the adapter.
     */
    protected abstract void initData();

    /**
     * Keeps page inside the pages that exist.
     */
    protected abstract void checkPage();

    protected abstract boolean isOnlineData();

    public void showPrevious(View view) {
        // checkPage runs before initData, so a page past either end is pulled back before any data
        // is loaded.
        page--;
        checkPage();
        initData();
    }

    public void showNext(View view) {
        page++;
        checkPage();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_level;
    }
}
