/*
 * Stand-in for the Bmob SDK (not served by any registry): the outcome of a query.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String message);
}
