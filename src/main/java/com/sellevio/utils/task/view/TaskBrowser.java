package com.sellevio.utils.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sellevio.utils.task.presenter.TaskBrowserImpl;

/**
 * The in-app browser of web tasks: opens the "webUrlKey" extra under an action bar with back and
 * more (refresh, copy link, open in browser).
 */
public class TaskBrowser extends Activity {

    private WebView webView;

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskBrowserImpl browser = TaskBrowserImpl.getInstance();
        ActionBar actionBar = browser.showActionBar(this, getWindow().getDecorView(), null);
        RelativeLayout contentLayout = browser.initContentView(this, null);
        webView = browser.initWebView(this, null, actionBar);
        browser.showContentView(this, contentLayout, webView, getIntent().getStringExtra("webUrlKey"));
    }
}
