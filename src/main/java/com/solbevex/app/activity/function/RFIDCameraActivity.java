package com.solbevex.app.activity.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;

/**
 * Photographs a car of an RFID task. The photo and a small copy of it go to
 * File2Utils.PAPERS_PATH + taskNum + "/" and become the RFIDEntry's photoPath and minPhotoPath
 * (the list shows the small copy, the upload sends the photo).
 * <p>
 * Intent: Bundle "data" {long id: the RFIDEntry, String type: the screen that asks}. RFIDActivity
 * ("RFIDActivity") just gets the screen closed and reads the entry again. RFIDPanKuQingDanActivity
 * ("RFIDPanKuQingDanActivity", request 291) gets RESULT_OK with the long extra "result" = id, and
 * marks that car as counted.
 */
public class RFIDCameraActivity extends StockCameraActivity {
    private static final String TAG = "RFIDCameraActivity";
    /** Longer side, in pixels, of the small copy of the photo. */
    private static final int MIN_PHOTO_SIZE = 240;

    private long id;
    private String type;
    private RFIDEntry rfidEntry;
    private SQLManager sqlManager;
    private Utils utils;

    /** Small copy of the shot waiting to be kept (imagePath). */
    private String minPhotoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_camera);
        sqlManager = new SQLManager(this);
        utils = new Utils();
        Bundle data = getIntent().getBundleExtra("data");
        id = data.getLong("id");
        type = data.getString("type");
        rfidEntry = sqlManager.queryRFIDEntryById(id);
        Logger.e(TAG, "拍照车辆id：" + id + "，来源：" + type);

        initView();
        requestCameraPermission();
    }

    private void initView() {
        initCameraView();
        tv_tip.setText("车架号:" + rfidEntry.getCarVIN());
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected String photoFolder() {
        return rfidEntry.getTaskNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (utils.isFastClick()) {
                    savePhoto();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A shot not kept is not left behind.
        dropShot();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Keeps the shot: stores both paths on the entry and closes.
     */
    private void savePhoto() {
        rfidEntry.setPhotoPath(imagePath);
        rfidEntry.setMinPhotoPath(minPhotoPath);
        boolean flag = sqlManager.updateRFIDEntry(rfidEntry);
        if (!flag) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.e(TAG, "保存RFID车辆照片：" + imagePath + "，缩略图：" + minPhotoPath);
        if ("RFIDPanKuQingDanActivity".equals(type)) {
            //盘库清单：返回该车辆id，将其标记为已盘
            Intent intent = new Intent();
            intent.putExtra("result", id);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Drops the shot and its small copy.
     */
    @Override
    protected void dropShot() {
        if (!TextUtils.isEmpty(minPhotoPath) && !minPhotoPath.equals(imagePath)) {
            File2Utils.getInstance().deleteFile(minPhotoPath);
        }
        minPhotoPath = "";
        super.dropShot();
        imagePath = "";
    }

    /**
     * Saves the shot and its small copy.
     */
    @Override
    protected String saveShot(Bitmap bitmap) {
        String path = super.saveShot(bitmap);
        float scale = (float) MIN_PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap minBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        minPhotoPath = File2Utils.getInstance().saveBitmapToFile(minBitmap, File2Utils.PAPERS_PATH, ".jpg", photoFolder());
        return path;
    }

    /**
     * Data the device cannot decode also serves as its own small copy.
     */
    @Override
    protected String saveShot(byte[] data) {
        minPhotoPath = super.saveShot(data);
        return minPhotoPath;
    }
}
