/*
 * Receives a sign-in's result: a LoginToken, or an error message.
 */
package cn.quavotia.sns;

import cn.quavotia.sns.model.LoginToken;

public interface LoginListener {
    void onSuccess(LoginToken token);

    void onError(String message);
}
