/*
 * Lists game categories from the local CourseDao, refreshes them from a remote JSON file, and
 * routes taps to a specific game or course list by category id. show binds a CategoryAdapter to
 * the shared data list, and load refills that list from dao.loadGame. query downloads on a worker
 * thread, saves each entry, then posts message 1 so that hd runs load on the thread that owns the
 * Handler. A favourite toggle flips the stored flag and reloads the same way.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.quavotia.component.ImageWare;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.chicken.ChickenActivity;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.fish.FishActivity;
import cn.quavotia.game.guessword.GuessWordLevelActivity;
import cn.quavotia.game.mouse.GameMouseActivity;
import cn.quavotia.game.xylophone.GameXylophoneActivity;
import cn.quavotia.model.CourseType;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CategoryAdapter;
import com.brinotia.learning.view.online.OnlineCourseListActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected List<CourseType> data;
    protected ListView lvLesson;
    protected CategoryAdapter adapter;
    protected CourseDao dao;
    /**
     * The no-argument Handler binds to the thread that creates the fragment. Message 1 reloads
     * from the DAO, and message 99 toasts message.obj as a String.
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
        // dao and data must exist before show wraps data in the adapter, and show must run before
        // load, which notifies that adapter.
        dao = CourseDao.getInstance(getContext());
        data = new ArrayList<>();
        //init title
        ImageView titleView = (ImageView) getView().findViewById(R.id.iv_title);
        new ImageWare(titleView, getContext(), R.drawable.title_game_types);
        show();
        load();
        // The cached rows are already displayed before the network refresh starts.
        query();
    }

    private void load() {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object. Assigning a new list would leave the adapter showing the old one.
        data.clear();
        List<CourseType> list = dao.loadGame();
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
        // When offline, no request is made and the cached list stays as loaded.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    // A null or empty reply saves nothing and triggers no reload, and any
                    // exception is swallowed. Unlike the study list, existing rows are not marked
                    // deleted before saving.
                    String reply = HttpUtils.httpGet(Config.getInstance().getCourseApi() + "gamelearning5.json");
                    List<CourseType> courses = Constant.gson.fromJson(reply, new TypeToken<List<CourseType>>() {
                    }.getType());
                    if (courses != null && courses.size() > 0) {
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
        // The exact ids 1000 and 2002 to 2005 are checked before the catch-all above 1000, so they
        // must stay ahead of it. For example, id 2001 opens GameLevelActivity with "course_id",
        // and id 50 opens the online list with "category_id". Chicken, xylophone and fish get no
        // extras.
        CourseType type = data.get(position);
        if (type.getId() == 1000) {
            Intent selectLessonsIntent = new Intent(getActivity(), GuessWordLevelActivity.class);
            selectLessonsIntent.putExtra("course_id", type.getId());
            startActivity(selectLessonsIntent);
        } else if (type.getId() == 2002) {
            Intent selectLessonsIntent = new Intent(getActivity(),
                    GameMouseActivity.class);
            selectLessonsIntent.putExtra("course_id", type.getId());
            startActivity(selectLessonsIntent);
        } else if (type.getId() == 2003) {
            Intent selectLessonsIntent = new Intent(getActivity(),
                    ChickenActivity.class);
            startActivity(selectLessonsIntent);
        } else if (type.getId() == 2004) {
            Intent selectLessonsIntent = new Intent(getActivity(),
                    GameXylophoneActivity.class);
            startActivity(selectLessonsIntent);
        } else if (type.getId() == 2005) {
            Intent selectLessonsIntent = new Intent(getActivity(),
                    FishActivity.class);
            startActivity(selectLessonsIntent);
        } else if (type.getId() > 1000) {
            Intent selectLessonsIntent = new Intent(getActivity(),
                    GameLevelActivity.class);
            selectLessonsIntent.putExtra("course_id", type.getId());
            startActivity(selectLessonsIntent);
        } else {
            Intent studyIntent = new Intent(getActivity(), OnlineCourseListActivity.class);
            studyIntent.putExtra("category_id", type.getId());
            startActivity(studyIntent);
        }
    }

    private View.OnClickListener onAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Here the tag holds the row position, not an id. A fav above 0 is cleared to 0, and
            // anything else is set to 1. The list is then reloaded through message 1.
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

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the current rows, and does not re-query the DAO.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
