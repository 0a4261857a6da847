/*
 * One callback that hands over the chosen value together with an int index.
 */
package cn.quavotia.listener;

/**
 * Hands a picked result back to the caller.
 */
public interface CallbackListener<T> {
    void select(T result, int index);
}
