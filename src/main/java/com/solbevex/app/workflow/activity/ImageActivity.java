/*
 * Shows one encrypted image as a zoomable preview. onCreate reads the "imgPath" extra in initData,
 * then initView decrypts that file through EncryptManager into a Bitmap and sets it on the
 * PhotoView. onDestroy asks EncryptManager to delete its temporary decrypted files. The options
 * menu callbacks return true without adding or handling any item.
 */
package com.solbevex.app.workflow.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.xl91.ui.listener.OnFastClickListener;
import com.xl91.ui.photo.PhotoView;

public class ImageActivity extends AppCompatActivity {

	private PhotoView pv_img;
	private String imgPath;
	private UploadEntryDao uploadEntryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// initData must run first, because initView decrypts imgPath, which stays null until the
		// Intent has been read.
		initData();
		initView();
	}

	private void initView() {
		Toolbar img_toolbar = (Toolbar) findViewById(R.id.img_toolbar);
		img_toolbar.setTitle("");
		img_toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(img_toolbar);
		img_toolbar.setNavigationIcon(R.mipmap.back_icon);
		img_toolbar.setNavigationOnClickListener(new OnFastClickListener() {
			@Override
			protected void onFastClick(View v) {
				finish();
			}
		});

		TextView img_title = (TextView) findViewById(R.id.img_title);
		img_title.setText("图片预览");
		pv_img = (PhotoView) findViewById(R.id.pv_img);
		pv_img.enable();
		//解密图片后显示到PhotoView
		Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
		pv_img.setImageBitmap(bitmap);
	}

	private void initData() {
		uploadEntryDao = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao();
		imgPath = getIntent().getStringExtra("imgPath");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown, but no items are inflated into it, so it stays
		// empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EncryptManager.getInstance().deleteTmpDirFile();//删除解码后的临时文件夹
	}

}
