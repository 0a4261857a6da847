/*
 * Shows a paged grid of levels for one course and starts GuessWordActivity for levels that are
 * unlocked. It opens on the page that holds the saved progress, and page changes and onResume
 * reload the same list through refreshLevel. checkPage keeps the page within the number of pages
 * that total allows.
 */
package cn.quavotia.game.guessword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;
import com.brinotia.learning.data.Data;
import com.brinotia.learning.db.DB;
import com.brinotia.learning.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuessWordLevelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so the course id read from the intent is shared by every instance; it forms the
     * progress key.
     */
    private static int type;
    /**
     * 当前页数
     */
    private int page;
    /**
     * 总数
     */
    private int total = 0;
    /**
     * 关卡适配器
     */
    private GuessWordAdapter adapter;
    private SettingDao settingDao;
    private List<Lesson> levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        settingDao = SettingDao.getInstance(this);

        // Defaults to 1000 when the intent carries no course id.
        type = getIntent().getIntExtra("course_id", 1000);

        // The total must be read before checkPage, which limits the page by it.
        total = DB.findLessonsAmount(this);
        // There are 12 levels per page, as DB.findLessonsByPage reads them. For example, progress
        // 30 gives page 2 and progress 12 gives page 1.
        page = getCurLevelId() / 12;
        // Progress past the last page is pulled back. For example, with 30 lessons there are 3
        // pages, so progress 40 gives page 3, which becomes page 2.
        checkPage();

        initView();
    }

    private int getCurLevelId() {
        return settingDao.getIntValue("key_game_level_" + type, 1);
    }

    private void initView() {
        levels = DB.findLessonsByPage(this, page);
        total = DB.findLessonsAmount(this);

        // The adapter keeps this list object, so refreshLevel must clear and refill it in place
        // for notifyDataSetChanged to show the new page.
        adapter = new GuessWordAdapter(getApplicationContext(), levels);
        GridView gridView = findViewById(R.id.gv_maze_level);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Lesson level = levels.get(position);
        int gameLevel = settingDao.getIntValue("key_game_level_" + type, 1);
        int levelType = level.getType();

        // A level opens when its type is at or below the saved progress; progress 5 unlocks levels
        // 1 to 5.
        if (levelType <= gameLevel) {
            Intent it = new Intent(GuessWordLevelActivity.this, GuessWordActivity.class);
            it.putExtra("level", levelType);
            startActivity(it);
        } else {
            toast("尚未解锁，请先完成第" + gameLevel + "关。");
        }
    }

    /**
     * 刷新关卡
     */
    private void refreshLevel() {
        if (levels == null) {
            levels = new ArrayList<>();
        }

        levels.clear();
        // This clamps with the total from the previous load; the fresh total is read afterwards.
        checkPage();

        levels.addAll(DB.findLessonsByPage(this, page));

        total = DB.findLessonsAmount(this);
        adapter.notifyDataSetChanged();
    }

    public void showPrevious(View view) {
        // A page below 0 is reset to 0, so pressing back on the first page reloads that same page.
        page--;

        checkPage();

        refreshLevel();
    }

    public void showNext(View view) {
        // On the last page, the page number goes past the end and is clamped back, so the same
        // page reloads.
        page++;

        checkPage();

        refreshLevel();
    }

    @Override
    public void showBack(View view) {
        finish();
    }

    @Override
    public void shareApp(View view) {
        ShareDialog shareDialog = new ShareDialog(GuessWordLevelActivity.this);
        shareDialog.show();
    }

    /**
     * 检查页数
     */
    private void checkPage() {
        if (page < 0) {
            page = 0;
            return;
        }

        if (total == 0) {
            page = 0;
            return;
        }

        // Rounds up: 25 lessons give 2 full pages plus 1 partial page, 3 in all, so page indexes
        // run from 0 to 2.
        int maxPage = total / 12;

        if (total % 12 > 0) {
            maxPage = maxPage + 1;
        }
        if (page >= maxPage) {
            page = maxPage - 1;
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Reloads on return from a game, so newly unlocked levels show. Before initView has
            // run, the adapter is null and nothing is refreshed.
            refreshLevel();
        }
    }

    @Override
    public void voiceSwitch(View view) {
        super.voiceSwitch(view);
    }

    @Override
    protected void initVoiceView() {
        ImageButton btn = findViewById(R.id.btn_voice_switch);
        if (btn == null) {
            return;
        }

        // The voice icon follows the global flag, and layouts without the button are skipped.
        if (Data.voiceEnable) {
            btn.setImageResource(R.drawable.btn_game_voice_on);
        } else {
            btn.setImageResource(R.drawable.btn_game_voice_off);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_level;
    }

    @Override
    public String getTitleText() {
        return "";
    }
}
