/*
 * Supplies ViewPager pages, one per Lesson, each holding a picture and a row of large character
 * cells with their spelling. The picture comes from a custom image path stored by CustomLessonDao
 * when one exists, otherwise from the asset image folder. The lesson name is split into single
 * characters and the spell string into space-separated parts matched to them by index, each
 * character drawn in the kaiti font from assets. Taps go to the PagerContentListener: the picture
 * calls clickEffect and a character cell calls clickWrite with that character.
 */
package com.brinotia.learning.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.db.dao.CustomLessonDao;

import java.util.List;

/**
 * 汉字的适配器
 *
 */
public class LearningWordPageAdapter extends PagerAdapter {
    private List<Lesson> lessons;
    private PagerContentListener listener;
    private Context context;

    public LearningWordPageAdapter(Context context, List<Lesson> lessons, PagerContentListener listener) {
        this.context = context;
        this.lessons = lessons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null lesson list yields zero pages.
        return lessons == null ? 0 : lessons.size();
    }


    // instantiateItem(viewGroup, position)
    // 获取要显示的View
    // 将要显示的View添加到viewPager，并返回这个View
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh rather than reused; destroyItem removes it again from the
        // container.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_learning_study_chinese, null);

        //该课对象
        Lesson lesson = lessons.get(position);
        ImageView iv = (ImageView) layout.findViewById(R.id.show_lesson_image);
        // A non-empty custom path takes priority over the bundled asset and is loaded with the
        // round storage loader.
        String path = CustomLessonDao.getInstance(context).getCustomImage(lesson.getId());
        if (StringUtils.isEmpty(path)) {
            String url = "file:///android_asset/image/" + lesson.getImage();
            GlideUtils.setAssetImage(context, iv, url, R.drawable.image_holder, 0);
        } else {
            GlideUtils.setRoundStorageImage(context,iv, path,R.drawable.image_holder, 0);
        }

        iv.setOnClickListener(view -> {
            if (listener != null) {
                listener.clickEffect();
            }
        });

        LinearLayout layoutName = (LinearLayout) layout.findViewById(R.id.ll_lesson_name);
        // Without the name container the page returns with only its picture bound.
        if (layoutName == null) {
            return layout;
        }
        // Clears any children the layout file carries before one cell per character is added.
        layoutName.removeAllViews();


        // These one-element defaults hold the raw spell and name, so a lesson with an empty name
        // still produces a single cell.
        String[] spell = new String[1];
        spell[0] = lesson.getSpell();
        String[] name = new String[1];
        name[0] = lesson.getName();

        // 拼音按空格拆分，每个字对应一段
        if (!StringUtils.isEmpty(lesson.getSpell())) {
            // E.g. a two-character name with spell "a b" gives two cells, the first showing "a"
            // and the second "b".
            spell = lesson.getSpell().split(" ");
        }

        //长度与名称一致
        if (!StringUtils.isEmpty(lesson.getName())) {
            // Sized to the character count; the loop below fills one UTF-16 unit per cell.
            name = new String[lesson.getName().length()];
        }


        //实例化子View
        for (int i = 0; i < name.length; i++) {
            if (!StringUtils.isEmpty(lesson.getName())) {
                name[i] = lesson.getName().substring(i, i + 1);
            }

            LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.item_word_big, null);
            TextView tv = (TextView) linearLayout.findViewById(R.id.show_lesson_name);
            tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/kaiti.ttf"));
            tv.setText(name[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The text is read back from the tapped view, so the character sent is the
                        // one shown in that cell; empty cells send nothing.
                        String character = ((TextView) view).getText().toString();
                        if (!StringUtils.isEmpty(character)) {
                            listener.clickWrite(character);
                        }
                    }
                }
            });
            TextView tvSpell = (TextView) linearLayout.findViewById(R.id.show_lesson_desc);
            // Cells beyond the spell parts, or with an empty part, hide the spelling view; e.g.
            // three characters with spell "a b" leave the third cell's spelling hidden.
            if (i < spell.length && !StringUtils.isEmpty(spell[i])) {
                tvSpell.setVisibility(View.VISIBLE);
                tvSpell.setText(spell[i]);
            } else {
                tvSpell.setVisibility(View.GONE);
                tvSpell.setText(null);
            }
            layoutName.addView(linearLayout);
        }
        // The page is added only if the container is not already its parent, avoiding a second
        // addView on the same parent.
        if (layout.getParent() != container) {
            container.addView(layout);
        }
        return layout;
    }

    // 3. 作用：图片从屏幕上移除。
    // 调用时刻：在即将要显示的图片的前一张时被调用。
    // 作用：从父容器中移除指定位置的View
    // 参数1：父容器，图片要显示在的容器
    // 参数2：即将要出现的View的位置，也可以说要移除的View的位置
    // 参数3：要移除的对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);// 从viewPager中删除掉该View
    }

    // 4. 作用：标示instantiateItem(ViewGroup container, int position)函数所返回来的Item
    // 是否和instantiateItem(ViewGroup container, int position)返回是否有关联
    // 参数1：instantiateItem(ViewGroup container, int position)函数所返回来的Item
    // 参数2：instantiateItem(ViewGroup container, int position)函数所返回来的Item
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

}
