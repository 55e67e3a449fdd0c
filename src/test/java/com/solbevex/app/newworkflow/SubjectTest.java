/*
 * Covers the plugin's photo-subject screens and calls: hbCollection lists the subjects sent by the
 * web front, each photographed through TakeMorePhotoActivity and submitted as one upload. open()
 * runs a plugin action, keeps its callback id in callbackId and returns the Intent it started for
 * a result. back() hands a finished screen's result to its caller, because Robolectric does not
 * deliver results by itself. Other tests check the camera permission flow, photo deletion, the
 * single-shot hbxfSignInOrBackAndJoin upload and its retry, and the subject calls that store
 * answers and collect them for upload.
 */
package com.solbevex.app.newworkflow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.activity.HuBeiFinanceActivity;
import com.solbevex.app.newworkflow.activity.HuBeiFinancePreviewActivity;
import com.solbevex.app.newworkflow.activity.ShowMorePhotosActivity;
import com.solbevex.app.newworkflow.activity.SingleTakePhotoActivity;
import com.solbevex.app.newworkflow.activity.TakeMorePhotoActivity;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.utils.CameraInterface;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TestCamera replaces the platform camera, so that shots can be taken without a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class SubjectTest extends OnBackEnd {
    private SQLManager db;
    /**
     * Set by open() to the callback id of the last action, and read through front.results once
     * that action's screen has returned.
     */
    private String callbackId;

    @Before
    public void start() throws Exception {
        db = new SQLManager(front.activity);
        Devices.install();
    }

    /** Two photo subjects of module M1, as the web front sends them. */
    private static JSONArray sections() throws Exception {
        JSONArray sections = new JSONArray();
        String[] names = {"身份证正面", "房产证"};
        for (int i = 0; i < names.length; i++) {
            JSONObject item = new JSONObject().put("itemId", "I" + (i + 1)).put("itemName", "拍照")
                    .put("itemType", 3).put("sn", 1);
            sections.put(new JSONObject().put("titleId", "S" + (i + 1)).put("titleName", names[i])
                    .put("titleType", "3").put("sn", i + 1).put("must", "1").put("modType", "HB")
                    .put("modId", "M1").put("item", new JSONArray().put(item)));
        }
        return sections;
    }

    /** Hands a finished screen's result to the screen (or Cordova activity) that started it. */
    private static void back(Activity caller, Intent started, Activity finished) {
        // Only a screen that has finished has a final result to hand back.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Taps + on the subject's row and takes one photo. */
    private static void takePhoto(HuBeiFinanceActivity list, String subject) {
        Devices.row(list.findViewById(R.id.subject_entry_list), subject).findViewById(R.id.ibtn_add).performClick();
        // The + button starts TakeMorePhotoActivity for a result, and that result must reach the
        // list through back() before the row updates.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        TakeMorePhotoActivity camera = Robolectric.buildActivity(TakeMorePhotoActivity.class, started).setup().get();
        Devices.shoot(camera);
        camera.findViewById(R.id.btn_sure).performClick();
        back(list, started, camera);
    }

    /** The web front's call of an action that opens a screen for result; the Intent it started. */
    private Intent open(String action, Object... args) {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.put(arg);
        }
        // Arguments go into the JSON array in the order given, and the callback id is kept for the
        // test to read the result.
        callbackId = front.exec("CfsPlugin", action, list.toString());
        return shadowOf(front.activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void hbCollectionListsTheSubjectsAndSubmitsTheirPhotos() throws Exception {
        // The arguments are the subjects as a JSON string, task T1, phone, order ORD1 and module
        // type HB.
        Intent started = open("hbCollection", sections().toString(), "T1", "13800000000", "ORD1", "HB");
        HuBeiFinanceActivity list = Robolectric.buildActivity(HuBeiFinanceActivity.class, started).setup().get();
        RecyclerView rows = list.findViewById(R.id.subject_entry_list);
        assertEquals(2, db.querySubjectEntryByTaskNo("T1").size());
        // With no photo yet, the first thumbnail is hidden.
        assertEquals(View.GONE, Devices.row(rows, "身份证正面").findViewById(R.id.iv_img1).getVisibility());

        takePhoto(list, "身份证正面");
        // Each photo gets its own file entry under the task and subject.
        List<UpLoadFileEntry> files = db.queryUpLoadFileEntryByTaskNoAndTitleId("T1", "S1");
        assertEquals(1, files.size());
        assertTrue(new File(files.get(0).getFilePath()).isFile());
        assertEquals(View.VISIBLE, Devices.row(rows, "身份证正面").findViewById(R.id.iv_img1).getVisibility());

        list.findViewById(R.id.btn_submit).performClick();
        WebFront.await(list::isFinishing);
        // The list's result goes back to the Cordova activity, which completes the plugin call
        // with OK.
        back(front.activity, started, list);
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(callbackId).get(0).getStatus());
        Upload upload = server.uploads("ORD1").get(0);
        assertTrue(upload.path().endsWith("/mgt/app/fileUploads.jhtml"));
        assertEquals("13800000000", upload.field("phone"));
        String name = new File(files.get(0).getFilePath()).getName();
        assertEquals(name, upload.file("file").filename());
        // "items" covers both subjects; S2 has no photo, so its "ans" array is empty.
        JSONArray items = new JSONArray(upload.field("items"));
        assertEquals("S1", items.getJSONObject(0).getString("titleId"));
        assertEquals(name, items.getJSONObject(0).getJSONArray("ans").getString(0));
        assertEquals(0, items.getJSONObject(1).getJSONArray("ans").length());
    }

    @Test
    public void submittingATaskWithoutSubjectsSendsNothingAndLeavesTheScreenUsable() throws Exception {
        HuBeiFinanceActivity list = Robolectric.buildActivity(HuBeiFinanceActivity.class,
                open("hbCollection", "[]", "T9", "13800000000", "ORD9", "HB")).setup().get();
        View submit = list.findViewById(R.id.btn_submit);
        submit.performClick();
        // With nothing to submit, the button stays clickable, no dialog is left showing and
        // nothing is uploaded.
        assertTrue(submit.isClickable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.uploads().isEmpty());
    }

    @Test
    public void takeMorePhotoOpensTheCameraOnlyOnceItsPermissionIsGranted() throws Exception {
        HuBeiFinanceActivity list = Robolectric.buildActivity(HuBeiFinanceActivity.class,
                open("hbCollection", sections().toString(), "T1", "13800000000", "ORD1", "HB")).setup().get();
        // The camera instance is shared, so it is stopped first, and the new screen has to open it
        // afresh.
        CameraInterface.getInstance().doStopCamera();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Devices.row(list.findViewById(R.id.subject_entry_list), "房产证").findViewById(R.id.ibtn_add).performClick();
        ActivityController<TakeMorePhotoActivity> camera = Robolectric.buildActivity(TakeMorePhotoActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup();
        // The permission request is made after the screen is set up, so the test waits for it.
        WebFront.await(() -> shadowOf(camera.get()).getLastRequestedPermission() != null);
        Devices.opened(camera.get());
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera.get()).getLastRequestedPermission().requestedPermissions[0]);
        camera.get().findViewById(R.id.btn_take).performClick();
        // Without the camera, pressing take never shows the confirm bar.
        assertEquals(View.GONE, camera.get().findViewById(R.id.rl_bottom_sure).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming after the grant lets the screen open the camera, and then a shot
        // can be taken.
        camera.pause().resume();
        Devices.shoot(camera.get());
    }

    @Test
    @Config(shadows = Devices.LockedCamera.class)
    public void theCameraReportsItselfOpenOnceAndNotAtAllWhenItCannotOpen() {
        CameraInterface cameras = CameraInterface.getInstance();
        cameras.doStopCamera();
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        List<String> opened = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The callback must not run while permission is denied; it must run once when granted, so
        // the list holds only "granted".
        cameras.doOpenCamera(holder, () -> opened.add("denied"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameras.doOpenCamera(holder, () -> opened.add("granted"));
        cameras.doStopCamera();
        assertEquals(Collections.singletonList("granted"), opened);
    }

    @Test
    public void aThumbnailDeletesOnePhotoAndMoreDeletesAllOfASubject() throws Exception {
        HuBeiFinanceActivity list = Robolectric.buildActivity(HuBeiFinanceActivity.class,
                open("hbCollection", sections().toString(), "T1", "13800000000", "ORD1", "HB")).setup().get();
        RecyclerView rows = list.findViewById(R.id.subject_entry_list);
        // Two photos of the same subject give two entries for S2.
        takePhoto(list, "房产证");
        takePhoto(list, "房产证");
        List<UpLoadFileEntry> files = db.queryUpLoadFileEntryByTaskNoAndTitleId("T1", "S2");
        assertEquals(2, files.size());

        Devices.row(rows, "房产证").findViewById(R.id.iv_img1).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        HuBeiFinancePreviewActivity preview = Robolectric.buildActivity(HuBeiFinancePreviewActivity.class, started).setup().get();
        // Deleting from the preview removes that photo's file and entry, and with one photo left
        // the second thumbnail hides.
        preview.findViewById(R.id.btn_delete).performClick();
        back(list, started, preview);
        assertFalse(new File(files.get(0).getFilePath()).exists());
        assertEquals(1, db.queryUpLoadFileEntryByTaskNoAndTitleId("T1", "S2").size());
        assertEquals(View.GONE, Devices.row(rows, "房产证").findViewById(R.id.iv_img2).getVisibility());

        Devices.row(rows, "房产证").findViewById(R.id.tv_more).performClick();
        started = shadowOf(list).getNextStartedActivityForResult().intent;
        ShowMorePhotosActivity more = Robolectric.buildActivity(ShowMorePhotosActivity.class, started).setup().get();
        // The title counts the subject's photos, "(1)" after the deletion above.
        assertEquals("图片集(1)", ((TextView) more.findViewById(R.id.photo_list)).getText());
        more.findViewById(R.id.delete_all_photo).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting all happens only after the confirm dialog's positive button is pressed.
        confirm.findViewById(R.id.positive).performClick();
        assertEquals("图片集(0)", ((TextView) more.findViewById(R.id.photo_list)).getText());
        assertTrue(db.queryUpLoadFileEntryByTaskNoAndTitleId("T1", "S2").isEmpty());
        // Deleting all also removes the folder that held the photos.
        assertFalse(new File(files.get(1).getFilePath()).getParentFile().exists());
        more.findViewById(R.id.btn_back).performClick();
        back(list, started, more);
        // After the more screen returns, the row shows no thumbnail at all.
        assertEquals(View.GONE, Devices.row(rows, "房产证").findViewById(R.id.iv_img1).getVisibility());
    }

    @Test
    public void hbxfSignInOrBackAndJoinUploadsOneShotOfTheLastSubject() throws Exception {
        // The arguments are the subjects, "C1", phone and order ORD2; one shot is taken and
        // uploaded for the last subject.
        Intent started = open("hbxfSignInOrBackAndJoin", sections().toString(), "C1", "13800000000", "ORD2");
        SingleTakePhotoActivity camera = Robolectric.buildActivity(SingleTakePhotoActivity.class, started).setup().get();
        Devices.shoot(camera);
        camera.findViewById(R.id.btn_sure).performClick();
        WebFront.await(camera::isFinishing);
        back(front.activity, started, camera);
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(callbackId).get(0).getStatus());

        Upload upload = server.uploads("C1").get(0);
        // The upload goes to fileUpload.jhtml and names S2, I2 and M1, the last subject and its
        // item; the file part is named phone followed by "C1".
        assertTrue(upload.path().endsWith("/mgt/app/fileUpload.jhtml"));
        assertEquals("ORD2", upload.field("orderNo"));
        assertEquals("S2", upload.field("titleId"));
        assertEquals("I2", upload.field("itemId"));
        assertEquals("M1", upload.field("modId"));
        assertTrue(upload.file("13800000000C1").filename().endsWith(".jpg"));
    }

    @Test
    public void anUploadTheBackEndRefusesKeepsTheShotForAnotherTry() throws Exception {
        Intent started = open("hbxfSignInOrBackAndJoin", sections().toString(), "C2", "13800000000", "ORD5");
        SingleTakePhotoActivity camera = Robolectric.buildActivity(SingleTakePhotoActivity.class, started).setup().get();
        Devices.shoot(camera);
        // The server answers 500 only for this upload path, until recover() below.
        server.fail("/mgt/app/fileUpload.jhtml", 500, "");
        camera.findViewById(R.id.btn_sure).performClick();
        WebFront.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused upload keeps the screen open with the shot, and the toast reports the failure.
        assertFalse(camera.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));

        server.recover("/mgt/app/fileUpload.jhtml");
        camera.findViewById(R.id.btn_sure).performClick();
        WebFront.await(camera::isFinishing);
        // Only the successful retry is counted, so the server holds exactly one upload for C2.
        assertEquals(1, server.uploads("C2").size());
    }

    @Test
    public void subjectsAreStoredAnsweredAndCollectedForUpload() throws Exception {
        JSONArray subjects = sections();
        // S1 is changed to titleType "1" and S2 keeps "3".
        subjects.getJSONObject(0).put("titleType", "1");
        // The arguments are the subjects array, task T2 and order ORD3.
        PluginResult stored = front.call("CfsPlugin", "insertSubjection", new JSONArray().put(subjects).put("T2").put("ORD3").toString());
        assertEquals(PluginResult.Status.OK.ordinal(), stored.getStatus());

        JSONArray found = new JSONArray(WebFront.text(front.call("CfsPlugin", "selectSubjectionByModId", "[\"M1\",\"T2\"]")));
        assertEquals(2, found.length());
        assertEquals("I1", found.getJSONObject(0).getJSONArray("item").getJSONObject(0).getString("itemId"));
        // Only the first subject comes back with its item; the second has no "item" key.
        assertFalse(found.getJSONObject(1).has("item"));
        PluginResult unknown = front.call("CfsPlugin", "selectSubjectionByModId", "[\"M9\",\"T2\"]");
        // An unknown module answers ERROR with the text "98".
        assertEquals(PluginResult.Status.ERROR.ordinal(), unknown.getStatus());
        assertEquals("98", WebFront.text(unknown));

        JSONArray answers = new JSONArray().put(new JSONObject().put("titleId", "S1").put("itemId", "I1").put("ans", "是"));
        assertEquals(PluginResult.Status.OK.ordinal(),
                front.call("CfsPlugin", "updateAns", new JSONArray().put(answers).put("T2").toString()).getStatus());
        // The collected upload carries the mobile number and one item, holding the stored answer
        // and the order saved by insertSubjection.
        JSONObject upload = new JSONObject(WebFront.text(front.call("CfsPlugin", "uploadSubject", "[\"T2\",\"HB\",\"13800000000\"]")));
        assertEquals("13800000000", upload.getString("mobile"));
        JSONArray items = upload.getJSONArray("items");
        assertEquals(1, items.length());
        assertEquals("是", items.getJSONObject(0).getString("ans"));
        assertEquals("ORD3", items.getJSONObject(0).getString("orderNo"));
    }
}
