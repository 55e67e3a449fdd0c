/*
 * Binds stock-taking rows for a BaseQuickAdapter list: VIN, brand and colour read from the entry's
 * carInfo JSON, a photo area or photo button, and a no-car button. isPhoto and photoPath decide
 * which controls show, and the no-car label shows whether a no-photo remark exists. Each outer
 * layout forwards its tap to its button with performClick. Every button click passes
 * Utils.isFastClick and then goes to the OnRecyclerViewChildClickListener with the row's position
 * minus the header count.
 */
package com.solbevex.app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbevex.app.R;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotographAdapter extends BaseQuickAdapter<PanKuQingDanEntry,BaseViewHolder> {
    /**
     * Optional; each click checks it for null before calling.
     */
    private OnRecyclerViewChildClickListener onRecyclerViewChildClickListener;
    /**
     * One adapter-wide field, replaced on every bind and read by the listeners at click time, so
     * all rows use the most recently created Utils.
     */
    private Utils utils;
    public void setOnRecyclerViewChildClickListener(OnRecyclerViewChildClickListener onRecyclerViewChildClickListener) {
        this.onRecyclerViewChildClickListener = onRecyclerViewChildClickListener;
    }

    public PhotographAdapter(int layoutResId, List<PanKuQingDanEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, PanKuQingDanEntry item) {
        utils = new Utils();
        RelativeLayout rl_btn_photo = helper.getView(R.id.rl_btn_photo);
        RelativeLayout rl_btn_noCar = helper.getView(R.id.rl_btn_noCar);
        final Button btn_photo = helper.getView(R.id.btn_photo);
        final Button btn_noCar = helper.getView(R.id.btn_noCar);
        final ImageView view_image = helper.getView(R.id.view_image);
        helper.setText(R.id.tv_carVIN, item.getCarVIN());
        try {
            // carInfo must be a JSON object; if parsing fails the info text is left as set before,
            // which for a recycled row is the earlier row's text.
            JSONObject jsonObject = new JSONObject(item.getCarInfo());
            // optString gives an empty string for a missing key, so a JSON object without these
            // keys shows just a space.
            String carBrand = jsonObject.optString("品牌");
            String carColor = jsonObject.optString("颜色");
            helper.setText(R.id.tv_carInfo, carBrand + " " + carColor);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "车辆其他信息json数据解析异常！！！" + e.toString());

        }

        // A photographed row with a path shows only the image. One without a path shows 补拍 and the
        // no-car button. Any other row shows 拍照 and the no-car button.
        if (item.getIsPhoto() == 1 && !TextUtils.isEmpty(item.getPhotoPath())) {
            helper.setVisible(R.id.btn_photo, false);
            helper.setVisible(R.id.view_image, true);
            helper.setVisible(R.id.btn_noCar, false);
            // Sets a placeholder image; the decoded photo below replaces it when a path exists.
            helper.setImageResource(R.id.view_image, R.mipmap.id_picture);
        } else if (item.getIsPhoto() == 1 && TextUtils.isEmpty(item.getPhotoPath())) {
            helper.setVisible(R.id.view_image, false);
            helper.setVisible(R.id.btn_photo, true);
            helper.setText(R.id.btn_photo, "补拍");
            helper.setVisible(R.id.btn_noCar, true);
        } else {
            helper.setVisible(R.id.btn_photo, true);
            helper.setVisible(R.id.view_image, false);
            btn_photo.setText(R.string.stock_take_photo);
            helper.setVisible(R.id.btn_noCar, true);
        }

        // Any non-empty no-photo remark turns the no-car label into "已备注".
        if (!TextUtils.isEmpty(item.getNoPhotosRemark())) {
            btn_noCar.setText("已备注");
        } else {
            btn_noCar.setText(R.string.stock_no_car);
        }

        // The thumbnail is read from carVINphotoPath, a separate field from the photoPath that
        // chose the layout above.
        String photoPath = item.getCarVINphotoPath();
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            view_image.setImageBitmap(bitmap);
        }

        /*****************************监听********************************/
        rl_btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isFastClick is checked here and again in the button's own listener, so both
                // checks must pass for the callback to fire.
                if (utils.isFastClick()) {
                    btn_photo.performClick();
                }
            }
        });

        rl_btn_noCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (utils.isFastClick()) {
                    btn_noCar.performClick();
                }

            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A click that fails isFastClick is dropped.
                if (!utils.isFastClick()) {
                    return;
                }
                if (onRecyclerViewChildClickListener != null) {
                    // Passes the adapter position minus the header count. For example, position 3
                    // with one header gives 2.
                    onRecyclerViewChildClickListener.
                            onTakePicturesClick(view, helper.getAdapterPosition() - getHeaderLayoutCount());
                }

            }
        });

        // Fires only when the image is visible, i.e. for photographed rows that have a path.
        view_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utils.isFastClick()) {
                    return;
                }
                if (onRecyclerViewChildClickListener != null) {
                    onRecyclerViewChildClickListener.
                            onPreviewPhotoClick(view, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        // Reports the no-car case for this row with the same header-adjusted position as the other
        // buttons.
        btn_noCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utils.isFastClick()) {
                    return;
                }
                if (onRecyclerViewChildClickListener != null) {
                    onRecyclerViewChildClickListener.
                            onUnFoundClick(view, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }
}
