/*
 * Reuses the course study screen to page through notebook entries instead of one course. Type 0
 * from the intent queries getLessonByLevel(2, 0), any other type getLessonByLevel(1, type), and
 * each entry's text is looked up as a lesson by word.
 */
package com.brinotia.learning.activity.local;

import com.brinotia.learning.db.DB;
import com.brinotia.learning.db.dao.NotebookDao;
import com.brinotia.learning.model.Notebook;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示生字本的内容
 */
public class ShowNotebookActivity extends StudyPredefinedCourseActivity {
    @Override
    protected void initCourse(int position) {
        // position is not used; the list comes from initData through prepare.
        prepare();
        showLesson();
    }

    @Override
    protected void initData() {
        course = null;
        data = new ArrayList<>();
        int type = getIntent().getIntExtra("param_1_", 0);

        List<Notebook> notebooks;
        if (type == 0) {
            notebooks = NotebookDao.getInstance(getApplicationContext()).getLessonByLevel(2, 0);
        } else {
            notebooks = NotebookDao.getInstance(getApplicationContext()).getLessonByLevel(1, type);
        }
        for (Notebook notebook : notebooks) {
            data.add(DB.findLessonsByWord(getApplicationContext(), notebook.getContent()));
        }
    }
}
