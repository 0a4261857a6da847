/*
 * Stand-in for the Bmob SDK (not served by any registry): a reference to a row, which the stand-in
 * server's table store keeps as the row's objectId.
 */
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

public class BmobPointer {
    private final String objectId;

    public BmobPointer(BmobObject object) {
        this.objectId = object.getObjectId();
    }

    /** The query value: the objectId that the pointing rows hold. */
    @Override
    public String toString() {
        return objectId;
    }
}
