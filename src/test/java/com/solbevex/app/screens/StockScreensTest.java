package com.solbevex.app.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.AffirmPhotoActivity;
import com.solbevex.app.activity.RFIDPanKuReadyActivity;
import com.solbevex.app.activity.ScanActivity;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.activity.function.PanKuCameraActivity;
import com.solbevex.app.activity.function.RFIDCameraActivity;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.RFIDUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stocktaking screens this tree lacked, each started with the Intent its caller sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class StockScreensTest {
    private WebFront front;

    @Before
    public void start() throws Exception {
        front = new WebFront();
        TestCamera.install();
    }

    @After
    public void disconnect() throws Exception {
        RFIDUtils.getInstance().disconnect();
    }

    private void saveTask(JSONObject task) {
        front.call("CfsPlugin", "saveTaskInfo", new JSONArray().put(task.toString()).put("13800000000").put("Li").toString());
    }

    private static JSONObject car(String vin) throws Exception {
        return new JSONObject().put("TASKNO", "T1").put("VINNO", vin).put("SORTNO", "1").put("STEPID", "S-" + vin)
                .put("RFID", "E200" + vin).put("BRAND", new JSONObject().put("品牌", "红旗"));
    }

    private Intent startedForResult() {
        return shadowOf(front.activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void scanActivityAnswersTheScannedTaskNumberToThePage() throws Exception {
        saveTask(new JSONObject().put("taskNo", "T1").put("taskState", "执行中"));
        front.exec("CfsPlugin", "openZxingAction", "[]");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(front.activity).getNextStartedActivity()).setup().get();
        TestCamera.showSurface(scan, R.id.sv_scan);

        TestCamera.previewing.invokePreviewCallback(TestCamera.previewing.qrFrame("T1"));
        WebFront.await(scan::isFinishing);
        assertEquals("javascript:cfsplugin.returnScanResult(\"T1\")",
                shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
    }

    @Test
    public void panKuCameraActivityStoresThePhotoAndAnswersIt() throws Exception {
        front.call("CfsPlugin", "stocktaking", new JSONArray().put("T1").put(new JSONArray().put(car("VIN1"))).toString());
        long pkid = new SQLManager(front.activity).queryPankuQingDanExtensionByTaskNo("T1").get(0).getId();
        String call = front.exec("CfsPlugin", "takeStockPhoto", new JSONArray().put(String.valueOf(pkid)).toString());
        Intent started = startedForResult();
        PanKuCameraActivity camera = Robolectric.buildActivity(PanKuCameraActivity.class, started).setup().get();
        assertEquals("车架号:VIN1", ((TextView) camera.findViewById(R.id.tv_tip)).getText().toString());
        TestCamera.showSurface(camera, R.id.sv_camera);

        camera.findViewById(R.id.btn_take).performClick();
        camera.findViewById(R.id.btn_sure).performClick();
        ShadowActivity shadow = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(front.activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());

        JSONObject photo = new JSONArray(WebFront.text(front.results(call).get(0))).getJSONObject(0);
        assertEquals(pkid, photo.getLong("pkId"));
        assertTrue(new File(photo.getString("imagePath")).length() > 0);
        assertEquals(1, new SQLManager(front.activity).queryPankuQingDanExtensionById(pkid).getIsPhoto());
    }

    @Test
    public void cameraPapersActivityTakesTheCarAndItsVinThenOpensTheConfirmation() throws Exception {
        saveTask(new JSONObject().put("taskNo", "T1").put("taskState", "执行中").put("taskItems", new JSONArray().put(
                new JSONObject().put("stepState", "9").put("brand", "红旗").put("vinNo", "VIN1").put("stepId", "S1").put("sortNo", "1"))));
        PanKuQingDanEntry entry = new SQLManager(front.activity).queryAllPanKuQingDanEntry().get(0);
        Intent intent = new Intent(front.activity, CameraPapersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", entry);
        intent.putExtras(bundle);
        CameraPapersActivity camera = Robolectric.buildActivity(CameraPapersActivity.class, intent).setup().get();
        TestCamera.showSurface(camera, R.id.sv_camera);

        for (int shot = 0; shot < 2; shot++) {
            camera.findViewById(R.id.btn_take).performClick();
            camera.findViewById(R.id.btn_sure).performClick();
            // Utils.isFastClick drops a second tap on "sure" within a second of the first.
            Thread.sleep(1000);
        }
        Intent affirm = shadowOf(camera).getNextStartedActivity();
        assertEquals(AffirmPhotoActivity.class.getName(), affirm.getComponent().getClassName());
        PanKuQingDanEntry taken = affirm.getParcelableExtra("PanKuQingDanEntry");
        assertEquals(1, taken.getIsPhoto());
        assertTrue(new File(taken.getPhotoPath()).length() > 0);
        assertTrue(new File(taken.getCarVINphotoPath()).length() > 0);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void rfidCameraActivityStoresThePhotoAndReturnsTheCar() throws Exception {
        saveTask(new JSONObject().put("taskNo", "T1").put("taskState", "执行中"));
        front.call("CfsPlugin", "RFIDLibrary", new JSONArray().put("T1").put(new JSONArray().put(car("VIN1"))).put(1).toString());
        SQLManager sql = new SQLManager(front.activity);
        long id = sql.queryAllRFIDEntryByTaskNum("T1").get(0).getId();
        Intent intent = new Intent(front.activity, RFIDCameraActivity.class);
        Bundle data = new Bundle();
        data.putLong("id", id);
        data.putString("type", "RFIDPanKuQingDanActivity");
        intent.putExtra("data", data);
        RFIDCameraActivity camera = Robolectric.buildActivity(RFIDCameraActivity.class, intent).setup().get();
        assertEquals("车架号:VIN1", ((TextView) camera.findViewById(R.id.tv_tip)).getText().toString());
        TestCamera.showSurface(camera, R.id.sv_camera);

        camera.findViewById(R.id.btn_take).performClick();
        camera.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(id, shadowOf(camera).getResultIntent().getLongExtra("result", 0));
        RFIDEntry stored = sql.queryRFIDEntryById(id);
        assertTrue(new File(stored.getPhotoPath()).length() > 0);
        assertTrue(new File(stored.getMinPhotoPath()).length() > 0);
    }

    @Test
    public void rfidPanKuReadyActivityGoesOnToTheReaderListAndRfidUtilsConnectsTheReader() throws Exception {
        saveTask(new JSONObject().put("taskNo", "T1").put("taskState", "执行中"));
        front.exec("CfsPlugin", "RFIDLibrary", new JSONArray().put("T1").put(new JSONArray().put(car("VIN1")).put(car("VIN2"))).put(1).toString());
        RFIDPanKuReadyActivity ready = Robolectric.buildActivity(RFIDPanKuReadyActivity.class, startedForResult()).setup().get();
        assertEquals("待盘车辆：2辆", ((TextView) ready.findViewById(R.id.tv_car_count)).getText().toString());

        ready.findViewById(R.id.btn_start).performClick();
        Intent toReader = shadowOf(ready).getNextStartedActivity();
        assertEquals(BluetoothDevicesListActivity.class.getName(), toReader.getComponent().getClassName());
        assertEquals(1, toReader.getIntExtra("route", 0));
        assertEquals("T1", toReader.getBundleExtra("taskNum").getString("taskNum"));
        assertTrue(ready.isFinishing());

        // RFIDUtils lists the paired reader on that screen and connects it when it is tapped.
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        ActivityController<BluetoothDevicesListActivity> controller =
                Robolectric.buildActivity(BluetoothDevicesListActivity.class, toReader).setup();
        BluetoothDevicesListActivity list = controller.get();
        ListView devices = list.findViewById(R.id.lv_bluetooth_devices);
        assertEquals(1, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        WebFront.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNotNull(RFIDUtils.currentDevice);
        assertEquals("00:11:22:33:44:55", RFIDUtils.getInstance().Addrress);
        assertEquals("连接成功", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        controller.destroy();
    }
}
