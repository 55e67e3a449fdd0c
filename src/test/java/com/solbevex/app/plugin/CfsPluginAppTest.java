/*
 * Exercises CfsPlugin's app-level actions and TestPlugin through a new WebFront per test, checking
 * what each action visibly does under Robolectric. Depending on the action, that is the
 * PluginResult it answers, static configuration it sets, a dialog, toast or popup window, a log
 * line, a started Intent, a cookie or rows written to the local database. Effects are read back
 * from Robolectric's shadows or through SQLManager, so a test depends only on the action it calls
 * and any calls it makes first, such as login before goToWorkflow.
 */
package com.solbevex.app.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.shopping.ShoppingMallAvtivity;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CfsPlugin's app-control, analytics, share, task-storage, collection-app and shop jobs, and
 * TestPlugin, as the web front calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CfsPluginAppTest {
    /**
     * Rebuilt before each test, so every test starts with a new web activity and new plugin
     * instances.
     */
    private WebFront front;

    @Before
    public void start() throws Exception {
        front = new WebFront();
    }

    @Test
    public void injectConfigSetsTheAddressesAndAnswersTheOs() {
        // The two arguments land in the static Api.CFS_RUN_URL and Api.HOST, so the change
        // outlives this front; the answer reports os 0.
        PluginResult result = front.call("CfsPlugin", "injectConfig", "[\"http://h.example/mobile/\",\"http://h.example\"]");
        assertEquals("{\"os\":0}", WebFront.text(result));
        assertEquals("http://h.example/mobile/", Api.CFS_RUN_URL);
        assertEquals("http://h.example", Api.HOST);
    }

    @Test
    public void showVersionShowsTheNativeAndTheWebVersion() {
        front.call("CfsPlugin", "showVersion", "[]");
        // Compares the whole message, labels and newline included, so any change of wording breaks
        // the test.
        assertEquals("原生版本号:1.0\nH5版本：1.0.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backClosesTheWebActivityOnlyOnceTheWebFrontAllowsIt() {
        // isFinish decides what back does: after 0 the press is swallowed, and after 1 it finishes
        // the activity. Order matters, because the second press only finishes since 1 was sent
        // after the first.
        front.call("CfsPlugin", "isFinish", "[\"0\"]");
        front.activity.onBackPressed();
        assertFalse(front.activity.isFinishing());
        front.call("CfsPlugin", "isFinish", "[\"1\"]");
        front.activity.onBackPressed();
        assertTrue(front.activity.isFinishing());
    }

    @Test
    public void finishAppClosesTheWebActivity() {
        front.call("CfsPlugin", "finishApp", "[]");
        assertTrue(front.activity.isFinishing());
    }

    @Test
    public void showloadingAndHideloadingShowAndHideTheLoadingDialog() {
        // hideloading hides the very dialog showloading opened, so the test keeps that reference
        // rather than looking up the latest dialog again.
        front.call("CfsPlugin", "showloading", "[]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        front.call("CfsPlugin", "hideloading", "[]");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordUserActionAndStatisticsHandTheEventToAnalytics() {
        // The second argument is a JSON string whose fields become the event's map, so
        // {"page":"home"} shows up as {page=home} in the log line.
        front.call("CfsPlugin", "recordUserAction", "[\"scan\",\"{\\\"page\\\":\\\"home\\\"}\"]");
        front.call("CfsPlugin", "statistics", "[\"login\"]");
        // Analytics events are read back from the log under the MobclickAgent tag in call order:
        // index 0 is the recordUserAction event and index 1 the statistics event.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("event scan {page=home}", events.get(0).msg);
        assertEquals("event login", events.get(1).msg);
    }

    @Test
    public void sharingOpensTheShareWindowWithTheTitleDescriptionAndLink() {
        // Arguments come in the order link, title, description.
        front.call("CfsPlugin", "sharing", "[\"https://s.example/p\",\"标题\",\"描述\"]");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals("标题", ((TextView) window.getContentView().findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("描述", ((TextView) window.getContentView().findViewById(R.id.tv_share_desc)).getText().toString());
        // Copy puts the link on the clipboard and also closes the window.
        window.getContentView().findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) front.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://s.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(window.isShowing());
    }

    @Test
    public void goToWorkflowOpensTheCollectionAppOnlyWhenInstalled() {
        // login comes first because goToWorkflow sends the logged-in number as the name extra.
        front.call("CfsPlugin", "login", "[\"13800000000\"]");
        String args = "[\"O1\",\"B\",\"C\"]";
        front.call("CfsPlugin", "goToWorkflow", args);
        // With the workflow package absent, nothing is started and a toast says so.
        assertNull(shadowOf(front.activity).getNextStartedActivity());
        assertEquals("没有安装采集app", ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = "cn.net.brirazo.workflow";
        // Registering a bare PackageInfo under that package name is enough for the plugin's
        // installed check to pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        front.call("CfsPlugin", "goToWorkflow", args);
        Intent started = shadowOf(front.activity).getNextStartedActivity();
        assertEquals(new ComponentName("cn.net.brirazo.workflow", "cn.net.brirazo.workflow.activity.FlowActivity"),
                started.getComponent());
        // The three arguments map, in order, to ordercode, billtype and billtypecode.
        assertEquals("O1", started.getStringExtra("ordercode"));
        assertEquals("B", started.getStringExtra("billtype"));
        assertEquals("C", started.getStringExtra("billtypecode"));
        assertEquals("13800000000", started.getStringExtra("name"));
    }

    @Test
    public void saveTaskInfoStoresTheTaskAndItsListAndReplacesItOnlyWhenReviewFailed() {
        // Three items with step states 9, 8 and 1. The query with 0 below returns two rows, V1 and
        // then the 宝马 item, so the state-1 item is not among them.
        String items = ",\\\"taskItems\\\":["
                + "{\\\"stepState\\\":\\\"9\\\",\\\"brand\\\":\\\"奥迪\\\",\\\"vinNo\\\":\\\"V1\\\",\\\"stepId\\\":\\\"S1\\\",\\\"sortNo\\\":\\\"1\\\"},"
                + "{\\\"stepState\\\":\\\"8\\\",\\\"brand\\\":\\\"宝马\\\",\\\"vinNo\\\":\\\"V2\\\",\\\"stepId\\\":\\\"S2\\\",\\\"sortNo\\\":\\\"2\\\"},"
                + "{\\\"stepState\\\":\\\"1\\\",\\\"brand\\\":\\\"奔驰\\\",\\\"vinNo\\\":\\\"V3\\\",\\\"stepId\\\":\\\"S3\\\",\\\"sortNo\\\":\\\"3\\\"}]";
        PluginResult result = front.call("CfsPlugin", "saveTaskInfo",
                "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"taskName\\\":\\\"盘库\\\",\\\"taskState\\\":\\\"执行中\\\"" + items + "}\",\"13800000000\",\"Li\"]");
        // The answer is a fixed text once the rows are written.
        assertEquals("数据已入库", WebFront.text(result));
        SQLManager sql = new SQLManager(front.activity);
        TaskInfoEntry task = sql.queryTaskInfoEntryByTaskNo("T1");
        assertEquals("盘库", task.getTaskName());
        assertEquals("Li", task.getEmpName());
        // No address was sent, so it is stored as an empty string.
        assertEquals("", task.getAddress());
        List<PanKuQingDanEntry> cars = sql.queryPanKuQingDanIsPhotoByQueryBuilder("T1", 0);
        assertEquals(2, cars.size());
        assertEquals("V1", cars.get(0).getCarVIN());
        // The item's brand is stored as the row's car info.
        assertEquals("宝马", cars.get(1).getCarInfo());

        // Saving T1 again in state 审核中 leaves the first row as it was, whereas the later save in
        // state 审核失败 replaces its name and state.
        front.call("CfsPlugin", "saveTaskInfo",
                "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"taskName\\\":\\\"其他\\\",\\\"taskState\\\":\\\"审核中\\\"}\",\"13800000000\",\"Li\"]");
        assertEquals("盘库", sql.queryTaskInfoEntryByTaskNo("T1").getTaskName());
        front.call("CfsPlugin", "saveTaskInfo",
                "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"taskName\\\":\\\"复盘\\\",\\\"taskState\\\":\\\"审核失败\\\"}\",\"13800000000\",\"Li\"]");
        assertEquals("复盘", sql.queryTaskInfoEntryByTaskNo("T1").getTaskName());
        assertEquals("审核失败", sql.queryTaskInfoEntryByTaskNo("T1").getTaskState());
    }

    @Test
    public void loginYouZanOpensTheShopWithTheTokenAndBackLeavesIt() {
        // Arguments are a token followed by a cookie name and value; the shop screen sets
        // name=value as a cookie and loads a fixed home page.
        front.call("CfsPlugin", "loginYouZan", "[\"token\",\"yz_key\",\"yz_value\"]");
        Intent intent = shadowOf(front.activity).getNextStartedActivity();
        assertEquals(ShoppingMallAvtivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the Intent, so the shop screen is built from it by hand; setup
        // runs the code that sets the cookie and loads the page.
        Activity shop = Robolectric.buildActivity(ShoppingMallAvtivity.class, intent).setup().get();
        assertEquals("yz_key=yz_value", CookieManager.getInstance().getCookie("https://youzan.com"));
        assertEquals("https://h5.youzan.com/wscshop/home/X1BU3rmJQd?alias=X1BU3rmJQd",
                shadowOf((WebView) shop.findViewById(R.id.view)).getLastLoadedUrl());
        // The screen's own back button finishes it.
        shop.findViewById(R.id.btn_back).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void subjectActionsWorkAsTheFirstCallOfTheWebFront() {
        // sqlManager is made when the plugin starts, not only by the actions that stored data.
        PluginResult result = front.call("CfsPlugin", "selectSubjectionByModId", "[\"M1\",\"T1\"]");
        // On an empty database the action answers an error carrying 98 rather than throwing.
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("98", WebFront.text(result));
    }

    @Test
    public void testPluginsTestActionIsHandledWithoutAnAnswer() {
        // exec returns a callback id: testAction sends no result at all, while an unknown action
        // gets exactly one INVALID_ACTION result.
        assertTrue(front.results(front.exec("TestPlugin", "testAction", "[]")).isEmpty());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
                front.results(front.exec("TestPlugin", "other", "[]")).get(0).getStatus());
    }
}
