/*
 * Stand-in for the Bmob SDK (not served by any registry): a file that a row of the stand-in
 * server's table store points to, by name and address.
 */
package cn.bmob.v3.datatype;

import android.content.Context;

public class BmobFile {
    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    public String getFileUrl(Context context) {
        return url;
    }
}
