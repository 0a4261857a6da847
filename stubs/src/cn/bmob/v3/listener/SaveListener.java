/*
 * Stand-in for the Bmob SDK (not served by any registry): the outcome of a save.
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String message);
}
