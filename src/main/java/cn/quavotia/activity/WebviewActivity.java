/*
 * Gives subclasses a ready WebView screen: the base class sets the layout, then initHomePage lets
 * the subclass choose what to load, usually by calling handleWebViewLayout.
 */
package cn.quavotia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.learning.R;

/**
 * A screen that shows one web page; the subclass picks it in initHomePage.
 */
public abstract class WebviewActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, so wv_content can be found when the
        // subclass loads its page here.
        initHomePage();
    }

    protected abstract void initHomePage();

    /** Loads the page in the screen's WebView; links open in it too. */
    protected void handleWebViewLayout(String url) {
        WebView webView = findViewById(R.id.wv_content);
        // JavaScript is turned on here; a bare WebView keeps it off.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
