/*
 * Full-screen viewer for an inventory entry's VIN photo. It reads the entry from the
 * "PanKuQingDanEntry" Parcelable extra, loads the photo path into a PhotoView with Glide, and
 * closes from an icon.
 */
package com.solbevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.solbevex.app.R;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;

public class CarVINActivity extends AppCompatActivity {
    private final String TAG = CarVINActivity.class.getSimpleName();
    private PhotoView photoView;
    private ImageView iv_close;
    private String carVINphotoPath;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_vin);
        // initView must precede initData because initData loads into photoView. The close listener
        // reads utils only when clicked, by which time initData has set it.
        initView();
        initData();
    }

    private void initData() {
        utils = new Utils();
        Intent intent = getIntent();
        PanKuQingDanEntry panKuQingDanEntry = intent.getParcelableExtra("PanKuQingDanEntry");
        // The extra is dereferenced without a check, so the caller must supply it.
        // AffirmPhotoActivity opens this screen only with a non-null entry.
        carVINphotoPath = panKuQingDanEntry.getCarVINphotoPath();
        // Glide loads the file path asynchronously and shows the image once it is decoded.
        Glide.with(this).load(carVINphotoPath).into(photoView);
        Logger.e(TAG, "carVINphotoPath" + carVINphotoPath);
    }

    private void initView() {
        photoView = (PhotoView) findViewById(R.id.pv_carVIN);
        photoView.enable();
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utils.isFastClick()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
