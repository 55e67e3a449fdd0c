/*
 * Drives the order workflow through the web front's plugin calls against a stub back end, then
 * checks the SQLite rows, the flow screen's node rows and what reaches the server. open() stores
 * an order's nodes and then calls flow(), which opens the screen once its review check has been
 * answered. row() and shown() find a node's row by its name and read it. The photo and preview
 * helpers build each screen from the Intent the previous screen started, because Robolectric only
 * records that Intent. They close each screen before the test reads its effect, so the order in
 * which screens are closed is part of what is tested.
 */
package com.solbevex.app.newworkflow;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.activity.NewFlowActivity;
import com.solbevex.app.newworkflow.activity.NewPreviewActivity;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.service.DeleteTaskService;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.BackEnd;
import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TestCamera replaces the platform camera for every test here, and the photo sizes checked below
 * come from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class NewFlowTest extends OnBackEnd {
    /**
     * Opened on the front's activity, so it reads the same database the plugin writes to.
     */
    private SQLManager db;

    @Before
    public void start() throws Exception {
        db = new SQLManager(front.activity);
        Devices.install();
    }

    /** The web front's calls for an order: the business's nodes, then the flow screen. */
    private NewFlowActivity open(String order, String business) {
        // The plugin takes a JSON array of an empty first element, the order code and the business
        // code.
        String args = "[\"\",\"" + order + "\",\"" + business + "\"]";
        front.call("CfsPlugin", "saveCollectionByBusinessCode", args);
        // The nodes are stored after the call returns, so the helper waits until the database
        // holds them before it opens the screen.
        WebFront.await(() -> !db.queryNodeDataEntry(order).isEmpty());
        return flow(order, business);
    }

    /** The web front's call that opens the order's flow screen, once its review check is answered. */
    private NewFlowActivity flow(String order, String business) {
        String args = "[\"\",\"" + order + "\",\"" + business + "\"]";
        front.call("CfsPlugin", "AAA", args);
        // The action only starts NewFlowActivity from the Cordova activity, so the recorded Intent
        // is replayed here into a real activity.
        NewFlowActivity flow = Robolectric.buildActivity(NewFlowActivity.class,
                shadowOf(front.activity).getNextStartedActivity()).setup().get();
        // The screen's dialog stays up until the review check has an answer, and rows read before
        // then could lack their review state.
        WebFront.await(() -> !flow.dialog.isShowing());
        return flow;
    }

    private static View row(NewFlowActivity flow, String name) {
        return Devices.row(flow.findViewById(android.R.id.list), name);
    }

    /** What the node's row shows in the view id. */
    private static String shown(NewFlowActivity flow, String name, int id) {
        return ((TextView) row(flow, name).findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersNodesAreStoredAndShownWithTheirReviewState() {
        // The stub back end holds a review of DD1 that carries flag "3" and a message; below, both
        // turn up on the second stored node.
        server.setReview("DD1", "3", new BackEnd.Remark(2, "3", "照片模糊"));
        NewFlowActivity flow = open("DD1", "3");

        List<NodeDataEntry> nodes = db.queryNodeDataEntry("DD1");
        // Business "3" yields three nodes for the order.
        assertEquals(3, nodes.size());
        assertEquals("贷后回访", nodes.get(1).getBusinessName());
        assertEquals("3", nodes.get(1).getCheck_node_Flag());
        assertEquals("照片模糊", nodes.get(1).getCheck_result_msg());
        assertEquals("0", db.queryOrderCodeStateEntryByOrderCode("DD1").getState());
        // Opening the order also leaves a non-empty "signId" in shared preferences.
        assertFalse(SPUtils.getSharedString(flow, "signId", "").isEmpty());
        // The node that carries the review flag reads as failed, while a node with no photo and no
        // flag asks for a photo.
        assertEquals("审核失败", shown(flow, "车辆现场照", R.id.tv_node_state));
        assertEquals("未完成，去拍照", shown(flow, "当日验证码", R.id.tv_node_state));
    }

    @Test
    public void aFailedTemplateAnswerStoresNoNodesAndClosesTheLoadingDialog() {
        // Both kinds of failure are tried: an HTTP 500 with an empty body, and an HTTP 200 whose
        // JSON has ret 1.
        for (String answer : new String[]{"", "{\"ret\":1,\"msg\":\"系统异常\"}"}) {
            server.fail("/logic/configuret/configuret.action", answer.isEmpty() ? 500 : 200, answer);
            front.call("CfsPlugin", "saveCollectionByBusinessCode", "[\"\",\"DD7\",\"3\"]");
            // The latest dialog is the loading dialog of this call, and it must close on either
            // failure rather than stay up.
            Dialog loading = ShadowDialog.getLatestDialog();
            WebFront.await(() -> !loading.isShowing());
        }
        assertTrue(db.queryNodeDataEntry("DD7").isEmpty());
    }

    @Test
    public void theReviewCheckRunsOnEachOpenUntilTheBackEndAnswersIt() throws Exception {
        front.call("CfsPlugin", "saveCollectionByBusinessCode", "[\"\",\"DD7\",\"3\"]");
        WebFront.await(() -> !db.queryNodeDataEntry("DD7").isEmpty());
        // With the back end down, the review check gets no answer and the screen stays open rather
        // than finishing.
        server.stop();
        assertFalse(flow("DD7", "3").isFinishing());

        server = WebFront.startBackEnd();
        // A successful answer with an empty data list closes the screen and shows the toast below.
        server.fail("/logic/order/getOrderCheck.action", 200, "{\"ret\":0,\"msg\":\"成功\",\"data\":[]}");
        NewFlowActivity none = flow("DD7", "3");
        // The normal answer is restored right away, so the last open below can find the review.
        server.recover("/logic/order/getOrderCheck.action");
        assertTrue(none.isFinishing());
        assertEquals("未找到审核数据，请联系采集后台！", ShadowToast.getTextOfLatestToast());

        // The same order opened again now shows the review, so the check is not skipped after it
        // has run once.
        server.setReview("DD7", "3", new BackEnd.Remark(2, "3", "照片模糊"));
        assertEquals("审核失败", shown(flow("DD7", "3"), "车辆现场照", R.id.tv_node_state));
    }

    @Test
    public void aRepeatedPhotoNodeTakesFiveShotsAndAThumbnailDeletesOne() throws Exception {
        NewFlowActivity flow = open("DD2", "1");
        // The camera button starts NewCameraPapersActivity for this node.
        row(flow, "盘库拍照").findViewById(R.id.btn_camera).performClick();
        ActivityController<NewCameraPapersActivity> camera = Robolectric.buildActivity(
                NewCameraPapersActivity.class, shadowOf(flow).getNextStartedActivity()).setup();
        // Each round takes one shot and presses next, and after the fifth shot the camera screen
        // finishes by itself.
        for (int shot = 1; shot <= 5; shot++) {
            Devices.shoot(camera.get());
            camera.get().findViewById(R.id.btn_next).performClick();
        }
        assertTrue(camera.get().isFinishing());
        front.idle();
        // The screen is closed before the database and the row are read.
        camera.pause().stop().destroy();

        NodeDataEntry node = db.queryNodeDataEntry("DD2").get(0);
        // Both path lists are stored comma-separated, one entry for each shot in the same order.
        String[] shots = node.getImgPath().split(",");
        String[] reduced = node.getDesImgPath().split(",");
        assertEquals(5, shots.length);
        assertEquals(5, reduced.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shots[0], size);
        // The stored photo's width equals the camera's HEIGHT and its height equals WIDTH, so the
        // frame was turned a quarter turn before it was saved.
        assertEquals(TestCamera.HEIGHT, size.outWidth);
        assertEquals(TestCamera.WIDTH, size.outHeight);
        // The reduced copy must be a smaller file than the full photo it comes from.
        assertTrue(new File(reduced[0]).length() < new File(shots[0]).length());
        ExifInterface exif = new ExifInterface(shots[4]);
        // EXIF stores longitude as rationals "degrees/1,minutes/1,seconds"; only the degrees and
        // minutes are compared, because the seconds part may vary.
        assertTrue(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE).startsWith("114/1,18/1,"));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        View done = row(flow, "盘库拍照");
        assertEquals("已完成", shown(flow, "盘库拍照", R.id.tv_node_state));
        // With five shots the fifth thumbnail shows and the add button is hidden; the deletion
        // below brings it back.
        assertEquals(View.VISIBLE, done.findViewById(R.id.iv_img5).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.ibtn_add).getVisibility());

        done.findViewById(R.id.iv_img2).performClick();
        // Tapping the second thumbnail opens the preview with exactly that photo's path.
        Intent shown = shadowOf(flow).getNextStartedActivity();
        assertEquals(shots[1], shown.getStringExtra("path"));
        ActivityController<NewPreviewActivity> preview = Robolectric.buildActivity(NewPreviewActivity.class, shown).setup();
        preview.get().findViewById(R.id.btn_delete).performClick();
        front.idle();
        preview.pause().stop().destroy();
        node = db.queryNodeDataEntry("DD2").get(0);
        // After the deletion four paths remain, and none of them is the deleted one.
        assertEquals(4, node.getImgPath().split(",").length);
        assertFalse(node.getImgPath().contains(shots[1]));
        assertEquals(View.VISIBLE, row(flow, "盘库拍照").findViewById(R.id.ibtn_add).getVisibility());
    }

    /** Takes one photo for the node and keeps it; the camera screen finishes. */
    private ActivityController<NewCameraPapersActivity> shot(NewFlowActivity flow, String name) {
        row(flow, name).findViewById(R.id.btn_camera).performClick();
        ActivityController<NewCameraPapersActivity> camera = Robolectric.buildActivity(
                NewCameraPapersActivity.class, shadowOf(flow).getNextStartedActivity()).setup();
        Devices.shoot(camera.get());
        camera.get().findViewById(R.id.btn_sure).performClick();
        front.idle();
        return camera;
    }

    /** Takes one photo for the node and keeps it; the camera screen then closes. */
    private void photograph(NewFlowActivity flow, String name) {
        shot(flow, name).pause().stop().destroy();
    }

    @Test
    public void aRetakeSavedWhileTheFirstCameraScreenIsStillOpenClosesBeforeIt() {
        NewFlowActivity flow = open("DD8", "3");
        ActivityController<NewCameraPapersActivity> first = shot(flow, "车辆现场照");
        ActivityController<NewCameraPapersActivity> retake = shot(flow, "车辆现场照");
        retake.pause().stop().destroy();
        first.pause().stop().destroy();
        // In spite of the crossed closes, the node keeps a single photo and reads as finished.
        assertEquals(1, db.queryNodeDataEntry("DD8").get(1).getImgPath().split(",").length);
        assertEquals("已完成", shown(flow, "车辆现场照", R.id.tv_node_state));
    }

    /** Opens the node's first thumbnail and deletes it; the preview screen then closes. */
    private void deleteFirstPhoto(NewFlowActivity flow, String name) {
        row(flow, name).findViewById(R.id.iv_img1).performClick();
        ActivityController<NewPreviewActivity> preview = Robolectric.buildActivity(
                NewPreviewActivity.class, shadowOf(flow).getNextStartedActivity()).setup();
        preview.get().findViewById(R.id.btn_delete).performClick();
        front.idle();
        preview.pause().stop().destroy();
    }

    @Test
    public void aNodeIsUnfinishedAgainEachTimeItsOnlyPhotoIsDeleted() {
        NewFlowActivity flow = open("DD6", "3");
        // Two rounds show that the state flips back on every deletion, not only on the first.
        for (int round = 0; round < 2; round++) {
            photograph(flow, "车辆现场照");
            assertEquals("已完成", shown(flow, "车辆现场照", R.id.tv_node_state));
            deleteFirstPhoto(flow, "车辆现场照");
            assertEquals("未完成，去拍照", shown(flow, "车辆现场照", R.id.tv_node_state));
        }
        assertFalse(db.queryNodeDataEntry("DD6").get(1).getIsFinished());
    }

    /** Writes text in the node's remark dialog and confirms it. */
    private static void remark(NewFlowActivity flow, String name, String text) {
        row(flow, name).findViewById(R.id.btn_remark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_remark)).setText(text);
        dialog.findViewById(R.id.tv_next_step_ok).performClick();
    }

    @Test
    public void remarksFinishNodesWithoutPhotosAndTheFinishedOrderIsSubmitted() {
        NewFlowActivity flow = open("DD3", "3");
        // The submit is refused while any node is unfinished.
        flow.findViewById(R.id.btn_submit).performClick();
        assertEquals("你还有任务步骤未完成，请完成后上传", ShadowToast.getTextOfLatestToast());

        // A remark made only of a space is rejected as empty.
        remark(flow, "当日验证码", " ");
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        // The escape is a UTF-16 surrogate pair, which the remark check refuses as an emoji.
        remark(flow, "当日验证码", "客户不在\uD83D\uDE00");
        assertEquals("不允许输入表情", ShadowToast.getTextOfLatestToast());
        // Neither rejected remark finished the node.
        assertFalse(db.queryNodeDataEntry("DD3").get(0).getIsFinished());
        remark(flow, "当日验证码", "客户不在");
        remark(flow, "回访问卷", "线下填写");
        // A saved remark changes the button's text, and that text is the only place the screen
        // shows it.
        assertEquals("已备注", shown(flow, "当日验证码", R.id.btn_remark));
        photograph(flow, "车辆现场照");
        // After both remarks and the one photo, the first node reads as finished.
        assertTrue(db.queryNodeDataEntry("DD3").get(0).getIsFinished());

        // The permission is granted just before submitting, as in both submit tests here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        flow.findViewById(R.id.btn_submit).performClick();
        WebFront.await(flow::isFinishing);
        Upload upload = server.uploads("DD3").get(0);
        // The remarks go up as fields "ismust1" and "ismust3", and the photo goes up as file part
        // "COMMONPHOTO2".
        assertEquals("3", upload.field("businessCode"));
        assertEquals("客户不在", upload.field("ismust1"));
        assertEquals("线下填写", upload.field("ismust3"));
        assertTrue(upload.file("COMMONPHOTO2").filename().endsWith(".jpg"));
        // After the upload succeeds, the outcome is passed back to the web page as a JavaScript
        // call with '0'.
        assertEquals("javascript:cfsplugin.returnCollectionInfo('0')",
                shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
    }

    @Test
    public void anUploadAnswerWithoutItsMessageIsShownAsAFaultAndTheOrderCanBeSentAgain() throws Exception {
        NewFlowActivity flow = open("DD9", "1");
        remark(flow, "盘库拍照", "车辆不在库");
        // The stub answers ret 1 with no msg field, which the app must still handle.
        server.fail("/logic/order/upload.action", 200, "{\"ret\":1}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View submit = flow.findViewById(R.id.btn_submit);
        submit.performClick();
        // The submit button becomes clickable again once the failure has been handled, so the test
        // waits for that.
        WebFront.await(submit::isClickable);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传响应数据异常"));
        // The screen stays open, so the order can be submitted again.
        assertFalse(flow.isFinishing());
    }

    @Test
    public void theAppsStartClearsTheFinishedOrdersTheBackEndReports() throws Exception {
        // Both orders are stored and opened, and each gets a photo file in its own papers folder.
        for (String order : new String[]{"DD4", "DD5"}) {
            String args = "[\"\",\"" + order + "\",\"1\"]";
            front.call("CfsPlugin", "saveCollectionByBusinessCode", args);
            WebFront.await(() -> !db.queryNodeDataEntry(order).isEmpty());
            front.call("CfsPlugin", "AAA", args);
            File shot = new File(File2Utils.PAPERS_PATH + order + "/1.jpg");
            shot.getParentFile().mkdirs();
            assertTrue(shot.createNewFile());
        }
        // DD4 gets review state "2" and DD5 gets "3"; below, only DD4 is cleared.
        server.setReview("DD4", "2");
        server.setReview("DD5", "3");

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Services started earlier are drained, so the next one read can only come from the new
        // WebFront.
        while (app.getNextStartedService() != null) {
        }
        // A new WebFront stands for the app starting again, and it starts DeleteTaskService.
        new WebFront();
        Intent started = app.getNextStartedService();
        assertEquals(DeleteTaskService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started Intent, so the service is built and given its start
        // command here.
        Robolectric.buildService(DeleteTaskService.class, started).create().startCommand(0, 1);
        // The clearing runs off the test thread, and the removal of DD4's state row is the sign
        // that it has finished.
        WebFront.await(() -> db.queryOrderCodeStateEntryByOrderCode("DD4") == null);
        assertTrue(db.queryNodeDataEntry("DD4").isEmpty());
        assertFalse(new File(File2Utils.PAPERS_PATH + "DD4").exists());
        assertEquals("0", db.queryOrderCodeStateEntryByOrderCode("DD5").getState());
        // DD5 keeps its single node (business "1" has one) and its photo file.
        assertEquals(1, db.queryNodeDataEntry("DD5").size());
        assertTrue(new File(File2Utils.PAPERS_PATH + "DD5/1.jpg").exists());
    }
}
