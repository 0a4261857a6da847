/*
 * Main screen with four swipeable pages (courses, resources, games, settings) kept in step with
 * four bottom tabs. A swipe updates the tab highlight through the page listener, and a tab click
 * moves the pager and sets the highlight itself. Most public methods that take a View open another
 * screen, some only after checking the stored login union id or a notebook count. onCreate must
 * build the fragment list before the adapter and find the views before wiring the pager. Pressing
 * back twice within two seconds ends the process.
 */
package com.brinotia.learning.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import com.brinotia.learning.view.FeedbackActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import com.brinotia.learning.view.assit.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.fragment.ViewPagerFragmentAdapter;
import com.brinotia.learning.view.SearchCourseActivity;
import cn.quavotia.service.MainAdService;
import cn.quavotia.utils.MarketUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.activity.assit.CustomCourseListActivity;
import com.brinotia.learning.activity.assit.PaymentActivity;
import com.brinotia.learning.activity.local.ShowNotebookActivity;
import com.brinotia.learning.component.VoiceSettingDialog;
import com.brinotia.learning.db.dao.NotebookDao;
import com.brinotia.learning.fragment.MainCourseFragment;
import com.brinotia.learning.fragment.MainGameFragment;
import com.brinotia.learning.fragment.MainResourceFragment;
import com.brinotia.learning.fragment.MainSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，使用ViewPager类用来处理显示左右横向滚动的视图：
 *
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "MainActivity.TAG";
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    /**
     * The order in this list is the pager index: 0 course, 1 resource, 2 game, 3 setting, matching
     * the tab indexes used in onClick and onPageSelected.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    ViewPager mViewPager;

    private MainCourseFragment courseFragment;
    private MainResourceFragment resourceFragment;
    private MainGameFragment gameFragment;
    private MainSettingFragment settingFragment;

    /**
     * Bottom tabs; their selected state marks the current page.
     */
    public LinearLayout llCourse, llResource, llGame, llSetting;

    //首次返回时间
    private long firstTime = 0;
    //请求存储权限
    private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settingDao is inherited and assigned here. showPayment and showLogin read the login
        // union id from it.
        settingDao = SettingDao.getInstance(getApplicationContext());
        //添加Fragment到List中
        initFragmetList();

        //创建Adapter
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);

        // initView must run before initViewPager because the pager is looked up there; the adapter
        // already holds the fragment list built above.
        initView();
        initViewPager();

        // Main-screen ads are queried only once the privacy policy has been accepted.
        if(SettingDao.getInstance(this)
                .getBooleanValue("KEY_INFO_PRIVATE_POLICY", false)){
            MainAdService adService = new MainAdService(this);
            adService.queryMainAd();
        }

    }

    //跨页的左右滑动事件
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected");
            // One flag per page, with only the chosen one true. For example, position 2 gives
            // false, false, true, false and highlights the game tab.
            boolean [] selectedArray = {false, false, false, false};
            selectedArray[position] = true;
            updateBottomLinearLayoutSelect(selectedArray[0], selectedArray[1], selectedArray[2], selectedArray[3]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged");
        }
    }

    /**
     * 显示搜索框
     * @param view
     */
    public void showSearch(View view) {
        startActivity(new Intent(this, SearchCourseActivity.class));
    }

    /**
     * 显示分类管理
     * @param view
     */
    public void showCourseType(View view) {
        startActivity(new Intent(this, CategoryManageActivity.class));
    }

    /**
     * 显示关于
     * @param view
     */
    public void showAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    //重新加载
    @Override
    public void onResume() {
        super.onResume();
        // The course page is refreshed every time this Activity resumes, including on first start.
        if(courseFragment != null){
            courseFragment.refresh();
        }
    }

    public void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mViewPager.setCurrentItem (0);
        // An offscreen limit of 4 exceeds the three other pages, so all four fragments stay alive
        // while swiping.
        mViewPager.setOffscreenPageLimit(4);
        //底部切换
        updateBottomLinearLayoutSelect(true, false, false, false);
    }


    public void initFragmetList() {
        courseFragment = new MainCourseFragment();
        mFragmentList.add(courseFragment);

        resourceFragment = new MainResourceFragment();
        mFragmentList.add(resourceFragment);

        gameFragment = new MainGameFragment();
        mFragmentList.add(gameFragment);

        settingFragment = new MainSettingFragment();
        mFragmentList.add(settingFragment);
    }

    public void initView() {
        mViewPager = findViewById(R.id.ViewPagerLayout);
        llCourse = findViewById(R.id.ll_course);
        llCourse.setOnClickListener(this);
        llResource = findViewById(R.id.ll_resource);
        llResource.setOnClickListener(this);
        llGame = findViewById(R.id.ll_game);
        llGame.setOnClickListener(this);
        llSetting = findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
    }

    //底部点击
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch sets the highlight directly as well; when the page changes, setCurrentItem
        // also fires onPageSelected, which sets the same state.
        if (id == R.id.ll_course) {
            mViewPager.setCurrentItem(0);
            updateBottomLinearLayoutSelect(true, false, false, false);
        } else if (id == R.id.ll_resource) {
            mViewPager.setCurrentItem(1);
            updateBottomLinearLayoutSelect(false, true, false, false);
        } else if (id == R.id.ll_game) {
            mViewPager.setCurrentItem(2);
            updateBottomLinearLayoutSelect(false, false, true, false);
        } else if (id == R.id.ll_setting) {
            mViewPager.setCurrentItem(3);
            updateBottomLinearLayoutSelect(false, false, false, true);
        }
    }

    //更新底部click
    private void updateBottomLinearLayoutSelect(boolean courseSelected, boolean resourceSelected, boolean gameSelected, boolean settingSelected) {
        llCourse.setSelected(courseSelected);
        llResource.setSelected(resourceSelected);
        llGame.setSelected(gameSelected);
        llSetting.setSelected(settingSelected);
    }

    /**
     * 显示我的图片
     * @param view
     */
    public void showMyImage(View view){
        startActivity(new Intent(this, MyImageManageListActivity.class));
    }

    /**
     * 显示收藏夹
     * @param view
     */
    public void showFavorite(View view){
        startActivity(new Intent(this, CourseManageActivity.class));
    }

    /**
     * 语音设置
     * @param view
     */
    public void showVoiceSetting(View view){
        VoiceSettingDialog dialog = new VoiceSettingDialog(this);
        dialog.show();
    }

    /**
     * 给个好评鼓励一下
     * @param view
     */
    public void showPromote(View view){
        startActivity(new Intent(this, ScoreActivity.class));
    }

    /**
     * 显示捐赠界面，未登录时先跳转登录
     * @param view
     */
    public void showPayment(View view){
        // An empty stored union id means no one is logged in, so the user gets a toast and the
        // login screen instead of payment.
        if(StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            startActivity(new Intent(this, PaymentActivity.class));
        }
    }

    /**
     * 问题和意见
     * @param view
     */
    public void showFeedback(View view){
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * 改变Fragment内的课程列表样式
     * @param view
     */
    public void changeMode(View view){
        // Passes the clicked view on to the course page, which owns the list style.
        if(courseFragment != null) {
            courseFragment.changeMode(view);
        }
    }

    /**
     * 显示自定义课程列表
     * @param view
     */
    public void showCustom(View view){
        startActivity(new Intent(this, CustomCourseListActivity.class));
    }

    /**
     * 登录之后，需要初始化一下用户头像等信息
     */
    public void initUserView(){
        // Passes the call to the settings page's initUser, if that page exists.
        if(settingFragment != null) {
            settingFragment.initUser();
        }
    }

    /**
     * 查看我的账户
     * @param view
     */
    public void showLogin(View view){
        // Uses the same login test as showPayment: the login screen when logged out, account
        // settings otherwise.
        if(StringUtils.isEmpty(settingDao.getValue("KEY_LOGIN_USER_UNION_ID"))) {
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            startActivity(new Intent(this, AccountSettingActivity.class));
        }
    }

    /**
     * 跳转到应用市场给应用打分
     * @param view
     */
    public void showMarket(View view){
        MarketUtils.showMarket(this, getPackageName());
    }

    /**
     * 分享应用
     * @param view
     */
    @Override
    public void shareApp(View view){
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
    }

    //响应监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 监控/拦截/屏蔽返回键
            // A first press, or one more than 2000 ms after the last, only shows a hint and
            // records the time; a second press within 2000 ms finishes and exits the process.
            // Because firstTime starts at 0, the first press always shows the hint. For example,
            // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms show the hint
            // again.
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                //退出APP
                finish();
                System.exit(0);
            }
            // Back is consumed in both cases, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示生词本
     * @param view
     */
    public void showWrongWord(View view){
        // The notebook opens only when it has entries. The second argument of the count query, 1
        // here, is also passed to ShowNotebookActivity as param_1_.
        int count = NotebookDao.getInstance(getApplicationContext())
                .getNotebookCount(1, 1);
        if(count <= 0) return;
        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 1);
        startActivity(intent);
    }
    public void showFimiliarWord(View view){
        // Same pattern, with 2 as the second query argument and as param_1_.
        int count = NotebookDao.getInstance(getApplicationContext())
                .getNotebookCount(1, 2);
        if(count <= 0) return;
        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 2);
        startActivity(intent);
    }
    public void showRightWord(View view){
        // Same pattern, with 3 as the second query argument and as param_1_.
        int count = NotebookDao.getInstance(getApplicationContext())
                .getNotebookCount(1, 3);
        if(count <= 0) return;
        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 3);
        startActivity(intent);
    }

    /**
     * 显示收藏单词
     * @param view
     */
    public void showFavWord(View view){
        // Favourites use the query arguments (2, 0) and pass 0 as param_1_.
        int count = NotebookDao.getInstance(getApplicationContext())
                .getNotebookCount(2, 0);
        if(count <= 0) return;
        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 0);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // initView looks up ViewPagerLayout and the ll_* tab views in this layout.
        return R.layout.activity_main_tab;
    }
}
