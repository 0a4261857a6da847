/*
 * Lists study categories followed by game categories in one list, and toggles a category's
 * favourite flag when its star is tapped, writing the change to the database before refreshing the
 * list.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.CategoryAdapter;

import java.util.List;

/**
 * Every stored study and game category; the star marks a favourite.
 */
public class CategoryManageActivity extends BaseActivity {
    private List<CourseType> data;
    private CategoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("分类管理");
        CourseDao dao = CourseDao.getInstance(this);
        // addAll below appends to the list loadStudy returns, so that list must accept additions;
        // positions 0 to n-1 are study rows and the game rows follow.
        data = dao.loadStudy();
        data.addAll(dao.loadGame());
        adapter = new CategoryAdapter(this, data, onFav);
        ((ListView) findViewById(R.id.lv_category)).setAdapter(adapter);
    }

    /** The tag is the row position. */
    private View.OnClickListener onFav = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CourseType type = data.get((Integer) v.getTag());
            // Any positive value counts as a favourite, so a fav of 2 becomes 0 and a fav of 0
            // becomes 1.
            type.setFav(type.getFav() > 0 ? 0 : 1);
            // Saves the new flag, then the adapter redraws from the same changed object.
            CourseDao.getInstance(CategoryManageActivity.this).favCourseType(type.getId(), type.getFav());
            adapter.notifyDataSetChanged();
        }
    };
}
