/*
 * Runs a course search screen: a hot-keyword grid is fetched once on creation, and a typed or
 * tapped keyword is sent to the course API's search endpoint, with the results shown in a list.
 * Network calls run on plain worker threads that parse the JSON with Gson and post the parsed list
 * to the handler hd. Only hd replaces the shared data and keywords lists and notifies their
 * adapters. The search field drives the screen: emptying it brings back the keyword panel and
 * clears results, while the search key, a keyword cell or a hot button fills it and calls
 * queryCourse. Tapping a result opens a course, a game or a generic action, chosen by its
 * category.
 */
package com.brinotia.learning.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.KeyWord;
import cn.quavotia.model.SearchResult;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.KeywordAdapter;
import com.brinotia.learning.adapter.SearchResultAdapter;
import com.brinotia.learning.view.base.BaseActivity;
import com.brinotia.learning.activity.local.StudyPredefinedCourseActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The three what codes match the cases in hd; 2 and 99 are used there as bare numbers, and 99
     * is sent from onResume.
     */
    private static final int MESSAGE_SHOW_KEYWORD = 9999;
    private static final int MESSAGE_SHOW_COURSE_TYPE = 10001;
    private static final int MESSAGE_SHOW_COURSE = 10002;
    /**
     * Backing list of SearchResultAdapter; it is replaced only inside hd on the main thread, and
     * onItemClick reads it by row position, so rows and entries stay aligned.
     */
    public List<SearchResult> data = new ArrayList<>();
    private CourseDao courseDao;
    private SearchResultAdapter adapter;
    private EditText etFilter;
    private KeywordAdapter kwAdapter;
    /**
     * Backing list of KeywordAdapter for the hot-keyword grid; onKeywordClick indexes it by grid
     * position.
     */
    private List<KeyWord> keywords = new ArrayList<>();
    AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Puts the tapped keyword into the search field and searches at once; setting
            // non-empty text does not clear results, since afterTextChanged acts only on empty
            // text.
            KeyWord kw = keywords.get(position);
            etFilter.setText(kw.getName());
            queryCourse();
        }
    };

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each favourite button carries its course id as its tag, parsed to an int; the state
            // toggles, so a stored fav of 3 or 1 becomes 0, and 0 becomes 1.
            int tag = Integer.parseInt(v.getTag().toString());
            Course course = courseDao.getCourse(tag);
            if (course.getFav() > 0) {
                courseDao.favCourse(tag, 0);
            } else {
                courseDao.favCourse(tag, 1);
            }
            // Only the database row changes here; redrawing lets the adapter show the new state.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Worker threads only post the parsed answer as the message's obj. The lists are refilled and
     * their adapters notified here, on the main thread; an empty answer (null) empties the list.
     * closeDialog runs for every message before the switch.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("Yongjun", "received message:" + msg.what);
            closeDialog();
            switch (msg.what) {
                case 2:
                    break;
                case 99:
                    // Redraws the list with whatever data already holds, without fetching
                    // anything.
                    adapter.notifyDataSetChanged();
                    Log.d("Yongjun", "refresh data size=" + data.size());
                    break;
                case MESSAGE_SHOW_COURSE_TYPE:
                    break;
                case MESSAGE_SHOW_COURSE: {
                    // Clears before adding so a new search replaces the old rows rather than
                    // appending to them.
                    data.clear();
                    if (msg.obj != null)
                        data.addAll((List<SearchResult>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case MESSAGE_SHOW_KEYWORD: {
                    keywords.clear();
                    if (msg.obj != null)
                        keywords.addAll((List<KeyWord>) msg.obj);
                    kwAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before any list row can be favourited, so it is set before the views
        // are wired.
        courseDao = CourseDao.getInstance(getApplicationContext());
        // queryKeyword only starts a thread; its answer reaches hd on the main thread, which
        // cannot run before onCreate returns, so kwAdapter exists by then.
        queryKeyword();
        initCourse();
    }


    private void initCourse() {
        adapter = new SearchResultAdapter(this, data, onFavClick);
        ListView lvCourse = (ListView) findViewById(R.id.course_list);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        etFilter = (EditText) findViewById(R.id.et_course_filter);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field acts here: it shows the hot-keyword panel again and clears
                // results; typing never searches on its own.
                String filter = etFilter.getText().toString();
                LinearLayout searchHotLayout = (LinearLayout) findViewById(R.id.ll_search_footer_hot);
                if (StringUtils.isEmpty(filter)) {
                    searchHotLayout.setVisibility(View.VISIBLE);
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the soft keyboard starts the query; true is returned for every
                // action, so the editor's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryCourse();
                }
                return true;
            }
        });

        kwAdapter = new KeywordAdapter(this, keywords);
        GridView gvKeywords = (GridView) findViewById(R.id.gv_search_hot);
        gvKeywords.setAdapter(kwAdapter);
        gvKeywords.setOnItemClickListener(onKeywordClick);
    }

    private void queryKeyword() {
        // Without a network the keyword grid simply stays empty, because no message is sent.
        if (!HttpUtils.isNetworkConnected(this)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Any failure in the fetch or the parse is swallowed, so no message is posted and
                // the grid keeps its old contents.
                try {
                    // The path ends in keyword/9; the JSON answer is read as an array of KeyWord.
                    String url = Config.getInstance().getCourseApi() + "keyword/9";
                    String json = HttpUtils.httpGet(url);
                    Type keywordListType = new TypeToken<List<KeyWord>>() {
                    }.getType();
                    List<KeyWord> kws = Constant.gson.fromJson(json, keywordListType);
                    hd.obtainMessage(MESSAGE_SHOW_KEYWORD, kws).sendToTarget();
                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * Public method taking a View, so a click wired to it searches with the field's current text.
     */
    public void searchMore(View view) {
        queryCourse();
    }

    private void queryCourse() {
        // With no network nothing changes: the panel and the keyboard stay as they are.
        if (!HttpUtils.isNetworkConnected(this)) {
            return;
        }
        // The hot panel is hidden and the keyboard closed before the thread starts, so both change
        // even when the keyword turns out empty and no search is sent.
        LinearLayout searchHotLayout = (LinearLayout) findViewById(R.id.ll_search_footer_hot);
        searchHotLayout.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);

        new Thread() {
            @Override
            public void run() {
                // An empty field ends the thread without posting, which leaves the current results
                // on screen.
                String keyword = etFilter.getText().toString();
                if (StringUtils.isEmpty(keyword)) {
                    return;
                }
                try {
                    // The keyword is encoded with the single-argument URLEncoder.encode, which
                    // uses the platform default charset; for example "big cat" gives
                    // "search?q=big+cat".
                    String url = Config.getInstance().getCourseApi() + "search?q=" + URLEncoder.encode(keyword);
                    String json = HttpUtils.httpGet(url);
                    Type resultListType = new TypeToken<List<SearchResult>>() {
                    }.getType();
                    List<SearchResult> resultList = Constant.gson.fromJson(json, resultListType);

                    // data backs the list adapter. It is refilled and redrawn on the main thread
                    // through MESSAGE_SHOW_COURSE.
                    hd.obtainMessage(MESSAGE_SHOW_COURSE, resultList).sendToTarget();
                } catch (Exception e) {

                }
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_course;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the list through message 99, which also runs closeDialog.
        hd.sendEmptyMessage(99);
    }

    private void showCourse(SearchResult sr) {
        Course course = sr.generateCourse();
        // Type 1 opens the predefined-course screen with the id under "param_1_". Every other type
        // goes through QuavotiaUtils.showCourse.
        if (course.getType() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, StudyPredefinedCourseActivity.class);
            intent.putExtra("param_1_", course.getId());
            startActivity(intent);
        } else {
            QuavotiaUtils.showCourse(this, course);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes data directly, so the tapped row must match the entry the adapter drew.
        SearchResult sr = data.get(position);
        String category = sr.getCategory();
        // COURSE and GAME are handled here; any other category is passed with its target and
        // params to the ad action processor.
        switch (category) {
            case "COURSE":
                showCourse(sr);
                break;
            case "GAME":
                QuavotiaUtils.showGame(this, sr.getId());
                break;
            default:
                AdUtils.processAction(this, sr.getCategory(), sr.getTarget(), sr.getParams());
                break;
        }
    }

    public void searchHot(View view) {
        // The keyword is the clicked button's label, so the view passed in must be a Button.
        String kw = ((Button) view).getText().toString();
        etFilter.setText(kw);
        queryCourse();
    }
}
