package com.sellevio.utils.task.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.presenter.TaskPresenterImpl;
import com.sellevio.utils.task.presenter.TaskWebActivityImpl;

/**
 * Shows a task page of the template: the task list, or a task's detail page.
 */
public class WebActivity extends Activity {

    private WebView webView;

    /**
     * @param locationType the location whose tasks the page shows
     * @param taskType     only tasks of this type, or null
     * @param taskId       the detail page's task
     * @param isAdFrame    the page shows a task ad
     */
    public static void start(Context context, String locationType, String taskType, String taskId, boolean isDetail, boolean isAdFrame) {
        Intent intent = new Intent(context, WebActivity.class).putExtra("locationTypeKey", locationType)
                .putExtra("taskTypeKey", taskType).putExtra("taskIdKey", taskId)
                .putExtra("isDetailKey", isDetail).putExtra("isAdFrameKey", isAdFrame);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.setTag(getIntent().getStringExtra("locationTypeKey"));
        TaskWebActivityImpl.getInstance().initWebView(this, webView, false, null);
        TaskPresenterImpl.getInstance().showTask(webView, null, getIntent().getBooleanExtra("isDetailKey", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskWebActivityImpl.getInstance().registerJsModule();
    }

    @Override
    public void onBackPressed() {
        TaskManager.getInstance().closeTaskView(webView);
    }
}
