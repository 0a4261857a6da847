/*
 * Implements Callback with empty methods, so both the answer and any failure are dropped.
 */
package cn.quavotia.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For calls whose answer nobody reads.
 */
public class EmptyCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
