package com.solbevex.app.workflow.activity;

import android.hardware.Camera;

import com.solbevex.app.R;

/**
 * 带头像模式的拍摄（HEADPHOTO）
 * <p>
 * The customer's head photo: the same capture, confirmation and saving as
 * {@link CameraPapersActivity} (remark, encryption, SQLFlowManager, then NextStepManager or back
 * to FileUploadActivity), taken with the front camera when the device has one.
 * <p>
 * Intent: flowList (ArrayList&lt;Flow&gt;), currentPosition (int), nodeAttribute
 * (ArrayList&lt;FlowNodeAttribute&gt;) or flowNodeAttribute, flowId, filePath.
 */
public class CameraHead2Activity extends CameraPapersActivity {

    @Override
    protected int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    protected String getPhotoHint() {
        return getString(R.string.wf_head_hint);
    }
}
