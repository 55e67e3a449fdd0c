package com.solbevex.app.activity.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.db.PanKuPhotoEntry;
import com.solbevex.app.db.PanKuQingDanExtensionEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;

import java.util.ArrayList;

/**
 * 盘库拍照 (CfsPlugin "takeStockPhoto" / "rephotograph"): photographs a car of the stocktaking list.
 * Photos go to File2Utils.PAPERS_PATH + taskNum + "/", one PanKuPhotoEntry row each.
 * <p>
 * Intent: int "type" 0 = new photos of the car String "pkid" (a PanKuQingDanExtensionEntry id):
 * each kept shot is inserted as a photo of the car, which is then marked as photographed (isPhoto
 * 1), and "再拍一张" keeps the shot and takes another. 1 = retake of the photo String "photoId" (a
 * PanKuPhotoEntry id): the kept shot replaces that photo's file.
 * <p>
 * Result: RESULT_OK with the Serializable extra "Photo" = ArrayList&lt;PanKuPhotoEntry&gt; of the
 * photos stored (also when the screen is left after keeping some); RESULT_CANCELED when none was.
 */
public class PanKuCameraActivity extends StockCameraActivity {
    private static final String TAG = "PanKuCameraActivity";

    private int type;//0 拍照  1 补拍
    private PanKuQingDanExtensionEntry panKuQingDanExtensionEntry;
    private PanKuPhotoEntry rePhotoEntry;
    private String taskNum;
    /** The photos stored by this screen, returned under "Photo". */
    private ArrayList<PanKuPhotoEntry> photos = new ArrayList<>();
    private SQLManager sqlManager;
    private Utils utils;

    private Button btn_next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panku_camera);
        sqlManager = new SQLManager(this);
        utils = new Utils();
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            String photoId = getIntent().getStringExtra("photoId");
            rePhotoEntry = sqlManager.queryPanKuPhotoEntryById(Long.parseLong(photoId));
            taskNum = rePhotoEntry.getTaskNum();
            panKuQingDanExtensionEntry = sqlManager.queryPanKuQingDanExtensionEnrtyByid(rePhotoEntry.getPkId());
            Logger.e(TAG, "补拍照片：" + rePhotoEntry.toString());
        } else {
            String pkid = getIntent().getStringExtra("pkid");
            panKuQingDanExtensionEntry = sqlManager.queryPanKuQingDanExtensionEnrtyByid(Long.parseLong(pkid));
            taskNum = panKuQingDanExtensionEntry.getTaskNum();
            Logger.e(TAG, "盘库拍照，清单id：" + pkid);
        }

        initView();
        requestCameraPermission();
    }

    private void initView() {
        initCameraView();
        btn_next = (Button) findViewById(R.id.btn_next);

        if (panKuQingDanExtensionEntry != null) {
            tv_tip.setText("车架号:" + panKuQingDanExtensionEntry.getCarVIN());
        }
        // Only new photos can go on to another shot; a retake replaces one photo.
        if (type == 0) {
            btn_next.setVisibility(View.VISIBLE);
            btn_sure.setText(R.string.stock_camera_finish);
        }
        btn_next.setOnClickListener(this);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected String photoFolder() {
        return taskNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (utils.isFastClick() && savePhoto()) {
                    //继续拍下一张
                    retake();
                }
                break;
            case R.id.btn_sure:
                if (utils.isFastClick() && savePhoto()) {
                    returnPhotos();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The shot waiting to be kept is dropped; photos already kept are still returned.
        dropShot();
        returnPhotos();
    }

    /**
     * Stores the shot waiting to be kept.
     *
     * @return false when it could not be stored
     */
    private boolean savePhoto() {
        boolean flag;
        if (type == 1) {
            //补拍：替换原照片文件
            String oldPath = rePhotoEntry.getImagePath();
            rePhotoEntry.setImagePath(imagePath);
            flag = sqlManager.updatePanKuPhotoEntry(rePhotoEntry);
            if (flag) {
                if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(imagePath)) {
                    File2Utils.getInstance().deleteFile(oldPath);
                }
                photos.add(rePhotoEntry);
            } else {
                rePhotoEntry.setImagePath(oldPath);
            }
        } else {
            PanKuPhotoEntry panKuPhotoEntry = new PanKuPhotoEntry(null, panKuQingDanExtensionEntry.getId(),
                    panKuQingDanExtensionEntry.getTaskNum(), panKuQingDanExtensionEntry.getCarVINid(), imagePath);
            flag = sqlManager.insertPanKuPhotoEntry(panKuPhotoEntry);
            if (flag) {
                photos.add(panKuPhotoEntry);
                // The car's cached photo list no longer holds every photo.
                panKuQingDanExtensionEntry.resetPanKuPhotoEntryList();
                //设置已拍照状态  0 - 未拍照 ，1-已拍照
                if (panKuQingDanExtensionEntry.getIsPhoto() != 1) {
                    panKuQingDanExtensionEntry.setIsPhoto(1);
                    sqlManager.updatePanKuQingDanExtensionEntry(panKuQingDanExtensionEntry);
                }
            }
        }
        if (flag) {
            Logger.e(TAG, "保存盘库照片：" + imagePath);
            // Kept: no longer a pending shot.
            imagePath = "";
        } else {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Closes the screen with the photos stored so far.
     */
    private void returnPhotos() {
        if (photos.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Photo", photos);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
