/*
 * Shows a single web page, built in code with no layout file, from the URL passed in the intent
 * extra.
 */
package cn.quavotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** A bare web page screen: loads the URL in the "param_1_" extra. */
public class EmptyWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView keeps its default settings and gets no WebViewClient, so JavaScript stays
        // off and a tapped link may be handed to another app.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("param_1_"));
    }
}
