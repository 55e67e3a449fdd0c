/*
 * Confirmation screen for binding an RFID tag to a stored vehicle record. It reads a record id and
 * a tag string from the "data" bundle extra and loads the RFIDEntry from the database. It then
 * shows the entry's VIN, info and photo alongside the tag. On confirmation it saves the tag as
 * bound and opens RFIDActivity with the same id. The back and change controls both just close the
 * screen.
 */
package com.solbevex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.manager.SQLManager;

public class BindRFIDActivity extends Activity {
    private Long id;
    private String rfid;
    SQLManager sqlManager = null;
    private TextView tv_car_vnid, tv_car_info, tv_rfid,tv_title;
    private ImageView img_rfid_photo;
    private Button btn_bind ;
    private RFIDEntry rfidEntry;
    private ImageButton btn_back;
    private LinearLayout ll_change;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_rfid);
        if (sqlManager == null){
            sqlManager = new SQLManager(BindRFIDActivity.this);
        }
        // Requires a "data" bundle extra; getLong returns 0 when the id key is absent.
        id = getIntent().getBundleExtra("data").getLong("id");
        rfid = getIntent().getBundleExtra("data").getString("rfid");
        initData();
        initView();
        initEvent();
    }

    /**
     * Must run before initView, which reads fields of rfidEntry.
     */
    private void initData() {
        rfidEntry = sqlManager.queryRFIDEntryById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_car_vnid = (TextView) findViewById(R.id.tv_car_vnid);
        tv_car_vnid.setText(rfidEntry.getCarVIN());
        tv_car_info = (TextView) findViewById(R.id.tv_car_info);
        tv_car_info.setText(rfidEntry.getCarInfo());
        img_rfid_photo = (ImageView) findViewById(R.id.img_rfid_photo);

        //根据图片路径逐张解析图片
        Bitmap bitmap = BitmapFactory.decodeFile(rfidEntry.getPhotoPath());
        img_rfid_photo.setImageBitmap(bitmap);
        tv_rfid = (TextView) findViewById(R.id.tv_rfid);
        tv_rfid.setText(rfid);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确定绑定信息");
        tv_title.setTextColor(Color.parseColor("#333333"));
    }

    private void initEvent() {
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag and the bind flag 1 are both set on the entry before it is written back,
                // so the update stores both.
                rfidEntry.setRfid(rfid);
                rfidEntry.setIsBind(1);
                sqlManager.updateRFIDEntry(rfidEntry);
                // RFIDActivity receives the id in a "data" bundle, the same shape this screen
                // reads, and this screen is finished so it is not returned to.
                Intent intent = new Intent(BindRFIDActivity.this,RFIDActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                intent.putExtra("data",bundle);
                startActivity(intent);
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The change option only closes the screen, the same as back.
        ll_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
