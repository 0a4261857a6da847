/*
 * Completion callback: a string result on success, or the exception on failure.
 */
package cn.quavotia.listener;

public interface DefaultListener {
    void onSuccess(String result);

    void onFailed(Exception error);
}
