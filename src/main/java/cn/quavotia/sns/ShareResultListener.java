/*
 * Receives a share's outcome: success, failure with a message, or cancellation.
 */
package cn.quavotia.sns;

public interface ShareResultListener {
    void onSuccess();

    void onError(String message);

    void onCancel();
}
