/*
 * Drives RFID binding and RFID stocktaking end to end: each test makes a plugin call through the
 * front, opens every screen from the Intent the previous one recorded, taps its widgets, then
 * checks the rows SQLManager holds and the uploads the server received. OnBackEnd builds the front
 * and server before start runs, and start pairs one reader over the Bluetooth shadows. Tag reads
 * come from ZMDevice.deliverTag, which the tests expect to return false once reading has stopped.
 * Helpers poll through WebFront.await for rows and dialogs that background work produces, and
 * replay shared steps such as taking a photo, remarking cars or a failing upload.
 */
package com.solbevex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.activity.function.RFIDCameraActivity;
import com.solbevex.app.adapter.RFIDIsBondAdapter;
import com.solbevex.app.adapter.RFIDListAdapter;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.RFIDUtils;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.Upload;
import zmrfid.zmalib.ZMDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RFID binding (rfidInsertCarVNId) and RFID stocktaking (RFIDLibrary), each started as the web
 * front starts it, then every screen built from the Intent the one before started. The reader is
 * the ZMDevice stand-in (deliverTag), paired over Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDTest extends OnBackEnd {
    private SQLManager sql;

    /**
     * JUnit runs the superclass's openFront first, so front and server already exist here.
     */
    @Before
    public void start() throws Exception {
        sql = new SQLManager(front.activity);
        // Granted before any screen opens, so the camera and location checks on the screens find
        // them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The reader, paired with the phone.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The same address is used by reading() to connect directly.
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        // connectReader finds the reader's row in the device list by this name.
        shadowOf(reader).setName("ZM-RFID");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        // One camera with default info, so the photo screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void stop() throws Exception {
        // RFIDUtils is a singleton, so a connection made in one test would otherwise still be
        // there when the next begins.
        RFIDUtils.getInstance().disconnect();
    }

    /**
     * Builds one car as the web front sends it; STEPID is S followed by the sort number, and the
     * RFID key is left out entirely when rfid is null. Example: car("T1", 1, "LVIN0001", null)
     * gives SORTNO "1", STEPID "S1" and no RFID, which an upload later reports as LVIN0001&S1.
     */
    private static String car(String task, int sort, String vin, String rfid) {
        return "{\"TASKNO\":\"" + task + "\",\"VINNO\":\"" + vin + "\",\"SORTNO\":\"" + sort + "\",\"STEPID\":\"S" + sort
                + "\"," + (rfid == null ? "" : "\"RFID\":\"" + rfid + "\",") + "\"BRAND\":{\"品牌\":\"大众\",\"车架号\":\"" + vin + "\"}}";
    }

    /** The task and its two cars, as the web front hands them over (tags given: RFIDLibrary's form). */
    private String task(String task, String busiCode, String... rfids) {
        // saveTaskInfo takes the task as a JSON string, hence the escaped quotes inside the
        // argument array, followed by two further strings.
        front.call("CfsPlugin", "saveTaskInfo", "[\"{\\\"taskNo\\\":\\\"" + task
                + "\\\",\\\"taskState\\\":\\\"执行中\\\",\\\"busiCode\\\":\\\"" + busiCode + "\\\"}\",\"138\",\"Li\"]");
        // When tags are given both indexes are read, so rfids needs at least two entries. The
        // result is an argument list without its brackets; callers add the brackets and, for
        // RFIDLibrary, a mode such as ,1 or ,2.
        return "\"" + task + "\",[" + car(task, 1, "LVIN0001", rfids.length > 0 ? rfids[0] : null) + ","
                + car(task, 2, "LVIN0002", rfids.length > 0 ? rfids[1] : null) + "]";
    }

    /** The stocktaking screen of a task of the tags E1 and E2, the reader connected and started. */
    private ActivityController<RFIDPanKuActivity> reading(String task) {
        // The reader is connected here without the device list; currentDevice appears only later,
        // so it is polled for.
        RFIDUtils.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        WebFront.await(() -> RFIDUtils.currentDevice != null);
        // Mode 1 on a task not yet started opens the ready screen; with the reader already
        // connected its start button leads straight to the stocktaking screen, not to the device
        // list.
        front.exec("CfsPlugin", "RFIDLibrary", "[" + task(task, "1", "E1", "E2") + ",1]");
        click(open(RFIDPanKuReadyActivity.class, started()).get(), R.id.btn_start);
        return open(RFIDPanKuActivity.class, started());
    }

    /**
     * Pops the next Activity Intent the application recorded, or null when none is left, which is
     * how tests assert that no screen started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails at once if the flow started a different screen, then builds it from the recorded
     * Intent, so it sees the same extras, and takes it through setup to resumed and visible.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The list row (a direct child of list) showing text, once the list has laid it out. */
    private static View row(ViewGroup list, String text) {
        // A one-element array lets the lambda hand its match out, as it can only read effectively
        // final locals.
        View[] found = new View[1];
        // Rows exist only once the adapter has data and the list has laid them out, which can
        // follow background work; await gives up after ten seconds.
        WebFront.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only direct children are scanned, but each one's whole subtree is searched; the
                // first row holding the text wins.
                if (has(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean has(View view, String text) {
        // Matches a substring, so a search text such as "0001" finds LVIN0001, and "E1" would also
        // match a row showing E10.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Descends depth first and returns on the first hit; a view that is neither text nor group
        // gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper, so a started Intent, dialog or
        // toast is recorded before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the reader in the device list, answers "立即扫描" when it has connected, and ends the
     * list as Android does once it has finished.
     */
    private static void connectReader(ActivityController<BluetoothDevicesListActivity> devices) {
        ListView list = devices.get().findViewById(R.id.lv_bluetooth_devices);
        View reader = row(list, "ZM-RFID");
        // The position passed is the row's index among the list's children, which is its adapter
        // position while the list shows from its first item.
        list.performItemClick(reader, list.indexOfChild(reader), 0);
        // The success dialog appears only once the connection completes, so dialog() polls for it.
        answer(dialog("连接成功"), DialogInterface.BUTTON_POSITIVE);
        // Answering the dialog must finish the list; the controller is then taken through pause,
        // stop and destroy by hand, since finishing does not run those steps under Robolectric.
        assertTrue(devices.get().isFinishing());
        devices.pause().stop().destroy();
    }

    /** The showing dialog titled title. */
    private static AlertDialog dialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        WebFront.await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing are matched, so one already dismissed with the same
                // title is never returned.
                if (shown instanceof AlertDialog && shown.isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
                    found[0] = (AlertDialog) shown;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the button handler's follow-up work, such as a toast or the next dialog,
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes and keeps a photo on the camera screen the caller just opened, then back to the caller. */
    private static RFIDCameraActivity photograph(ActivityController<?> caller) {
        // The caller is paused as the camera screen covers it; resuming it afterwards is left to
        // the caller.
        caller.pause();
        RFIDCameraActivity camera = open(RFIDCameraActivity.class, started()).get();
        click(camera, R.id.btn_take);
        click(camera, R.id.btn_sure);
        // Taking and then confirming must finish the camera screen.
        assertTrue(camera.isFinishing());
        return camera;
    }

    /**
     * 备注 on both cars of the screen: the first 私移; the second is first confirmed with nothing
     * chosen, which asks again and stores nothing, then 私售.
     */
    private void remarkBothCars(Activity screen, String task) {
        ViewGroup cars = screen.findViewById(android.R.id.list);
        row(cars, "LVIN0001").findViewById(R.id.btn_remark).performClick();
        AlertDialog remark = dialog("这一次，为什么车辆未找着？");
        // The chosen item is stored as its index plus one followed by its label: item 0 becomes
        // 1-私移, item 1 becomes 2-私售, and in the stocktaking test item 3 becomes 4-RFID编码坏了，我要拍照盘库.
        shadowOf(remark).clickOnItem(0);
        answer(remark, DialogInterface.BUTTON_POSITIVE);
        row(cars, "LVIN0002").findViewById(R.id.btn_remark).performClick();
        // Confirming with no item chosen must only prompt by toast; the second car's remark stays
        // null.
        answer(dialog("这一次，为什么车辆未找着？"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择备注项！", ShadowToast.getTextOfLatestToast());
        // get(1) is the second car, which relies on the query returning cars in sort order.
        assertNull(sql.queryEntryListByTaskNo(task).get(1).getNoPhotosRemark());
        // The dialog is looked up afresh instead of reusing the old reference.
        remark = dialog("这一次，为什么车辆未找着？");
        shadowOf(remark).clickOnItem(1);
        answer(remark, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2-私售", sql.queryEntryListByTaskNo(task).get(1).getNoPhotosRemark());
    }

    /** Uploads to a back end whose answer is no JSON: the dialogs close on a failure, and the task stays. */
    private void submitToAnUnreadableAnswer(Activity screen, String task) throws Exception {
        // Status 200 with an HTML body, so what fails is reading the answer, not the HTTP status.
        server.fail("/logic/order/upload.action", 200, "<html>502 Bad Gateway</html>");
        click(screen, R.id.btn_submit);
        // The toast comes after the background request returns, so it is polled for.
        WebFront.await(() -> "上传失败，可能网络状态不好,请重试！".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No progress dialog may still be showing once the failure is reported.
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertFalse(screen.isFinishing());
        // A failed upload keeps both cars, whereas a successful one deletes the task's rows.
        assertEquals(2, sql.queryEntryListByTaskNo(task).size());
    }

    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        // Idling applies whatever the filtering queued on the main looper before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rfidBindingBindsTagsAndUploadsTheTask() throws Exception {
        // Bluetooth starts off so the test can check that opening the binding screen turns it on.
        BluetoothAdapter.getDefaultAdapter().disable();
        String callbackId = front.exec("CfsPlugin", "rfidInsertCarVNId", "[" + task("T1", "1") + "]");
        // Kept so the front's activity result can be delivered by hand at the end, with this
        // request code.
        ShadowActivity.IntentForResult toRFID = shadowOf(front.activity).getNextStartedActivityForResult();
        ActivityController<RFIDActivity> rfidController = open(RFIDActivity.class, started());
        RFIDActivity rfid = rfidController.get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ViewGroup cars = rfid.findViewById(android.R.id.list);
        // The 0001 filter stays in force through the binding steps below, until the search is
        // cleared.
        search(rfid, "0001");
        assertFalse(has(cars, "LVIN0002"));

        // No photo yet: the camera first.
        row(cars, "LVIN0001").findViewById(R.id.btn_take_photo).performClick();
        // With no photo yet, the take-photo button opens the camera screen.
        photograph(rfidController);
        // Once resumed, the first car's stored photo path must name an existing file.
        rfidController.resume();
        assertTrue(new File(sql.queryEntryListByTaskNo("T1").get(0).getPhotoPath()).exists());

        // With the photo, and no reader yet: the Bluetooth list, then the tag list.
        row(cars, "LVIN0001").findViewById(R.id.btn_take_photo).performClick();
        // The same button, now with a photo and no reader connected, opens the device list; the
        // binding screen is paused as that list covers it.
        rfidController.pause();
        connectReader(open(BluetoothDevicesListActivity.class, started()));
        assertNotNull(RFIDUtils.currentDevice);
        RFIDListActivity tags = open(RFIDListActivity.class, started()).get();
        // Three reads of two distinct tags; E2000001 arrives twice and must be counted once.
        assertTrue(ZMDevice.deliverTag("E2000001"));
        assertTrue(ZMDevice.deliverTag("E2000002"));
        assertTrue(ZMDevice.deliverTag("E2000001"));
        // idleFor also advances the looper clock two seconds, so delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView tagList = tags.findViewById(R.id.lv_rfid_list);
        // The adapter count includes one footer row: three reads, two distinct tags, three adapter
        // items.
        assertEquals(2, tagList.getAdapter().getCount() - 1); // the footer
        search(tags, "0002");
        assertEquals(1, tagList.getAdapter().getCount() - 1);
        // Tapping the tag text opens the bind screen for that tag.
        row(tagList, "E2000002").findViewById(R.id.tv_rfid).performClick();

        click(open(BindRFIDActivity.class, started()).get(), R.id.btn_bind);
        // Binding starts the binding screen again; newIntent hands that Intent to the existing
        // controller instead of building a second RFIDActivity, then resumes it.
        rfidController.newIntent(started()).resume();
        assertEquals("E2000002", sql.queryEntryListByTaskNo("T1").get(0).getRfid());
        assertTrue(has(row(cars, "LVIN0001"), "E2000002"));
        // The earlier 0001 search still hides the second car.
        assertFalse(has(cars, "LVIN0002"));

        // The search cleared, the second car: photographed, its tag not found, so a remark.
        search(rfid, "");
        // With the search cleared both cars show again; the second car also gets a photo, but no
        // tag.
        row(cars, "LVIN0002").findViewById(R.id.btn_take_photo).performClick();
        photograph(rfidController);
        rfidController.resume();
        row(cars, "LVIN0002").findViewById(R.id.btn_remark).performClick();
        AlertDialog remark = dialog("这一次，为什么车辆未找着？");
        shadowOf(remark).clickOnItem(0);
        answer(remark, DialogInterface.BUTTON_POSITIVE);

        // The upload runs in the background, and the screen finishes only after a successful
        // answer.
        click(rfid, R.id.btn_submit);
        WebFront.await(rfid::isFinishing);
        Upload upload = server.uploads("T1").get(0);
        // Each car becomes a numbered field VIN&STEPID, with &tag appended when bound:
        // LVIN0001&S1&E2000002, while the untagged second car is LVIN0002&S2 and its remark goes
        // in ismust2.
        assertEquals("LVIN0001&S1&E2000002", upload.field("1"));
        assertEquals("LVIN0002&S2", upload.field("2"));
        assertEquals("1-私移", upload.field("ismust2"));
        assertNotNull(upload.file("COMMONPHOTO1"));
        assertNotNull(upload.file("COMMONPHOTO2"));
        // Success removes the task's rows and its folder under PAPERS_PATH, and drops the reader
        // connection.
        assertTrue(sql.queryEntryListByTaskNo("T1").isEmpty());
        assertFalse(new File(File2Utils.PAPERS_PATH + "T1").exists());
        assertNull(RFIDUtils.currentDevice);

        // (receiveResult would look the request up by its Intent, which BindRFIDActivity's Intent
        // for the same screen has replaced.)
        shadowOf(front.activity).callOnActivityResult(toRFID.requestCode, shadowOf(rfid).getResultCode(),
                shadowOf(rfid).getResultIntent());
        // The plugin's callback gets OK once that result reaches the front's activity.
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(callbackId).get(0).getStatus());
    }

    @Test
    public void rfidStocktakingMatchesReadTagsAndUploadsTheList() throws Exception {
        // Tags given and mode 1; no reader is connected yet, so start leads through the device
        // list.
        String callbackId = front.exec("CfsPlugin", "RFIDLibrary", "[" + task("T2", "1", "E3000001", "E3000002") + ",1]");
        click(open(RFIDPanKuReadyActivity.class, started()).get(), R.id.btn_start);
        connectReader(open(BluetoothDevicesListActivity.class, started()));

        RFIDPanKuActivity panku = open(RFIDPanKuActivity.class, started()).get();
        click(panku, R.id.btn_panku); // 开始
        // Starting marks the task started with isStart 1, which later makes RFIDLibrary skip the
        // ready screen.
        assertEquals(1, sql.queryTaskInfoEntryByTaskNo("T2").getIsStart());
        assertTrue(ZMDevice.deliverTag("E3000001"));
        front.idle();
        // One tag read matches the first car; the counter shows one car done and its remark is set
        // to the normal stocktaking value with no user choice.
        assertEquals("已完成(1辆)", ((TextView) panku.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("0-RFID盘库正常", sql.queryEntryListByTaskNo("T2").get(0).getNoPhotosRemark());
        click(panku, R.id.btn_panku); // 暂停
        // Once paused, the read is refused and the second car stays unmatched.
        assertFalse(ZMDevice.deliverTag("E3000002"));

        // The list: the second car's tag is broken, so it is photographed instead.
        ActivityController<RFIDPanKuQingDanActivity> listController = open(RFIDPanKuQingDanActivity.class, started());
        RFIDPanKuQingDanActivity list = listController.get();
        Button submit = list.findViewById(R.id.btn_submit);
        // With a car still open the button offers to continue stocktaking; after the photo it
        // becomes 上传.
        assertEquals("继续盘库", submit.getText().toString());
        ViewGroup cars = list.findViewById(android.R.id.list);
        search(list, "0002");
        assertFalse(has(cars, "LVIN0001"));
        row(cars, "LVIN0002").findViewById(R.id.btn_remark).performClick();
        AlertDialog remark = dialog("这一次，为什么车辆未找着？");
        // Item 3, the broken-tag remark, also needs a photo, so the list starts the camera for a
        // result.
        shadowOf(remark).clickOnItem(3);
        answer(remark, DialogInterface.BUTTON_POSITIVE);
        // Only peeked, so it is not consumed here; receiveResult finds the request by this Intent.
        Intent toCamera = shadowOf(list).peekNextStartedActivityForResult().intent;
        RFIDCameraActivity camera = photograph(listController);
        shadowOf(list).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        listController.resume();
        assertEquals("上传", submit.getText().toString());

        click(list, R.id.btn_submit);
        WebFront.await(list::isFinishing);
        Upload upload = server.uploads("T2").get(0);
        assertEquals("LVIN0001&S1&E3000001", upload.field("1"));
        assertEquals("0-RFID盘库正常", upload.field("ismust1"));
        // The second car still carries its tag E3000002 from the task although it was never read.
        assertEquals("LVIN0002&S2&E3000002", upload.field("2"));
        assertEquals("4-RFID编码坏了，我要拍照盘库", upload.field("ismust2"));
        assertNotNull(upload.file("COMMONPHOTO2"));
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(callbackId).get(0).getStatus());
        assertTrue(sql.queryEntryListByTaskNo("T2").isEmpty());
        assertNull(RFIDUtils.currentDevice);
    }

    @Test
    public void aTaskIsStoredOnceAndRFIDLibraryOpensTheScreenItsStateCallsFor() throws Exception {
        // The same cars are passed to every call below; the final count shows they are stored
        // once.
        String cars = task("T3", "1", "E1", "E2");
        front.exec("CfsPlugin", "RFIDLibrary", "[" + cars + ",1]");
        assertEquals(RFIDPanKuReadyActivity.class.getName(), started().getComponent().getClassName());
        TaskInfoEntry taskInfo = sql.queryTaskInfoEntryByTaskNo("T3");
        // Marks the task started directly in the database, as the start button would.
        taskInfo.setIsStart(1);
        sql.updateTaskInfoEntry(taskInfo);

        front.exec("CfsPlugin", "RFIDLibrary", "[" + cars + ",1]");
        Intent toDevices = started();
        // Started and no reader connected: RFIDLibrary goes to the device list with route 1, which
        // leads to the list screen once connected.
        assertEquals(1, toDevices.getIntExtra("route", 0));
        connectReader(open(BluetoothDevicesListActivity.class, toDevices));
        // The task number travels in a bundle extra, itself keyed taskNum.
        assertEquals("T3", open(RFIDPanKuQingDanActivity.class, started()).get().getIntent()
                .getBundleExtra("taskNum").getString("taskNum"));
        // With the reader now connected mode 1 opens the list directly, and mode 2 does too.
        front.exec("CfsPlugin", "RFIDLibrary", "[" + cars + ",1]");
        assertEquals(RFIDPanKuQingDanActivity.class.getName(), started().getComponent().getClassName());
        front.exec("CfsPlugin", "RFIDLibrary", "[" + cars + ",2]");
        assertEquals(RFIDPanKuQingDanActivity.class.getName(), started().getComponent().getClassName());
        front.exec("CfsPlugin", "rfidInsertCarVNId", "[" + cars + "]");
        assertEquals(RFIDActivity.class.getName(), started().getComponent().getClassName());

        // Repeated calls left the task with exactly its two cars.
        assertEquals(2, sql.queryEntryListByTaskNo("T3").size());
    }

    @Test
    public void aTagOfNoCarChangesNothingAndABurstOfReadsMatchesEachCar() throws Exception {
        RFIDPanKuActivity panku = reading("T4").get();
        ListView matched = panku.findViewById(R.id.tv_rfid);
        click(panku, R.id.btn_panku);

        // A tag belonging to no car must change no car's matching or remark, add nothing past the
        // header row and start no screen.
        assertTrue(ZMDevice.deliverTag("E9"));
        front.idle();
        for (RFIDEntry car : sql.queryAllRFIDEntryByTaskNum("T4")) {
            assertEquals(0, car.getMatching());
            assertNull(car.getNoPhotosRemark());
        }
        assertEquals(0, matched.getAdapter().getCount() - 1); // the header
        assertNull(started());

        // Two reads idled at once: both cars match in read order, at adapter items 1 and 2 after
        // the header, and with every car matched the list screen starts and this screen finishes.
        assertTrue(ZMDevice.deliverTag("E1"));
        assertTrue(ZMDevice.deliverTag("E2"));
        front.idle();
        assertEquals("LVIN0001", ((RFIDEntry) matched.getAdapter().getItem(1)).getCarVIN());
        assertEquals("LVIN0002", ((RFIDEntry) matched.getAdapter().getItem(2)).getCarVIN());
        assertEquals(RFIDPanKuQingDanActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(panku.isFinishing());
    }

    @Test
    public void anUploadTheBackEndRefusesKeepsTheTask() throws Exception {
        // busiCode 99 with mode 2, which opens the list directly; the back end refuses this
        // business code further on.
        String callbackId = front.exec("CfsPlugin", "RFIDLibrary", "[" + task("T5", "99", "E1", "E2") + ",2]");
        ActivityController<RFIDPanKuQingDanActivity> listController = open(RFIDPanKuQingDanActivity.class, started());
        RFIDPanKuQingDanActivity list = listController.get();
        for (String vin : new String[]{"LVIN0001", "LVIN0002"}) {
            row(list.findViewById(android.R.id.list), vin).findViewById(R.id.btn_remark).performClick();
            AlertDialog remark = dialog("这一次，为什么车辆未找着？");
            shadowOf(remark).clickOnItem(1);
            answer(remark, DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("2-私售", sql.queryEntryListByTaskNo("T5").get(1).getNoPhotosRemark());
        // The button follows the list when it shows again: 继续盘库 to the stocktaking screen and back.
        click(list, R.id.btn_submit);
        // With cars unmatched the button leads to the stocktaking screen, so the list is paused as
        // that screen covers it.
        listController.pause();
        RFIDPanKuActivity panku = open(RFIDPanKuActivity.class, started()).get();
        click(panku, R.id.btn_panku);
        // Start then pause with no tag read: pausing finishes the screen, back to the list.
        click(panku, R.id.btn_panku);
        assertTrue(panku.isFinishing());
        listController.resume();

        click(list, R.id.btn_submit);
        // The refusal's toast is polled for; the upload did reach the back end with businessCode
        // 99, yet the callback receives nothing and both cars stay stored.
        WebFront.await(() -> "上传失败，系统未维护此业务类型的配置管理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("99", server.uploads("T5").get(0).field("businessCode"));
        assertFalse(list.isFinishing());
        assertTrue(front.results(callbackId).isEmpty());
        assertEquals(2, sql.queryEntryListByTaskNo("T5").size());
    }

    @Test
    public void eachCarGetsItsOwnRemarkAndAnUnreadableAnswerEndsTheBindingUpload() throws Exception {
        // No tags here: the binding form of the cars.
        front.exec("CfsPlugin", "rfidInsertCarVNId", "[" + task("T6", "1") + "]");
        RFIDActivity rfid = open(RFIDActivity.class, started()).get();
        remarkBothCars(rfid, "T6");
        submitToAnUnreadableAnswer(rfid, "T6");
    }

    @Test
    public void eachCarGetsItsOwnRemarkAndAnUnreadableAnswerEndsTheStocktakingUpload() throws Exception {
        front.exec("CfsPlugin", "RFIDLibrary", "[" + task("T7", "1", "E1", "E2") + ",2]");
        ActivityController<RFIDPanKuQingDanActivity> listController = open(RFIDPanKuQingDanActivity.class, started());
        remarkBothCars(listController.get(), "T7");
        listController.pause().resume(); // the button follows the list when it shows again: 上传
        submitToAnUnreadableAnswer(listController.get(), "T7");
    }

    @Test
    public void leavingTheStocktakingScreenWhileItReadsStopsTheReader() throws Exception {
        // reading() leaves the stocktaking screen open with the reader connected and started.
        ActivityController<RFIDPanKuActivity> panku = reading("T8");
        click(panku.get(), R.id.btn_panku); // 开始
        click(panku.get(), R.id.btn_back);
        panku.pause().stop().destroy();
        // After back and the full teardown a read is refused, and the first car stays unmatched.
        assertFalse(ZMDevice.deliverTag("E1"));
        assertEquals(0, sql.queryEntryListByTaskNo("T8").get(0).getMatching());
    }

    @Test
    public void theTagAdaptersLeaveTheCallersListAndARefreshAddsNoRow() {
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("E1", "E2"));
        // The caller's tag list is passed to add and an empty search follows; the list must come
        // back unchanged and in order.
        RFIDListAdapter found = new RFIDListAdapter(new ArrayList<String>(), front.activity);
        found.add(tags);
        found.sreach("");
        assertEquals(Arrays.asList("E1", "E2"), tags);

        RFIDIsBondAdapter matched = new RFIDIsBondAdapter(front.activity, new ArrayList<RFIDEntry>());
        matched.refresh();
        front.idle();
        // Refreshing an empty adapter, with its posted work run, must leave no rows.
        assertEquals(0, matched.getCount());
    }
}
