/** Stand-in for the Tencent QQ open SDK's error (see Tencent). */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
