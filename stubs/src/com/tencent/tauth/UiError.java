package com.tencent.tauth;

/** Stand-in for the Tencent QQ open SDK's error (see Tencent). */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
