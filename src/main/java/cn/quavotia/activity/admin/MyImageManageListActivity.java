/*
 * Lists every row of custom_lesson, reading its lesson id and its picture file name into two lists
 * that stay in step by position. The adapter draws those files from the app's private storage.
 * Deleting a picture removes its row and its file, then reloads both lists from the database.
 */
package cn.quavotia.activity.admin;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.DBUtils;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.dao.CustomLessonDao;
import com.brinotia.learning.db.helper.CustomLessonSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures the user chose for lessons (custom_lesson rows, files in the app's storage); the
 * delete button removes one, and its lesson shows its own picture again.
 */
public class MyImageManageListActivity extends BaseActivity {
    /**
     * Kept parallel with images: index i of each list comes from the same row.
     */
    private final List<Integer> lessonIds = new ArrayList<>();
    private final List<String> images = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("我的图片");
        // Loads before the adapter is attached, so the first layout pass already sees the rows.
        load();
        ((ListView) findViewById(R.id.lv_my_image)).setAdapter(adapter);
    }

    /**
     * Clears both lists and re-reads the whole table with no filter, so the lists always match the
     * stored rows.
     */
    private void load() {
        lessonIds.clear();
        images.clear();
        Cursor cursor = new CustomLessonSQLiteOpenHelper(this).getReadableDatabase()
                .query(CustomLessonSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, null);
        // Each row adds one entry to both lists, which keeps them the same length.
        while (cursor.moveToNext()) {
            lessonIds.add(DBUtils.getInt(cursor, "id"));
            images.add(DBUtils.getString(cursor, "image"));
        }
        cursor.close();
    }

    /**
     * Created when the field is initialised, before onCreate; it reads the lists on every call, so
     * a notify after load() is enough to refresh it.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and its picture and tag are overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyImageManageListActivity.this).inflate(R.layout.adapter_my_image, parent, false);
            }
            // The stored value is a bare file name, resolved against the app's files directory.
            GlideUtils.setRoundStorageImage(MyImageManageListActivity.this, (ImageView) convertView.findViewById(R.id.iv_my_image),
                    getFileStreamPath(images.get(position)).getPath(), R.drawable.image_holder, 0);
            View delete = convertView.findViewById(R.id.ib_delete);
            // The tag is the row position, which onDelete uses to index both lists.
            delete.setTag(position);
            delete.setOnClickListener(onDelete);
            return convertView;
        }
    };

    private View.OnClickListener onDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id and file name are read before load(), which clears the lists that the
            // position refers to.
            int position = (Integer) v.getTag();
            CustomLessonDao.getInstance(getApplicationContext()).delete(lessonIds.get(position));
            // The picture file is removed as well as the row, so no orphan file stays behind.
            deleteFile(images.get(position));
            load();
            adapter.notifyDataSetChanged();
        }
    };
}
