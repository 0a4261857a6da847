package com.brinotia.learning;

import cn.quavotia.QuavotiaApplication;

/**
 * Application class with no behaviour of its own beyond QuavotiaApplication.
 */
public class App extends QuavotiaApplication {
}
