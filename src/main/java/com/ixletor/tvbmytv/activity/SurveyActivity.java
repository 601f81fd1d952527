/*
 * Loads one page from the intent into the web view of the activity_survey_web layout.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydara.vod.R;

/**
 * Shows the survey page given by the "url" extra in a web view; links open in the same view, and
 * the back key closes the page.
 */
public class SurveyActivity extends TVBFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_survey_web);

        WebView webView = (WebView) findViewById(R.id.webview_survey);
        // JavaScript is off in a WebView by default, so it is turned on here for the page's
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient is enough, because its default shouldOverrideUrlLoading returns
        // false and lets the view load the link itself.
        webView.setWebViewClient(new WebViewClient());
        // getStringExtra returns null if the "url" extra is absent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
