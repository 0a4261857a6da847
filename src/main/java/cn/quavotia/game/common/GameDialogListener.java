/*
 * Two callbacks: one to carry on with the given Lesson, one to go back.
 */
package cn.quavotia.game.common;

import cn.quavotia.model.data.Lesson;

/**
 * Answers of the level-passed dialog.
 */
public interface GameDialogListener {
    void onNextLevel(Lesson lesson);

    void onBack();
}
