/*
 * Turns Retrofit's two callbacks into success and failure: only a successful status reaches
 * onSuccess, and both an error status and a failed call end in onFailed. Subclasses must implement
 * onSuccess and may override onFailed, which does nothing by default.
 */
package cn.quavotia.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback on the main thread: onSuccess with the body of a successful answer,
 * onFailed with a message for an error answer or a failed call.
 */
public abstract class QuavotiaCallback<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    public void onFailed(String message) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // The body may be null even for a successful status, for example when the answer has
            // no content.
            onSuccess(response.body());
        } else {
            // An error answer is reported as code and reason, for example "404 Not Found".
            onFailed(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The message may be null when the exception carries none.
        onFailed(t.getMessage());
    }
}
