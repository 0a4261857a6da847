/*
 * Single-method callback that takes an int and returns a boolean.
 */
package com.brinotia.learning.ycm.android.ads.listener;

/**
 * 平台选择事件的回调接口
 */
public interface OnPaltformListener {
	public boolean OnPaltformSelected(int who);
}
