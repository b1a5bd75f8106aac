/*
 * Hosts a web page for an activity. onCreate sets the layout, enables JavaScript and DOM storage,
 * and wires the web view to the JS bridge before loading the optional "url" extra. Calls from the
 * page arrive as JavaScript prompts, which JSBridge.callJsPrompt answers with this object as the
 * target, and the bridge script is injected again after every page load. The other lifecycle
 * methods are empty defaults.
 */
package com.sellevio.utils.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellevio.utils.R;
import com.sellevio.utils.utils.jsbridge.JSBridge;

/**
 * 初始化WebviewModelView
 */
public class WebviewModelView implements BaseModelView {
    /**
     * Package-visible so subclasses in this package can load templates into it; it is null until
     * onCreate runs.
     */
    WebView webView;
    private String url;
    private Activity activity;
    @Override
    public void onCreate(Activity activity, Bundle saved) {
		this.activity=activity;
        if (activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            url = intent.getStringExtra("url");
        }
        activity.setContentView(R.layout.sellevio_web);
        webView = (WebView) activity.findViewById(R.id.sellevio_webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // The prompt message carries the call, and its JSON answer goes back to the page
                // through confirm; returning true tells the web view the prompt is handled, so no
                // dialog appears.
                String jsonStr = JSBridge.callJsPrompt(
                        WebviewModelView.this.activity, view, WebviewModelView.this, message);
                result.confirm(jsonStr);
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String urlPath) {
                super.onPageFinished(view, urlPath);
                // Injected after every finished load, because each new page starts without the
                // bridge script.
                JSBridge.injectJs(view);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public String getPlacementId() {
        return null;
    }

}
