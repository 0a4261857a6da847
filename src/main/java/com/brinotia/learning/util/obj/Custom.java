/*
 * Plain data record for a custom ad entry: text, links, type and image.
 */
package com.brinotia.learning.util.obj;

import android.graphics.drawable.Drawable;

public class Custom {
    public String description;
    public String imageLink;
    public String link;
    public int type;
    public Drawable image;
}
