package com.solbevex.app.activity.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.solbevex.app.R;
import com.solbevex.app.activity.AffirmPhotoActivity;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;

/**
 * 盘库拍照 of the photo stocktaking list: first the whole car, then its VIN inside the frame. The
 * car photo becomes the entry's photoPath, the VIN photo (cut to the frame) its carVINphotoPath,
 * and the entry is marked photographed (isPhoto 1). The entry then goes to AffirmPhotoActivity,
 * which shows the VIN photo at the frame's size and stores the entry when it is confirmed; this
 * screen stores nothing itself.
 * <p>
 * Photos go to File2Utils.PAPERS_PATH + taskNum + "/".
 * <p>
 * Intent: Parcelable "PanKuQingDanEntry" (NoStocktakingFragment, IsStocktakingFragment and
 * AffirmPhotoActivity's retake send it).
 */
public class CameraPapersActivity extends StockCameraActivity {
    private static final String TAG = "CameraPapersActivity";
    /** Step 1: the whole car. */
    private static final int STEP_CAR = 0;
    /** Step 2: the VIN, inside the frame. */
    private static final int STEP_VIN = 1;

    private PanKuQingDanEntry panKuQingDanEntry;
    private int step = STEP_CAR;
    private Utils utils;

    private View view_vin_frame;

    /** The car photo already kept. */
    private String photoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_camera_papers);
        utils = new Utils();
        panKuQingDanEntry = getIntent().getParcelableExtra("PanKuQingDanEntry");
        Logger.e(TAG, "拍照车辆：" + panKuQingDanEntry.toString());

        initView();
        requestCameraPermission();
    }

    private void initView() {
        initCameraView();
        view_vin_frame = findViewById(R.id.view_vin_frame);

        placeVinFrame();
        showStep();
    }

    /**
     * Puts the VIN frame where AffirmPhotoActivity's scan frame is: as wide as the screen less 60
     * px, a tenth of the screen high, centred, 350 px above the middle.
     */
    private void placeVinFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - 60;
        int height = dm.heightPixels / 10;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_vin_frame.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = dm.widthPixels / 2 - width / 2;
        params.topMargin = Math.max(0, dm.heightPixels / 2 - height / 2 - 350);
        view_vin_frame.setLayoutParams(params);
    }

    private void showStep() {
        if (step == STEP_CAR) {
            tv_tip.setText("请拍摄车辆全貌  车架号:" + panKuQingDanEntry.getCarVIN());
            view_vin_frame.setVisibility(View.GONE);
        } else {
            tv_tip.setText("请将车架号置于框内拍摄");
            view_vin_frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected String photoFolder() {
        return panKuQingDanEntry.getTaskNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (utils.isFastClick()) {
                    keepPhoto();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing was stored: the shots of this screen are not left behind.
        dropShot();
        if (!TextUtils.isEmpty(photoPath)) {
            File2Utils.getInstance().deleteFile(photoPath);
            photoPath = "";
        }
        super.onBackPressed();
    }

    /**
     * Keeps the shot: the car photo leads on to the VIN shot, the VIN photo to the confirmation.
     */
    private void keepPhoto() {
        if (step == STEP_CAR) {
            photoPath = imagePath;
            imagePath = "";
            step = STEP_VIN;
            showStep();
            retake();
        } else {
            panKuQingDanEntry.setPhotoPath(photoPath);
            panKuQingDanEntry.setCarVINphotoPath(imagePath);
            panKuQingDanEntry.setIsPhoto(1);
            Logger.e(TAG, "车辆全貌：" + photoPath + "，车架号：" + imagePath);
            gotoAffirmPhotoActivity();
            finish();
        }
    }

    /**
     * 跳转到确认照片界面
     */
    private void gotoAffirmPhotoActivity() {
        Intent intent = new Intent(this, AffirmPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", panKuQingDanEntry);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Saves the shot, the VIN shot cut to the frame.
     */
    @Override
    protected String saveShot(Bitmap bitmap) {
        if (step == STEP_VIN) {
            bitmap = cropToVinFrame(bitmap);
        }
        return super.saveShot(bitmap);
    }

    /**
     * The part of the picture inside the VIN frame, the frame's place on the preview scaled to the
     * picture's size. The whole picture when the preview has no size yet.
     */
    private Bitmap cropToVinFrame(Bitmap bitmap) {
        int viewWidth = sv_camera.getWidth();
        int viewHeight = sv_camera.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        float scaleX = (float) bitmap.getWidth() / viewWidth;
        float scaleY = (float) bitmap.getHeight() / viewHeight;
        int left = Math.max(0, Math.round((view_vin_frame.getLeft() - sv_camera.getLeft()) * scaleX));
        int top = Math.max(0, Math.round((view_vin_frame.getTop() - sv_camera.getTop()) * scaleY));
        int right = Math.min(bitmap.getWidth(), Math.round((view_vin_frame.getRight() - sv_camera.getLeft()) * scaleX));
        int bottom = Math.min(bitmap.getHeight(), Math.round((view_vin_frame.getBottom() - sv_camera.getTop()) * scaleY));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
