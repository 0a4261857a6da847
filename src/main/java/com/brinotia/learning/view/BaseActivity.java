package com.brinotia.learning.view;

/**
 * The oldest screens' base: the older base as it is.
 */
public abstract class BaseActivity extends com.brinotia.learning.view.base.BaseActivity {
}
