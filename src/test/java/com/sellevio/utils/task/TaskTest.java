/*
 * Robolectric tests drive the task subsystem end to end against the stub backend that HostApp
 * holds. setUp serves a config and a zipped template, fetches the config, and waits until the
 * template is unpacked. Each test then works the presenters, actuators, web pages and ad slots,
 * and checks what they start, pay or report. State is shared through singletons, static fields and
 * the backend's request log, so setUp and tearDown reset the parts the tests change. Reports are
 * checked by awaiting a stat request with an exact query, and rewards by the names the listener
 * collects.
 */
package com.sellevio.utils.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellevio.utils.HostApp;
import com.sellevio.utils.R;
import com.sellevio.utils.adboost.NativeAdView;
import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.NGAdsAgent;
import com.sellevio.utils.nads.ad.self.SelfBanner;
import com.sellevio.utils.nads.ad.self.SelfInterstitial;
import com.sellevio.utils.nads.ad.self.SelfNative;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskTemplateImpl;
import com.sellevio.utils.task.presenter.TaskActiveImpl;
import com.sellevio.utils.task.presenter.TaskPresenterImpl;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.TaskBrowser;
import com.sellevio.utils.task.view.WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies shadows for the looper, package manager, clipboard, toasts, dialogs and web
 * views, and every assertion below reads state through them.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * The test application is a HostApp, which offers the stub backend, package installs, config
     * fetches and the prompt call into a page's bridge.
     */
    private final HostApp app = (HostApp) RuntimeEnvironment.getApplication();
    /**
     * Filled only by the listener set in setUp, one "name:type" entry per reward, such as
     * "fineadboost:task"; tests compare its text or its size.
     */
    private final List<String> rewards = new ArrayList<>();
    /**
     * The config text with its domain placeholder filled in; tests derive other configs from it by
     * plain string replacement.
     */
    private String cfg;
    /**
     * A bare activity that stands in as the current activity from which the tasks start other
     * activities.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The manager singleton outlives each test, so its template flag and list type are reset
        // before the config is fetched again.
        ITaskManger.getInstance().setExistTemplate(false);
        ITaskManger.getInstance().setShowTaskListType(null);
        // Clearing the log makes request counts, such as the single template download, start from
        // zero in each test.
        HostApp.backend.requests.clear();
        NGAdsAgent.setAdListener(new AdListener() {
            @Override
            public void onRewarded(AdBase data) {
                rewards.add(data.name + ":" + data.type);
            }
        });
        // Replacing the placeholder points every URL in the config at the stub backend.
        cfg = new String(Files.readAllBytes(Paths.get("stubs/backend/task/app_config.json")), StandardCharsets.UTF_8)
                .replace("${domain}", HostApp.backend.domain());
        // The template directory is served as a zip, and a bundled image is served as the share
        // picture.
        HostApp.backend.serveZip("/task/offer_v1.zip", new File("stubs/backend/task/template"))
                .serve("/task/share.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/sellevio_task_white_back.png")));
        app.install("com.example.installed");
        // the fetched config reaches the tasks
        HostApp.fetchConfig(cfg);
        // The template is ready only when the unpacked page exists, the zip has been deleted after
        // unpacking and no download is running; starting earlier would race the download.
        until(() -> page("offerwall.html").exists() && !new File(Constant.publicResourceDir + "task_template/offer_v1.zip").exists()
                && !TaskTemplateImpl.getInstance().isDownloadingTemplate());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set after the config is in, so the tasks start their activities from the game.
        BaseAgent.currentActivity = game;
    }

    @After
    public void tearDown() {
        BaseAgent.currentActivity = null;
        // The config sets the task type to 1, so it is put back for the next test.
        Constant.taskType = 0;
        // Undoes the strict activity resolution that one test turns on.
        shadowOf(app).checkActivities(false);
    }

    /**
     * Polls up to 500 times, idling the main looper on each pass so posted work runs, then
     * sleeping 10 ms, which gives about five seconds; the final assertion fails the test if the
     * condition never became true.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Resolves a page inside the unpacked first template; page("") is the template directory
     * itself.
     */
    private static File page(String name) {
        return new File(Constant.publicResourceDir + "task_template/offer_v1/" + name);
    }

    private static String stat(String query) throws Exception {
        // The tests treat a null result as the report never having been sent within 5000 ms.
        return HostApp.backend.awaitRequest("/stat/task?" + query, 5000);
    }

    /**
     * Searches only today's pool, so it returns null for a task that was dropped from it, for
     * example after its day maximum.
     */
    private static TaskBean task(String id) {
        for (TaskBean task : TaskDataImpl.getInstance().queryTodayTask()) {
            if (task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Keeps pool order, giving text like "[web, app]", so assertions check both membership and
     * order.
     */
    private static String ids(List<TaskBean> tasks) {
        List<String> ids = new ArrayList<>();
        for (TaskBean task : tasks) {
            ids.add(task.getId());
        }
        return ids.toString();
    }

    private <T extends Activity> T open(Class<T> type) {
        // Builds the activity from the next intent the application started, which uses up that
        // intent, so each call must follow exactly one start.
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startParsesTheTasksBuildsTodaysPoolAndDownloadsTheTemplateOnce() throws Exception {
        assertEquals(1, Constant.taskType);
        assertEquals("[web, app, share, follow, read, shop]", ids(TaskDataImpl.getInstance().queryTodayTask()));
        assertTrue(page("taskdetail.html").exists());
        // The share image is stored at a path derived from its URL and appears asynchronously, so
        // the test polls for it.
        until(() -> new File(TaskTools.getShareImgPath(HostApp.backend.domain() + "/task/share.png")).exists());
        assertEquals(1, requests("/task/offer_v1.zip"));
        TaskAgent.init();
        // Gives a repeated download time to show up before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, requests("/task/offer_v1.zip"));

        // a later config fetch names a new template
        HostApp.backend.serve("/sdk/config", cfg.replace("offer_v1", "offer_v2").getBytes(StandardCharsets.UTF_8))
                .serveZip("/task/offer_v2.zip", new File("stubs/backend/task/template"));
        // The finally block serves the original config again even if the wait fails.
        try {
            SelfAgent.initData(app);
            until(() -> new File(Constant.publicResourceDir + "task_template/offer_v2/offerwall.html").exists() && !page("").exists());
        } finally {
            HostApp.backend.serve("/sdk/config", cfg.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void tasksAreLoadedPackagedAndShownInTheTemplatePagesWhoseBridgeCallsReachOfferModule() throws Exception {
        TaskPresenterImpl presenter = TaskPresenterImpl.getInstance();
        assertTrue(presenter.hasTask(true, null, "sdk_banner"));
        // No task in the pool matches the "video" type.
        assertFalse(presenter.hasTask(true, "video", "sdk_banner"));
        TaskBean shown = (TaskBean) presenter.loadTask(true, null, "sdk_banner");
        assertEquals("web", shown.getId());
        // Asking for "shop" still returns "web" here.
        assertEquals("web", ((TaskBean) presenter.loadTask(true, "shop", "sdk_banner")).getId());
        // packageTask builds the JSON the page reads: isAdFrame, plus a tasks array that carries
        // state and placement.
        JSONObject page = new JSONObject(presenter.packageTask(true, shown));
        assertTrue(page.getBoolean("isAdFrame"));
        JSONObject task = page.getJSONArray("tasks").getJSONObject(0);
        assertEquals("Visit our page", task.getString("title"));
        assertEquals("ACTIVITY", task.getString("taskState"));
        assertEquals("sdk_banner", task.getString("showLocationType"));

        TaskManager.getInstance().showTaskList(game, null, "task_list");
        WebActivity list = open(WebActivity.class);
        // The page's WebView is found by its tag on the activity's root view.
        WebView listView = (WebView) list.findViewById(android.R.id.content).getRootView().findViewWithTag("task_list");
        assertEquals("file://" + page("offerwall.html").getPath(), shadowOf(listView).getLastLoadedUrl());
        // The test calls the page bridge by method name with a JSON argument and gets its string
        // result back.
        JSONObject tasks = new JSONObject(HostApp.prompt(listView, "loadTask", "{}"));
        assertFalse(tasks.getBoolean("isAdFrame"));
        assertEquals(6, tasks.getJSONArray("tasks").length());
        assertNotNull(stat("enter_type=task_list&event_type=1&page=1&task_id=list_show"));

        // Executing from the list opens a second WebActivity on the detail page, which is reported
        // as page 3.
        HostApp.prompt(listView, "executeTask", "{\"taskId\":\"app\"}");
        WebActivity detail = open(WebActivity.class);
        WebView detailView = (WebView) detail.findViewById(android.R.id.content).getRootView().findViewWithTag("task_list");
        assertEquals("file://" + page("taskdetail.html").getPath(), shadowOf(detailView).getLastLoadedUrl());
        assertEquals("app", new JSONObject(HostApp.prompt(detailView, "loadTask", "{}")).getJSONArray("tasks").getJSONObject(0).getString("id"));
        assertNotNull(stat("enter_type=task_list&event_type=11&page=3&task_id=app"));
        // The copy action puts the task's text on the clipboard and shows a toast, reported as
        // event 4.
        HostApp.prompt(detailView, "copyData", "{}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BETA2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertNotNull(stat("enter_type=task_list&event_type=4&page=3&task_id=app"));
        // Each close finishes only its own activity; closing the list is reported as event 14.
        HostApp.prompt(detailView, "close", "{}");
        assertTrue(detail.isFinishing());
        HostApp.prompt(listView, "close", "{}");
        assertTrue(list.isFinishing());
        assertNotNull(stat("enter_type=task_list&event_type=14&page=0&task_id=list_close&task_type=task_list"));
    }

    /**
     * Sets the placement, runs the task through the actuator made for it and returns what the game
     * started, or null if it started nothing.
     */
    private Intent execute(String id) {
        TaskBean task = task(id);
        task.setShowLocationType("sdk_native");
        TaskPresenterImpl.getInstance().executeTask(game, TaskActuator.create(task), true);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Installing alone is not enough for a launch; a launcher activity must also resolve for the
     * package.
     */
    private void launcher(String pkg) {
        app.install(pkg);
        handles(pkg, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg));
    }

    /** an activity of the package handles the intent */
    private void handles(String pkg, Intent intent) {
        // A minimal resolve result naming an activity of the package is all the package manager
        // shadow needs to match the intent.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = pkg;
        handler.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void eachActuatorOpensWhereItsTaskLeadsAndRecordsIt() throws Exception {
        app.install("com.android.vending");
        Intent intent = execute("app");
        assertEquals("market://details?id=com.example.task", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("app", TaskDataImpl.getInstance().getInstallTask().getId());
        assertEquals(TaskState.RUNNING, task("app").getTaskState());
        assertNotNull(stat("enter_type=0&event_type=3&page=0&task_id=app&target_id=com.example.task&task_type=app&ad_pub_id=pub1"));
        assertNotNull(stat("enter_type=0&event_type=8&page=0&task_id=app"));
        launcher("com.example.task");
        assertEquals("com.example.task", execute("app").getComponent().getPackageName());
        assertNotNull(stat("enter_type=0&event_type=6&page=0&task_id=app"));

        app.install("com.example.social");
        intent = execute("follow");
        assertEquals("social://page/1", intent.getDataString());
        assertEquals("com.example.social", intent.getPackage());
        intent = execute("read");
        assertEquals("https://example.test/read", intent.getDataString());
        // Without a known browser the URL is opened with no package, reported as event 13; with
        // the browser installed it is reported as event 12.
        assertNull(intent.getPackage());
        assertNotNull(stat("enter_type=0&event_type=13&page=0&task_id=read"));
        app.install("com.android.chrome");
        intent = execute("read");
        assertEquals("https://example.test/read", intent.getDataString());
        assertEquals("com.android.chrome", intent.getPackage());
        assertNotNull(stat("enter_type=0&event_type=12&page=0&task_id=read"));
        app.install("com.example.reader");
        assertEquals("reader://book/1", execute("read").getDataString());
        intent = execute("shop");
        assertEquals(TaskBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.test/shop", intent.getStringExtra("webUrlKey"));
        assertNotNull(stat("enter_type=0&event_type=7&page=0&task_id=shop"));
        assertEquals("https://example.test/web", execute("web").getStringExtra("webUrlKey"));

        app.install("com.example.chat");
        intent = execute("share");
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", share.getPackage());
        assertTrue(ITaskManger.getInstance().isExecuteShareTask());

        // the reader installed opens nothing at the task's uri: the browser opens the web url
        shadowOf(app).checkActivities(true);
        handles("com.example.browser", new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/read")));
        assertEquals("https://example.test/read", execute("read").getDataString());
    }

    @Test
    public void experienceTimeAndInstallsAreCheckedAndTheRewardPaidToTheGame() throws Exception {
        TaskPresenterImpl presenter = TaskPresenterImpl.getInstance();
        assertEquals("web", ((TaskBean) presenter.loadTask(true, null, "sdk_native")).getId());
        execute("web");
        Thread.sleep(1100);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[fineadboost:task]", rewards.toString());
        assertEquals(TaskState.COMPLETED, task("web").getTaskState());
        assertFalse(presenter.hasTask(true, "web", "sdk_native"));
        assertEquals("app", ((TaskBean) presenter.loadTask(true, null, "sdk_native")).getId());
        assertNotNull(stat("enter_type=sdk_native&event_type=9&page=0&task_id=web"));
        assertNotNull(stat("enter_type=sdk_native&event_type=10&page=0&task_id=web"));

        execute("shop");
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, rewards.size());
        execute("shop");
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rewards.size());

        app.install("com.android.vending");
        execute("app");
        app.install("com.example.task");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.task")));
        // Idling delivers the broadcast to its receiver before the reward count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rewards.size());
        assertNotNull(stat("enter_type=sdk_native&event_type=5&page=0&task_id=app"));
        assertNull(TaskDataImpl.getInstance().getInstallTask());
    }

    /**
     * Opens the overflow menu and returns the popup it showed.
     */
    private PopupWindow more(View bar) {
        bar.findViewById(R.id.sellevio_task_actionbar_more).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void taskBrowserGoesBackRefreshesCopiesTheLinkAndOpensItInTheBrowser() {
        String url = "https://example.test/web";
        TaskBrowser browser = Robolectric.buildActivity(TaskBrowser.class,
                new Intent(app, TaskBrowser.class).putExtra("webUrlKey", url)).setup().get();
        WebView webView = browser.getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        View bar = browser.getActionBar().getCustomView();
        // Sending the title through the page's chrome client is how it reaches the action bar.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Web task");
        assertEquals("Web task", ((TextView) bar.findViewById(R.id.sellevio_task_actionbar_title)).getText().toString());

        PopupWindow popup = more(bar);
        assertTrue(popup.isShowing());
        TextView refresh = (TextView) popup.getContentView().findViewById(R.id.sellevio_task_refresh);
        assertEquals("Refresh", refresh.getText().toString());
        refresh.performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        more(bar).getContentView().findViewById(R.id.sellevio_task_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        more(bar).getContentView().findViewById(R.id.sellevio_task_default_browser).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());

        shadowOf(webView).setCanGoBack(true);
        bar.findViewById(R.id.sellevio_task_actionbar_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        bar.findViewById(R.id.sellevio_task_actionbar_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aCompletedTaskIsPaidOnceAndComesBackAtItsNextBranch() throws Exception {
        launcher("com.example.task");
        execute("app");
        assertEquals("[fineadboost:task]", rewards.toString());
        assertEquals(TaskState.COMPLETED, task("app").getTaskState());
        assertEquals(1, ((TaskBean) TaskPresenterImpl.getInstance().loadTask(false, "app", "sdk_popwindow")).getCurrentBranch());
    }

    @Test
    public void theListPageRefusesAStartPastTheTasksDayMax() throws Exception {
        TaskManager.getInstance().showTaskList(game, null, "task_list");
        WebView listView = (WebView) open(WebActivity.class).findViewById(android.R.id.content).getRootView().findViewWithTag("task_list");
        HostApp.prompt(listView, "loadTask", "{}");
        HostApp.prompt(listView, "executeTask", "{\"taskId\":\"follow\"}");
        assertEquals("https://example.test/follow", shadowOf(app).getNextStartedActivity().getDataString());
        HostApp.prompt(listView, "executeTask", "{\"taskId\":\"follow\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void popWindowEventsReachTheBackendAndOkExecutesTheTask() throws Exception {
        TaskManager.getInstance().showPopWindow(game, "video", null, null, null);
        assertNotNull(stat("enter_type=0&event_type=205&page=0&task_id=enter_show"));
        TaskManager.getInstance().showPopWindow(game, "read", "https://example.test/t.png", "https://example.test/c.png", null);
        assertNotNull(stat("enter_type=0&event_type=201&page=0&task_id=enter_show&task_type=0&ad_pub_id=pub1&pubid=pub1&appkey=key1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(stat("enter_type=0&event_type=203&page=0&task_id=enter_show"));
        assertEquals("https://example.test/read", shadowOf(game).getNextStartedActivity().getDataString());
        assertNotNull(stat("enter_type=sdk_popwindow&event_type=3&page=0&task_id=read&target_id=https%3A%2F%2Fexample.test%2Fread&task_type=read"));
    }

    @Test
    public void completedTasksComeBackAtTheirNextBranchOrAfterTheirReliveTime() throws Exception {
        TaskBean task = new TaskBean(new JSONObject("{\"id\":\"t\",\"reliveTime\":1,\"taskBranch\":[{},{}]}"));
        TaskActiveImpl active = TaskActiveImpl.getInstance();
        assertTrue(active.activeTask(task, task.getTaskState()));
        task.setTaskState(TaskState.COMPLETED);
        assertTrue(active.activeTask(task, task.getTaskState()));
        assertEquals(1, task.getCurrentBranch());
        assertEquals(TaskState.ACTIVITY, task.getTaskState());
        task.setTaskState(TaskState.COMPLETED);
        task.setCloseTaskTime(System.currentTimeMillis());
        assertFalse(active.activeTask(task, task.getTaskState()));
        task.setCloseTaskTime(System.currentTimeMillis() - 1000);
        assertTrue(active.activeTask(task, task.getTaskState()));
        assertEquals(0, task.getCurrentBranch());
    }

    @Test
    public void dayMaxLimitsTheStartsOfADayAndANewDayStartsAfresh() throws Exception {
        app.install("com.android.vending");
        execute("app");
        TaskPresenterImpl presenter = TaskPresenterImpl.getInstance();
        assertFalse(presenter.hasTask(true, "app", "sdk_native"));
        assertTrue(presenter.hasTask(false, "app", "sdk_native"));
        presenter.initTask();
        assertEquals("[web, share, follow, read, shop]", ids(TaskDataImpl.getInstance().queryTodayTask()));
        AppStart.cache.put("markNowDateKey", "20000101");
        presenter.preloadTask(true);
        assertEquals("[web, app, share, follow, read, shop]", ids(TaskDataImpl.getInstance().queryTodayTask()));
        assertEquals(TaskState.INACTIVITY, task("app").getTaskState());
        assertTrue(presenter.hasTask(true, "app", "sdk_native"));
    }

    @Test
    public void selfAdSlotsShowATaskOrASelfAdAsTheConfigDecides() throws Exception {
        for (Class<?> self : new Class<?>[] {SelfBanner.class, SelfNative.class, SelfInterstitial.class}) {
            ReflectionHelpers.setStaticField(self, "instance", null);
        }
        NGAdsAgent.resetAd();
        NGAdsAgent.onCreate(game);
        NGAdsAgent.onResume(game);
        until(() -> NGAdsAgent.hasBanner(null) && NGAdsAgent.hasNative("home"));
        NGAdsAgent.showBanner(game);
        WebView banner = (WebView) game.getWindow().getDecorView().findViewWithTag("sdk_banner");
        assertEquals("file://" + page("taskdetail.html").getPath(), shadowOf(banner).getLastLoadedUrl());
        assertEquals(Math.round(320 * app.getResources().getDisplayMetrics().density), banner.getLayoutParams().width);
        FrameLayout slot = new FrameLayout(game);
        NGAdsAgent.showNative(slot, 0, "home");
        WebView nativeView = (WebView) slot.findViewWithTag("sdk_native");
        assertEquals("web", new JSONObject(HostApp.prompt(nativeView, "loadTask", "{}")).getJSONArray("tasks").getJSONObject(0).getString("id"));
        assertNotNull(stat("enter_type=sdk_native&event_type=1&page=4&task_id=web"));

        // Only the cached config and AdConfig are updated; hiding the native slot makes the next
        // show use the new weights.
        AppStart.cache.put("last_app_cfg", cfg.replace("native\", \"weight\": \"0:1", "native\", \"weight\": \"1:0"));
        AdConfig.initFromJson();
        NGAdsAgent.hideNative();
        NGAdsAgent.showNative(slot, 0, "home");
        assertTrue(((ViewGroup) slot.getChildAt(0)).getChildAt(0) instanceof NativeAdView);
        assertTrue(NGAdsAgent.hasInterstitial("pause"));
        NGAdsAgent.showInterstitial("pause");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Counts logged requests by path prefix, so query strings do not matter.
     */
    private static int requests(String prefix) {
        int n = 0;
        for (String r : HostApp.backend.requests) {
            n += r.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
