/*
 * Feeds a pager from the caller's list of fragments: page n is element n of the list, and the page
 * count is the list's size.
 */
package cn.quavotia.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed in, not copied, so the caller's later changes to the list show up here.
     */
    private List<BaseFragment> list;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
