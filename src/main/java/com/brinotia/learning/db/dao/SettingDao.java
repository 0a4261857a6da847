/*
 * Wraps the library's SettingDao singleton, so every instance made here reads and writes the same
 * settings.
 */
package com.brinotia.learning.db.dao;

import android.content.Context;

/**
 * The older settings form, made per caller: a thin class over the library's settings store.
 */
public class SettingDao {
    private final cn.quavotia.db.dao.SettingDao dao;

    public SettingDao(Context context) {
        dao = cn.quavotia.db.dao.SettingDao.getInstance(context);
    }

    public String getValue(String key, String defaultValue) {
        return dao.getValue(key, defaultValue);
    }

    /**
     * Values are kept as strings, so callers convert booleans and numbers themselves, for example
     * with String.valueOf.
     */
    public void saveSetting(String key, String value) {
        dao.saveSetting(key, value);
    }
}
