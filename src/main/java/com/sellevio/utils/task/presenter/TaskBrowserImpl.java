/*
 * Builds and runs the chrome and content of the TaskBrowser screen. showActionBar installs a
 * custom action bar whose back button walks WebView history or finishes the activity. Its more
 * button opens a popup with refresh, copy link and open in browser. The content side makes a
 * transparent layout, then configures the WebView through TaskWebActivityImpl, then loads the URL
 * and attaches both. initWebView reads the title view from the action bar's custom view, so
 * showActionBar must have succeeded first. The copy and open actions use the intent extra
 * webUrlKey, not the WebView's current address.
 */
package com.sellevio.utils.task.presenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevio.utils.R;
import com.sellevio.utils.task.manager.TaskLanguageManager;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.TaskBrowser;
import com.sellevio.utils.task.view.TaskShowMsg;
import com.sellevio.utils.utils.DLog;

/**
 * TaskBrowser 相关控制
 */
public class TaskBrowserImpl {
    private final static TaskBrowserImpl instance = new TaskBrowserImpl();

    private TaskBrowserImpl() {
    }

    public static TaskBrowserImpl getInstance() {
        return instance;
    }

    /**
     * A null activity returns null. A non-null actionBar is returned untouched, so a caller that
     * keeps the result does not set the bar up twice. An activity with no action bar yields null.
     */
    public ActionBar showActionBar(final TaskBrowser activity, final View parent, ActionBar actionBar) {
        if (activity == null) {
            return null;
        }
        if (actionBar == null) {
            actionBar = activity.getActionBar();
            if (actionBar != null) {
                initActionBarView(activity, actionBar);
                bindActionBarClicks(activity, parent, actionBar);
            }
        }
        return actionBar;
    }

    private void initActionBarView(Activity activity, ActionBar actionBar) {
        actionBar.setIcon(R.mipmap.sellevio_task_white_back);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with no parent so the layoutParams passed to setCustomView apply.
            View view = inflater.inflate(R.layout.sellevio_task_actionbar_view, null);
            actionBar.setCustomView(view, layoutParams);
            View customView = actionBar.getCustomView();
            // Passing DISPLAY_SHOW_CUSTOM alone replaces every other display option, so only the
            // custom view shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            customView.findViewById(R.id.sellevio_task_actionbar_more);
            customView.findViewById(R.id.sellevio_task_actionbar_title);
            actionBar.show();
        }
    }

    private void bindActionBarClicks(final TaskBrowser activity, final View parent, final ActionBar actionBar) {
        View customView = actionBar.getCustomView();
        if (customView != null) {
            // The custom layout must hold both ids as ImageViews, since listeners are set on them
            // without null checks.
            final ImageView imageViewBack = (ImageView) customView.findViewById(R.id.sellevio_task_actionbar_back);
            final ImageView imageViewMore = (ImageView) customView.findViewById(R.id.sellevio_task_actionbar_more);
            // One listener serves both buttons, telling them apart by view identity.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back
                    if (v == imageViewBack && activity != null) {
                        goBackOrFinish(activity, activity.getWebView());
                    }
                    // More
                    else if (v == imageViewMore) {
                        showMorePopup(activity, parent, actionBar);
                    }
                }
            };
            imageViewBack.setOnClickListener(clickListener);
            imageViewMore.setOnClickListener(clickListener);
        }
    }

    /**
     * With a null WebView nothing happens, not even finish. Otherwise history is used before the
     * activity closes.
     */
    private void goBackOrFinish(Activity activity, WebView webView) {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }


    private void showMorePopup(final TaskBrowser activity, View parent, ActionBar actionBar) {
        // The popup sits below the status bar and the action bar, anchored to the top end edge and
        // offset by the popup margin.
        int y = TaskTools.getStatusBarHeight(activity) + actionBar.getHeight();
        int x = TaskTools.getPopupMargin(activity);
        // The layout and PopupWindow are built afresh on every tap of the more button.
        View popupView = activity.getLayoutInflater().inflate(R.layout.sellevio_task_actionbar_more_view, null);
        PopupWindow popup = createMorePopup(activity, popupView);
        bindMoreMenu(activity, popupView, popup);
        if (popup != null) {
            popup.showAtLocation(parent, Gravity.TOP | Gravity.END, x, y);
        }
    }

    private PopupWindow createMorePopup(Activity activity, View popupView) {
        // Focusable, so the popup takes touches and the back key while shown.
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        // An empty drawable still counts as a background, which PopupWindow needs so that a touch
        // outside dismisses it.
        popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        return popup;
    }

    private void bindMoreMenu(final TaskBrowser activity, View menuLayout, final PopupWindow popup) {
        if (menuLayout != null) {
            TextView refresh = (TextView) menuLayout.findViewById(R.id.sellevio_task_refresh);
            TextView copy = (TextView) menuLayout.findViewById(R.id.sellevio_task_copy);
            TextView clean = (TextView) menuLayout.findViewById(R.id.sellevio_task_default_clean);
            TextView openByBrowser = (TextView) menuLayout.findViewById(R.id.sellevio_task_default_browser);
            // Three labels are localized through TaskLanguageManager; the clean item keeps its
            // layout text.
            refresh.setText(TaskLanguageManager.getInstance().matchRefreshLangMsg());
            copy.setText(TaskLanguageManager.getInstance().matchCopyLinkLangMsg());
            openByBrowser.setText(TaskLanguageManager.getInstance().matchOpenByBrowserLangMsg());
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the chosen action runs.
                    DLog.d("task browser click more menu");
                    if (null != popup) {
                        popup.dismiss();
                    }
                    handleMoreMenuClick(activity, v);
                }
            };
            refresh.setOnClickListener(clickListener);
            copy.setOnClickListener(clickListener);
            clean.setOnClickListener(clickListener);
            openByBrowser.setOnClickListener(clickListener);
        }
    }

    private void handleMoreMenuClick(final TaskBrowser activity, View v) {
        if (v != null && activity != null) {
            // Items are told apart by view id.
            if (v.getId() == R.id.sellevio_task_refresh) {
                DLog.d("task browser click more menu refresh");
                refreshPage(activity);
            } else if (v.getId() == R.id.sellevio_task_copy) {
                copyUrl(activity);
            } else if (v.getId() == R.id.sellevio_task_default_browser) {
                openInBrowser(activity);
            }
        }
    }

    private void refreshPage(TaskBrowser activity) {
        WebView webView = activity.getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    private void copyUrl(TaskBrowser activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Copies the URL the browser was opened with, even if the WebView has navigated
            // elsewhere since.
            String taskDetailUrl = intent.getStringExtra("webUrlKey");
            TaskTools.setCopyText(activity, taskDetailUrl);
            String msg = TaskLanguageManager.getInstance().matchCopyMsgLang();
            TaskShowMsg.getInstance().showCopySuccessMsg(activity, msg);
        }
    }

    private void openInBrowser(TaskBrowser activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String taskDetailUrl = intent.getStringExtra("webUrlKey");
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            // Uri.parse on a null extra, or no app able to handle ACTION_VIEW, throws; either is
            // caught and printed, so the tap does nothing.
            try {
                browserIntent.setData(Uri.parse(taskDetailUrl));
                activity.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化内容
     */
    public RelativeLayout initContentView(Activity activity, RelativeLayout contentLayout) {
        // A given layout is reused; the transparent background is set in both cases.
        if (contentLayout == null) {
            contentLayout = new RelativeLayout(activity);
        }
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        return contentLayout;
    }

    /**
     * 初始化WebView
     */
    public WebView initWebView(Activity activity, WebView webView, ActionBar actionbar) {
        if (webView == null) {
            webView = new WebView(activity);
        }
        // actionbar and its custom view must be non-null here; the title TextView is handed to
        // TaskWebActivityImpl.
        TextView title = (TextView) actionbar.getCustomView().findViewById(R.id.sellevio_task_actionbar_title);
        TaskWebActivityImpl.getInstance().initWebView(activity, webView, true, title);
        TaskWebActivityImpl.getInstance().registerJsModule();
        // MATCH_PARENT RelativeLayout params fit the content layout the WebView is added to in
        // showContentView.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }


    /**
     * 展示内容布局
     */
    public void showContentView(Activity taskBrowser, RelativeLayout contentLayout, WebView webView, String detailUrl) {
        // Any null argument returns silently, with nothing loaded or attached.
        if (taskBrowser == null || webView == null || contentLayout == null) {
            return;
        }
        webView.loadUrl(detailUrl);
        // addView throws if the WebView already has a parent, so this should run once per WebView.
        contentLayout.addView(webView);
        // addContentView adds the layout over the activity's existing content rather than
        // replacing it.
        taskBrowser.addContentView(contentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }
}
