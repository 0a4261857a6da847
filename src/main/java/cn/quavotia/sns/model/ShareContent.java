/*
 * Each getter returns its field unchanged, and nothing here checks which form is filled, so a
 * reader tells a picture share from a link share by which fields are null.
 */
package cn.quavotia.sns.model;

import android.graphics.Bitmap;

/** What a share sends: a picture alone, or a link with title, description and icon. */
public class ShareContent {
    private Bitmap image;
    private Bitmap icon;
    private String title;
    private String description;
    private String target;

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTarget() {
        return target;
    }
}
