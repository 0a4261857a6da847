/*
 * Does all its work in the constructor, so creating the object is enough to give the layout the
 * stored image as a rounded background.
 */
package com.brinotia.learning.component;

import android.content.Context;
import android.widget.LinearLayout;

import cn.quavotia.utils.GlideUtils;

/**
 * Puts a picture that a course download stored (by name) behind a layout.
 */
public class BackgroundWare {

    public BackgroundWare(LinearLayout layout, Context context, String imgName) {
        GlideUtils.setRoundStorageBackground(context, layout, imgName);
    }
}
