package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the privacy policy bundled with the app, so that it reads offline too. */
public class WebViewActivity extends Activity {

    static final String PRIVACY_PAGE = "file:///android_asset/privacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(PRIVACY_PAGE);
    }
}
