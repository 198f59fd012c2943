/*
 * Shows a full-screen WebView with JavaScript enabled and loads the URL passed under the "url"
 * extra. Setting a plain WebViewClient keeps link navigation inside this WebView instead of
 * handing it to a browser app.
 */
package com.vellatra.mj.majia3.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
