/*
 * Tests the upload screen, the finish screen, node-file encryption, saving nodes to the database
 * and the file list's row recycling, all under Robolectric with camera, recorder and web view
 * shadows. Most tests start a stub back end through Flows and check what reached it. A flow is
 * opened from a collection, then driven through activities: tapping nodes, menu items and buttons,
 * with Flows.next catching the Intent each step starts. The server is kept in a field so that
 * stop() can shut it down after each test.
 */
package com.solbevex.app.workflow;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.solbevex.app.MainActivity;
import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.workflow.activity.*;
import com.solbevex.app.workflow.adapter.FileUploadAdapter;
import com.solbevex.app.workflow.bean.FileUploadBean;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.BackEnd;
import stubserver.Upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The upload screen, the finish screen and the encryption the saved nodes rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestCamera.class, Devices.ClipRecorder.class, Devices.SizedWebView.class})
public class UploadTest {
    // The exact URL the web front's WebView is expected to have loaded last, once an upload or the
    // finish screen hands control back to it.
    private static final String JS_ANSWER = "javascript:cfsplugin.returnCollectionInfo('0')";
    // Stays null in tests that never start a back end, which is why stop() checks it.
    private BackEnd server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void uploadSendsTheDecryptedNodesZippedPerNodeAndAnswersTheWebFront() throws Exception {
        server = Flows.startBackEnd();
        WebFront front = new WebFront();
        FlowActivity flow = Flows.photographed(Flows.collection(front, "O8", "车辆照片", "8"), false); // node 2 is optional

        Flows.upload(flow);
        Upload upload = server.uploads("O8").get(0);
        assertEquals("8", upload.field("businessCode"));
        // The node's files arrive as one zip under the field name REPEATEDLY_PHOTO1, and it is
        // read from memory.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.file("REPEATEDLY_PHOTO1").bytes()));
        int photos = 0;
        // photos is counted in the update clause, so it only grows once an entry has been read in
        // full; two entries end the loop with photos at 2.
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry(), photos++) {
            // readAllBytes stops at the end of the current entry, so each pass holds exactly one
            // photo.
            byte[] jpeg = zip.readAllBytes();
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored files went into the zip
            // decrypted.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        assertEquals(2, photos);
        for (UploadEntry entry : MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll()) {
            assertEquals("已上传，正在审核", entry.getStateDesc());
        }
        // Runs the web front's pending work so the JavaScript answer has been loaded before it is
        // checked.
        front.idle();
        assertEquals(JS_ANSWER, shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        assertTrue(flow.isFinishing());
        // The finish screen is shown from the Intent the upload started, and it leads home
        // ("返回首页").
        UploadFinishActivity done = Flows.show(UploadFinishActivity.class, Flows.next(flow, UploadFinishActivity.class));
        assertEquals("返回首页", Flows.text(done, R.id.tv_upload_finish_look_order));
        done.findViewById(R.id.tv_upload_finish_look_order).performClick();
        Flows.next(done, MainActivity.class);
    }

    @Test
    public void aRequiredNodeWithoutFileOrRemarkBlocksTheUpload() throws Exception {
        server = Flows.startBackEnd();
        FlowActivity flow = Flows.open(Flows.collection("O7", "授权", "7"));
        Flows.show(H5Activity.class, Flows.tapNode(flow, 0)).findViewById(R.id.tv_h5_submit).performClick();
        FileUploadActivity upload = Flows.uploadScreen(flow);

        Flows.tapUpload(upload); // asks why 签名 and 身份证拍照 are not done
        // The second-newest dialog is taken, because the upload tap shows more than one dialog and
        // this one belongs to the signature node.
        Dialog signature = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        Flows.remark("客户未带身份证");
        signature.findViewById(R.id.tv_next_step_cancel).performClick();
        Flows.tapUpload(upload); // 签名 still has neither file nor remark
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Gives any asynchronous upload time to reach the server, so an empty server really means
        // the upload was blocked.
        Thread.sleep(500);
        assertTrue(server.uploads().isEmpty());

        Flows.remark("客户拒绝签名");
        Flows.tapUpload(upload);
        // Waits until the server has received something, instead of sleeping for a fixed time.
        WebFront.await(() -> !server.uploads().isEmpty());
        Upload sent = server.uploads("O7").get(0);
        assertEquals("客户拒绝签名", sent.field("ismust2"));
        assertEquals("客户未带身份证", sent.field("ismust3"));
        assertEquals("http://h5.example:7000/read.html", sent.field("H5READ1"));
    }

    @Test
    public void theFinishScreenOfACollectionFromTheTaskPageAnswersTheWebFront() throws Exception {
        server = Flows.startBackEnd();
        WebFront front = new WebFront();
        FlowActivity flow = Flows.open(Flows.collection(front, "O8", "车辆照片", "8"));
        // With no extras, this Intent gives the finish screen its task-page form, whose button
        // reads "返回任务详情页" rather than the "返回首页" shown after an upload.
        Intent finish = new Intent(RuntimeEnvironment.getApplication(), UploadFinishActivity.class);

        UploadFinishActivity fromCollection = Flows.show(UploadFinishActivity.class, finish);
        assertEquals("返回任务详情页", Flows.text(fromCollection, R.id.tv_upload_finish_look_order));
        fromCollection.findViewById(R.id.tv_upload_finish_look_order).performClick();
        front.idle();
        assertEquals(JS_ANSWER, shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        assertTrue(flow.isFinishing() && fromCollection.isFinishing());
    }

    @Test
    public void aNodeFileIsStoredEncryptedAndDecryptsToItsContent() throws Exception {
        File plain = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // 35 bytes of ASCII, so the content is more than one 16-byte block long.
        byte[] content = "a photo of seventeen bytes and more".getBytes(StandardCharsets.UTF_8);
        Files.write(plain.toPath(), content);

        // The call returns the path of the encrypted copy; the check on the next line shows the
        // plain file is deleted.
        String stored = EncryptManager.getInstance().aesEncrypt(plain.getPath(), File2Utils.PAPERS_PATH, ".jpg");
        assertFalse(plain.exists());
        // The stored bytes must differ from the plain content, which shows the file was not
        // written as plain text.
        assertNotEquals(new String(content, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(stored).toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(content, EncryptManager.getInstance().aesDecrypt(stored));
        // Decrypting to a file must give the same bytes as decrypting in memory.
        assertArrayEquals(content, Files.readAllBytes(new File(EncryptManager.getInstance().aesDecryptToBitmapFile(stored)).toPath()));
    }

    @Test
    public void aNodeSavedAgainUnderItsPathKeepsTheNewRemark() {
        SQLFlowManager sql = new SQLFlowManager(RuntimeEnvironment.getApplication());
        Flow flow = new Flow("801", "8", "车辆照片", "REPEATEDLY_PHOTO", 0, null, false, true, true, "", 1);
        // Saving the same node twice under the same path leaves one row holding the later remark,
        // and the same goes for the two result saves, so two rows are expected in all.
        assertTrue(sql.saveFlowToSql(flow, "车牌被遮挡", "/sdcard/a.jpg"));
        assertTrue(sql.saveFlowToSql(flow, "已补拍车牌", "/sdcard/a.jpg"));
        assertTrue(sql.saveResultToSql(flow, "初填", "{\"0\":\"A\"}"));
        assertTrue(sql.saveResultToSql(flow, "改填", "{\"0\":\"A\"}"));
        List<UploadEntry> saved = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll();
        assertEquals(2, saved.size());
        assertEquals("已补拍车牌", saved.get(0).getRemarkDesc());
        assertEquals("改填", saved.get(1).getRemarkDesc());
    }

    @Test
    public void aRecycledFileRowShowsItsOwnSelection() {
        FileUploadAdapter adapter = new FileUploadAdapter(R.layout.item_file_upload_rv, Arrays.asList(
                new FileUploadBean.FileData("录音-1", "a.mp3", "RECORD", 1, "905", null, "", 0),
                new FileUploadBean.FileData("录音-2", "b.mp3", "RECORD", 1, "905", null, "", 0),
                new FileUploadBean.FileData("录音-3", "c.mp3", "RECORD", 1, "905", null, "", 0)));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager rows = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        list.setLayoutManager(rows);
        // With no view cache, a row that scrolls away goes straight to the recycled pool and is
        // reused for the next position to be bound.
        list.setItemViewCacheSize(0);
        list.setAdapter(adapter);
        // The first pass lays out a 1-pixel list only to measure one row, and the second gives the
        // list exactly that row's decorated height, so one row fits.
        int height = 1;
        for (int pass = 0; pass < 2; pass++) { // then with room for one row exactly
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, height);
            height = OrientationHelper.createVerticalHelper(rows).getDecoratedMeasurement(list.getChildAt(0));
        }
        View row = list.getChildAt(0);
        row.findViewById(R.id.item_file_upload_cbx).performClick(); // the first file left out

        list.scrollBy(0, height);
        // Each scroll moves by one row: row 0 is recycled, and after the second scroll its view is
        // bound to position 2.
        list.scrollBy(0, height); // the third file takes the first one's row
        assertSame(row, list.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(((CheckBox) row.findViewById(R.id.item_file_upload_cbx)).isChecked());
        assertFalse(adapter.getSparseBooleanArray().get(0));
    }

    @Test
    public void aRequiredNodeIsAskedForThoughAnotherNodeHasAsManyFiles() throws Exception {
        server = Flows.startBackEnd();
        FlowActivity flow = Flows.photographed(Flows.collection("O8", "车辆照片", "8"), false); // two photos of node 1
        shadowOf(flow).clickMenuItem(R.id.action_upload);
        Intent intent = Flows.next(flow, FileUploadActivity.class);
        // The node list is taken from the Intent, changed, and put back before the screen is
        // created, so the screen reads the changed list.
        ArrayList<Flow> nodes = intent.getParcelableArrayListExtra("flowList");
        nodes.get(1).ismust = true; // a business whose signature is required
        FileUploadActivity upload = Flows.show(FileUploadActivity.class, intent.putParcelableArrayListExtra("flowList", nodes));

        Flows.tapUpload(upload); // asks why 签名 is not done
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Same wait as in the earlier test: after this pause, no upload may have reached the
        // server.
        Thread.sleep(500);
        assertTrue(server.uploads().isEmpty());
    }
}
