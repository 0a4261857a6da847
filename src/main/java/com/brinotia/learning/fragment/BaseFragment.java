/*
 * Gives subclasses the settings store once the fragment is attached, and a refresh method they may
 * override.
 */
package com.brinotia.learning.fragment;

import android.content.Context;

import cn.quavotia.db.dao.SettingDao;

/**
 * The older fragments' base: the library's fragment with the settings and a refresh hook.
 */
public class BaseFragment extends cn.quavotia.fragment.BaseFragment {
    protected SettingDao settingDao;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so settingDao is null before onAttach and cannot be used from a
        // constructor.
        settingDao = SettingDao.getInstance(context);
    }

    /** Redraws the fragment's content; nothing by default. */
    public void refresh() {
    }
}
