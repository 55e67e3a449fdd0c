/*
 * Builds CameraHead2Activity directly with the extras that FileUploadActivity sends for a retake,
 * under the TestCamera shadow installed before each test. A HEADPHOTO node and its first file are
 * saved first, so one upload row already exists for the screen to update. The test takes and
 * confirms a shot, then checks that the same single row is marked as a retake with a non-empty
 * file, and that the screen moves on to the upload list.
 */
package com.solbevex.app.screens;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.workflow.activity.CameraHead2Activity;
import com.solbevex.app.workflow.activity.FileUploadActivity;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.SQLFlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The head-photo screen retaking a node from the upload list, started with the extras
 * FileUploadActivity sends (the first takes are in workflow.NodeScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class WorkflowScreensTest {
    /**
     * Application context, used for the intent and for SQLFlowManager so both see the same
     * database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void cameras() {
        // Runs before each test so the camera is in place before setup() opens it.
        TestCamera.install(0);
    }

    /**
     * One node per code, with ids F0, F1… matching the flowId extra, and sort order i + 1. The
     * other constructor arguments are the same for every node.
     */
    private static ArrayList<Flow> flows(String... nodeCodes) {
        ArrayList<Flow> flows = new ArrayList<>();
        for (int i = 0; i < nodeCodes.length; i++) {
            flows.add(new Flow("F" + i, "C1", "节点" + i, nodeCodes[i], 1, null, false, true, false, "请按提示操作", i + 1));
        }
        return flows;
    }

    /**
     * Reads every upload row through the application's DAO session, the table that saveFlowToSql
     * fills.
     */
    private static List<UploadEntry> rows() {
        return MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll();
    }

    @Test
    public void cameraHead2ActivityRetakesWithTheFrontCameraAndReturnsToTheUploadList() {
        ArrayList<Flow> flows = flows("HEADPHOTO");
        // A real first-take file under PAPERS_PATH, saved with the node so the retake has a row
        // and a path to replace.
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
        // The head-photo screen must open the front-facing camera, not camera 0's default.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The surface of the screen's sv_flow_camera view is brought up before the take click.
        TestCamera.showSurface(camera, R.id.sv_flow_camera);

        camera.findViewById(R.id.tv_flow_take).performClick();
        camera.findViewById(R.id.tv_flow_ok).performClick();
        List<UploadEntry> rows = rows();
        // Still one row: the retake updates the stored node instead of adding one, sets
        // reform_flag, and writes a non-empty file.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getReform_flag());
        assertTrue(new File(rows.get(0).getFlowFilePath()).length() > 0);
        assertEquals(FileUploadActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
