/*
 * Singleton bridge for the task web page: it passes WebView setup to TaskWebActivityManager and
 * sets up the JavaScript bridge with the OfferBridge protocol and the OfferModule module.
 */
package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellevio.utils.task.manager.TaskWebActivityManager;
import com.sellevio.utils.utils.jsbridge.JSBridge;
import com.sellevio.utils.utils.jsbridge.JsBridgeConfig;

public class TaskWebActivityImpl {

    private static final TaskWebActivityImpl instance = new TaskWebActivityImpl();

    private TaskWebActivityImpl(){
    }

    public static TaskWebActivityImpl getInstance(){
        return instance;
    }


    /**
     * 初始化WebView
     * @param activity
     * @param webView
     */
    public void initWebView(Activity activity, WebView webView, boolean isJump, TextView titleTextView){
        TaskWebActivityManager.getInstance().initWebView(activity, webView,isJump,titleTextView);
    }


    /**
     * 注册js交互module
     */
    public void registerJsModule(){
        try {
            //注册js交互
            JsBridgeConfig jsBridgeConfig = JSBridge.getConfig();
            if (jsBridgeConfig != null) {
                // clear runs before the protocol and module are set, and any exception during this
                // setup is printed instead of thrown.
                jsBridgeConfig.clear();
                jsBridgeConfig.setProtocol("OfferBridge");
                jsBridgeConfig.registerModule(OfferModule.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
