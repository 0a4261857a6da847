/*
 * Receives the profile fetch's result: a LoginUser, or an error message.
 */
package cn.quavotia.sns;

import cn.quavotia.sns.model.LoginUser;

public interface FetchUserListener {
    void onSuccess(LoginUser user);

    /** The message is null when the user cancelled. */
    void onError(String message);
}
