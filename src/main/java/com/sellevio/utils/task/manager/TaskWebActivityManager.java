package com.sellevio.utils.task.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.jsbridge.JSBridge;

/**
 * Sets up the web views of the task pages and the task browser.
 */
public class TaskWebActivityManager {

    private static final TaskWebActivityManager instance = new TaskWebActivityManager();

    private TaskWebActivityManager() {
    }

    public static TaskWebActivityManager getInstance() {
        return instance;
    }

    /**
     * Turns on script, storage and file access; the page's prompts reach the JS bridge, which is
     * injected when a page finishes.
     *
     * @param isJump open links that are not http(s) in the app that handles them
     * @param titleTextView shows the page title, if not null
     */
    public void initWebView(final Activity activity, WebView webView, final boolean isJump, final TextView titleTextView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm(JSBridge.callJsPrompt(activity, view, null, message));
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JSBridge.injectJs(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isJump || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    DLog.e(e);
                }
                return true;
            }
        });
    }
}
