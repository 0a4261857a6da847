/*
 * Level picker that pages lesson numbers twelve at a time, from 1 up to the lesson count. Tapping
 * an unlocked level opens GuessWordActivity with that level number and the picker's type.
 */
package com.brinotia.learning.game.guessword;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.common.LevelDto;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.db.DB;

import java.util.ArrayList;

public class GuessWordLevelActivity extends GameLevelActivity {

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // 显示数据合法性检查
        checkPage();
        if (levels == null) {
            levels = new ArrayList<>();
        }
        levels.clear();
        // 读取数据
        int amount = DB.findLessonsAmount(this);
        // Page 2 starts at 25; end is capped at amount + 1, so with 30 lessons it shows 25 to 30.
        int i = page * 12 + 1;
        int end = Math.min(i + 12, amount + 1);
        for (; i < end; i++) {
            // The level number is used both as key and as displayed level.
            levels.add(new LevelDto(i, i));
        }

        // 调用Adapter更新数据
        if (adapter != null) {
            adapter.update(levels, getCurLevelId());
        }
    }

    /**
     * 关卡点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断是否可以开始
        LevelDto selectedLevel = levels.get(position);
        // Levels above the current progress level are locked.
        if (selectedLevel.getLevel() > getCurLevelId()) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "关卡尚未开启");
            return;
        }
        Intent intent = new Intent(GuessWordLevelActivity.this, GuessWordActivity.class);
        intent.putExtra("param_1_", selectedLevel.getKey());
        intent.putExtra("param_2_", type);
        startActivity(intent);
    }

    @Override
    protected boolean isOnlineData() {
        return false;
    }

    @Override
    protected void checkPage() {
        if (page < 0) {
            // Negative pages reset to the first.
            page = 0;
        } else {
            int amount = DB.findLessonsAmount(this);
            if (amount == 0) {
                page = 0;
            } else {
                // Rounds up; e.g. 25 lessons give 3 pages, so page is capped at 2.
                int maxPage = amount / 12;
                if (amount % 12 > 0) {
                    maxPage++;
                }
                if (page >= maxPage) {
                    page = maxPage - 1;
                }
            }
        }
    }
}
