/*
 * Screen that shows a captured VIN photo for an inventory list entry so the user can confirm it,
 * retake it or view it full size. The entry arrives as a Parcelable extra. initView finds the
 * views and sizes the image, and initData reads the entry, fills the text and wires the buttons.
 * Confirming writes the entry to the database, closes the screen and posts a PanKuEvent. Retaking
 * hands the same entry to the camera screen.
 */
package com.solbevex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.event.PanKuEvent;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.presenter.PanKuQingDanPresenter;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;
import com.coorchice.library.SuperTextView;
import com.xl91.ui.badgeview.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class AffirmPhotoActivity extends MVPBaseActivity {
    private final String TAG = AffirmPhotoActivity.class.getSimpleName();
    private TextView tv_carVIN, tv_carInfo;
    private ImageView imageView;
    private SuperTextView btn_rePhoto, btn_affirm;
    private String carVINphotoPath;
    private PanKuQingDanEntry panKuQingDanEntry = null;
    private Utils utils;
    private View mView;

    @Override
    protected MVPBasePresenter createPresenter() {
        return new PanKuQingDanPresenter();
    }

    @Override
    protected View setLayoutResId() {
        // Inflated without a parent; initView looks up its child views through mView, so this must
        // have run before initView.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_affirm_photo, null, false);
        return mView;
    }

    @Override
    protected void initData() {
        utils = new Utils();
        panKuQingDanEntry = getIntent().getParcelableExtra("PanKuQingDanEntry");
        Logger.e(TAG, "获取传递过来的数据：" + panKuQingDanEntry);
        // A missing extra leaves the path null, and the text views below then fall back to
        // placeholder text.
        carVINphotoPath = panKuQingDanEntry == null ? null : panKuQingDanEntry.getCarVINphotoPath();

        //根据图片路径逐张解析图片
        Bitmap bitmap = BitmapFactory.decodeFile(carVINphotoPath);

        // imageView is assigned in initView, so initView must already have run when this executes.
        imageView.setImageBitmap(bitmap);

        btn_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click handler here acts only when utils.isFastClick() returns true.
                if (utils.isFastClick()) {
                    // Saves the entry as it stands, then closes the screen and posts PanKuEvent(2)
                    // to any EventBus subscriber of that event.
                    new SQLManager(context).updatePanKuQingDanEntry(panKuQingDanEntry);
                    finish();
                    //发送数据到盘库界面
                    EventBus.getDefault().post(new PanKuEvent(2));
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (utils.isFastClick() && panKuQingDanEntry != null) {
                    gotoImageActivity(context, panKuQingDanEntry);
                }
            }
        });

        btn_rePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (utils.isFastClick() && panKuQingDanEntry != null) {
                    gotoCameraActivity(context, panKuQingDanEntry);
                    // Closes this screen after launching the camera, so the camera screen receives
                    // the entry and this screen is not left behind it.
                    finish();
                }
            }
        });

        //解析清单信息，并显示在界面
        if (panKuQingDanEntry != null) {
            tv_carVIN.setText(panKuQingDanEntry.getCarVIN());
            try {
                // getCarInfo holds a JSON object. optString yields an empty string for a missing
                // key, so an absent brand and colour show as a single space. Malformed JSON is
                // only printed and leaves tv_carInfo unchanged.
                JSONObject jsonObject = new JSONObject(panKuQingDanEntry.getCarInfo());
                String carBrand, carColor;
                carBrand = jsonObject.optString("品牌");
                carColor = jsonObject.optString("颜色");
                tv_carInfo.setText(carBrand + " " + carColor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tv_carVIN.setText("xxxxx");
            tv_carInfo.setText("xxxxx");
        }
    }


    @Override
    protected void initView() {
        setToolbarTitle(true, "确认照片");
        setToolbarNavigationIcon(R.mipmap.back_icon);
        setToolbarNavigation(true);
        tv_carVIN = (TextView) mView.findViewById(R.id.tv_carVIN);
        tv_carInfo = (TextView) mView.findViewById(R.id.tv_carInfo);
        imageView = (ImageView) mView.findViewById(R.id.imageView);
        btn_affirm = (SuperTextView) mView.findViewById(R.id.btn_affirm);
        btn_rePhoto = (SuperTextView) mView.findViewById(R.id.btn_rePhoto);

        //手动计算出扫描框的位置
        int width = context.getResources().getDisplayMetrics().widthPixels - 60;     // 定义扫描框的宽度
        int height = context.getResources().getDisplayMetrics().heightPixels / 10;   // 定义扫描框的高度

        //根据预设的扫描框长宽，进行扫描框的定位
        int left = DisplayUtil.getScreenMetrics(this).x / 2 - width / 2;
        int top = DisplayUtil.getScreenMetrics(this).y / 2 - height / 2 - 350;
        int right = left + width;
        int bottom = top + height;

        //创建扫描框
        Rect rect = new Rect(left, top, right, bottom);

        //进行外框大小的设定
        int rectWidth = rect.width();
        int rectHeight = rect.height();

        // The cast requires the ImageView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = rectWidth;
        params.height = rectHeight;
        imageView.setLayoutParams(params);
    }

    /**
     * 跳转到拍照界面
     *
     * @param context
     */
    private void gotoCameraActivity(Context context, PanKuQingDanEntry panKuQingDanEntry) {
        // Uses the same extra key that initData reads, so the camera screen gets the entry in the
        // same form.
        Intent intent = new Intent(context, CameraPapersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", panKuQingDanEntry);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 跳转到查看大图详情的界面
     *
     * @param context
     * @param panKuQingDanEntry
     */
    private void gotoImageActivity(Context context, PanKuQingDanEntry panKuQingDanEntry) {
        // CarVINActivity reads the entry under this same key to load the full-size photo.
        Intent intent = new Intent(context, CarVINActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", panKuQingDanEntry);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
