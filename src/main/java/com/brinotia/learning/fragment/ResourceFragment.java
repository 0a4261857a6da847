/*
 * Lists study categories from the local CourseDao, refreshes them from a remote JSON file, and
 * routes taps by category id. The structure follows GameFragment: show binds a CategoryAdapter to
 * data, load refills data in place from dao.loadStudy, and query saves the download on a worker
 * thread before posting message 1 so hd reloads. Before saving a non-empty reply, query calls
 * markAllCourseTypeDelete.
 */
package com.brinotia.learning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.puzzle.PuzzleActivity;
import cn.quavotia.model.CourseType;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CategoryAdapter;
import com.brinotia.learning.view.online.OnlineCourseListActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ResourceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected List<CourseType> data;
    protected ListView lvLesson;
    protected CategoryAdapter adapter;
    protected CourseDao dao;
    /**
     * The tag holds the row position. A fav above 0 becomes 0, and anything else becomes 1. hd is
     * read only when a click happens, so declaring it later is fine.
     */
    private View.OnClickListener onAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            final CourseType type = data.get(pos);
            if (type != null && type.getFav() > 0) {
                dao.favCategory(type.getId(), 0);
            } else {
                dao.favCategory(type.getId(), 1);
            }
            hd.sendEmptyMessage(1);
        }
    };

    /**
     * Message 1 reloads from the DAO on the Handler's thread, and message 99 shows message.obj as
     * a toast.
     */
    public Handler hd = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    load();
                    break;
                case 99:
                    Toast.makeText(getActivity(), (String) message.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creation order matters: data before show, and show before load, because load notifies
        // the adapter that show creates.
        dao = CourseDao.getInstance(getContext());
        data = new ArrayList<CourseType>();
        show();
        load();
        query();
    }

    private void load() {
        // The adapter keeps this list object, so it is refilled in place, not replaced.
        data.clear();
        List<CourseType> list = dao.loadStudy();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        lvLesson = (ListView) getView().findViewById(R.id.select_lesson);
        lvLesson.setOnItemClickListener(this);
        adapter = new CategoryAdapter(getActivity(), data, onAction);
        lvLesson.setAdapter(adapter);
    }

    public void query() {
        // When offline, the DAO is left untouched and the cached rows stay.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    String reply = HttpUtils.httpGet(Config.getInstance().getCourseApi() + "catlearningv5.json");
                    List<CourseType> courses = Constant.gson.fromJson(reply,
                            new TypeToken<List<CourseType>>() {
                            }.getType());
                    // Rows are marked only after a non-empty reply has parsed, so a failed or
                    // empty download leaves stored categories alone. Exceptions are swallowed.
                    if (courses != null && courses.size() > 0) {
                        dao.markAllCourseTypeDelete();
                        for (CourseType course : courses) {
                            dao.saveOrUpdate(course);
                        }
                        hd.sendEmptyMessage(1);
                    }
                } catch (Exception ex) {
                }
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CourseType type = data.get(position);
        // Id 1001 opens the puzzle with no extras, and id 20 opens GameLevelActivity with
        // "course_id". Every other id, for example 7, opens the online course list with
        // "category_id".
        if (type.getId() == 1001) {
            Intent selectLessonsIntent = new Intent(getActivity(), PuzzleActivity.class);
            startActivity(selectLessonsIntent);
        } else if (type.getId() == 20) {
            Intent selectLessonsIntent = new Intent(getActivity(), GameLevelActivity.class);
            selectLessonsIntent.putExtra("course_id", type.getId());
            startActivity(selectLessonsIntent);
        } else {
            Intent studyIntent = new Intent(getActivity(), OnlineCourseListActivity.class);
            studyIntent.putExtra("category_id", type.getId());
            startActivity(studyIntent);
        }
    }
}
