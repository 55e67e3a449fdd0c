package com.solbevex.app.screens;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.workflow.activity.CameraHead2Activity;
import com.solbevex.app.workflow.activity.CameraPapersActivity;
import com.solbevex.app.workflow.activity.ElectronicSignatureActivity;
import com.solbevex.app.workflow.activity.FileUploadActivity;
import com.solbevex.app.workflow.activity.PreviewVideoActivity;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workflow's photo, head-photo, signature and video-preview screens, each started with the
 * extras NextStepManager, FlowActivity or FileUploadActivity send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class WorkflowScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void cameras() {
        TestCamera.install();
    }

    private static ArrayList<Flow> flows(String... nodeCodes) {
        ArrayList<Flow> flows = new ArrayList<>();
        for (int i = 0; i < nodeCodes.length; i++) {
            flows.add(new Flow("F" + i, "C1", "节点" + i, nodeCodes[i], 1, null, false, true, false, "请按提示操作", i + 1));
        }
        return flows;
    }

    /**
     * The Intent NextStepManager.enterActivity sends for the node at position.
     */
    private Intent nextStep(Class<?> screen, ArrayList<Flow> flows, int position) {
        ArrayList<FlowNodeAttribute> attributes = new ArrayList<>();
        for (Flow ignored : flows) {
            attributes.add(new FlowNodeAttribute("", "", "", "80", "", "", "false"));
        }
        Intent intent = new Intent(app, screen);
        intent.putParcelableArrayListExtra("flowList", flows);
        intent.putExtra("currentPosition", position);
        intent.putParcelableArrayListExtra("nodeAttribute", attributes);
        return intent;
    }

    private static List<UploadEntry> rows() {
        return MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll();
    }

    @Test
    public void cameraPapersActivitySavesTheEncryptedPhotoAndGoesToTheNextNode() {
        CameraPapersActivity camera = Robolectric.buildActivity(CameraPapersActivity.class,
                nextStep(CameraPapersActivity.class, flows("CARDPHOTO", "AUTOGRAPH"), 0)).setup().get();
        assertEquals("节点0", ((TextView) camera.findViewById(R.id.tv_flow_camera_title)).getText().toString());
        TestCamera.showSurface(camera, R.id.sv_flow_camera);

        camera.findViewById(R.id.tv_flow_take).performClick();
        camera.findViewById(R.id.tv_flow_ok).performClick();
        UploadEntry row = rows().get(0);
        assertEquals("CARDPHOTO", row.getFlowNodeCode());
        assertTrue(new File(row.getFlowFilePath()).length() > 0);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ElectronicSignatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("currentPosition", 0));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraHead2ActivityRetakesWithTheFrontCameraAndReturnsToTheUploadList() {
        ArrayList<Flow> flows = flows("HEADPHOTO");
        String oldPath = File2Utils.getInstance().createFile(File2Utils.PAPERS_PATH, ".jpg");
        new SQLFlowManager(app).saveFlowToSql(flows.get(0), "", oldPath);
        // FileUploadActivity.enterActivity(item, flowNodeAttribute, CameraHead2Activity.class)
        Intent intent = new Intent(app, CameraHead2Activity.class);
        intent.putParcelableArrayListExtra("flowList", flows);
        intent.putExtra("currentPosition", 0);
        intent.putExtra("flowId", "F0");
        intent.putExtra("filePath", oldPath);
        intent.putExtra("flowNodeAttribute", new FlowNodeAttribute("", "", "", "", "", "", ""));
        CameraHead2Activity camera = Robolectric.buildActivity(CameraHead2Activity.class, intent).setup().get();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        TestCamera.showSurface(camera, R.id.sv_flow_camera);

        camera.findViewById(R.id.tv_flow_take).performClick();
        camera.findViewById(R.id.tv_flow_ok).performClick();
        List<UploadEntry> rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getReform_flag());
        assertTrue(new File(rows.get(0).getFlowFilePath()).length() > 0);
        assertEquals(FileUploadActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void electronicSignatureActivitySavesTheSignatureAndGoesToTheUploadList() {
        ElectronicSignatureActivity signature = Robolectric.buildActivity(ElectronicSignatureActivity.class,
                nextStep(ElectronicSignatureActivity.class, flows("CARDPHOTO", "AUTOGRAPH"), 1)).setup().get();
        View pad = ((ViewGroup) signature.findViewById(R.id.fl_signature_pad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 40, 0));

        signature.findViewById(R.id.tv_signature_submit).performClick();
        UploadEntry row = rows().get(0);
        assertEquals("AUTOGRAPH", row.getFlowNodeCode());
        assertTrue(new File(row.getFlowFilePath()).length() > 0);
        assertEquals(FileUploadActivity.class.getName(),
                shadowOf(signature).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewVideoActivityPlaysTheDecryptedVideo() throws Exception {
        byte[] video = "ftypmp42 a recorded video".getBytes();
        String plain = File2Utils.getInstance().createFile(File2Utils.VIDEO, ".mp4");
        Files.write(new File(plain).toPath(), video);
        // FileUploadActivity.intoPreview: the node's encrypted file under "imgPath"
        Intent intent = new Intent(app, PreviewVideoActivity.class);
        intent.putExtra("imgPath", EncryptManager.getInstance().aesEncrypt(plain, File2Utils.VIDEO, ".mp4"));
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        VideoView videoView = preview.findViewById(R.id.vv_preview_video);
        ShadowVideoView player = shadowOf(videoView);

        com.solbevex.app.WebFront.await(() -> player.getVideoPath() != null);
        assertArrayEquals(video, Files.readAllBytes(new File(player.getVideoPath()).toPath()));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertFalse(preview.findViewById(R.id.pb_preview_video).isShown());
    }
}
