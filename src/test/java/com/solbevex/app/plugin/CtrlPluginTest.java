/*
 * Runs CtrlPlugin's actions through a new WebFront per test. getTaskInfo stores a task and answers
 * it as JSON, useInfoCollectApp starts the collection app's flow screen only once that package is
 * installed, and useCarStocktaking answers nothing. An unknown action gets an INVALID_ACTION
 * result.
 */
package com.solbevex.app.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.solbevex.app.WebFront;
import com.solbevex.app.manager.SQLManager;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CtrlPluginTest {
    private WebFront front;

    @Before
    public void start() throws Exception {
        front = new WebFront();
    }

    @Test
    public void getTaskInfoStoresTheTaskAndThenAnswersTheFirstCopy() throws Exception {
        // The task arrives as a JSON string inside the argument array; a field that is not sent,
        // such as address, comes back as an empty string.
        PluginResult first = front.call("CtrlPlugin", "getTaskInfo",
                "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"taskName\\\":\\\"盘库\\\",\\\"empPhone\\\":\\\"13800000000\\\"}\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), first.getStatus());
        JSONObject answer = new JSONObject(WebFront.text(first));
        assertEquals("T1", answer.getString("taskNo"));
        assertEquals("盘库", answer.getString("taskName"));
        assertEquals("", answer.getString("address"));
        assertEquals("13800000000", new SQLManager(front.activity).queryTaskInfoEntryByTaskNo("T1").getEmpPhone());

        // A second call with the same taskNo keeps the stored row, so the answer still carries the
        // first name rather than other.
        PluginResult second = front.call("CtrlPlugin", "getTaskInfo",
                "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"taskName\\\":\\\"other\\\"}\"]");
        assertEquals("盘库", new JSONObject(WebFront.text(second)).getString("taskName"));
    }

    @Test
    public void useInfoCollectAppStartsTheCollectionAppOnlyWhenInstalled() {
        String args = "[\"{\\\"ordercode\\\":\\\"O1\\\",\\\"billtype\\\":\\\"B\\\",\\\"billtypecode\\\":\\\"C\\\",\\\"name\\\":\\\"n\\\"}\"]";
        // call returns null because the action sends no result; without the package installed,
        // nothing is started either.
        assertNull(front.call("CtrlPlugin", "useInfoCollectApp", args));
        assertNull(shadowOf(front.activity).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "cn.net.brirazo.workflow";
        // Once a bare PackageInfo is registered under that name, the same call starts FlowActivity
        // with the JSON fields as extras.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertNull(front.call("CtrlPlugin", "useInfoCollectApp", args));
        Intent started = shadowOf(front.activity).getNextStartedActivity();
        assertEquals(new ComponentName("cn.net.brirazo.workflow", "cn.net.brirazo.workflow.activity.FlowActivity"),
                started.getComponent());
        assertEquals("O1", started.getStringExtra("ordercode"));
        assertEquals("C", started.getStringExtra("billtypecode"));
        assertEquals("n", started.getStringExtra("name"));
    }

    @Test
    public void useCarStocktakingParsesAndAnswersNothing() {
        // Parses the task argument and sends no result, so call returns null.
        assertNull(front.call("CtrlPlugin", "useCarStocktaking", "[\"{\\\"taskNo\\\":\\\"T1\\\"}\"]"));
        // exec returns a callback id whose first result is INVALID_ACTION for an action CtrlPlugin
        // does not handle.
        assertTrue(front.results(front.exec("CtrlPlugin", "noSuchAction", "[]")).get(0).getStatus()
                == PluginResult.Status.INVALID_ACTION.ordinal());
    }
}
