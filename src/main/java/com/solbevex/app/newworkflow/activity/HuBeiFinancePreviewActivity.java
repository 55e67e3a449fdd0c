/*
 * Shows one uploaded photo at full size and lets the user delete it. initData queries the file
 * rows for the given task and title id and picks the one at the passed index, and initView decodes
 * the passed path into the image view. deleteImage removes the database row, then the image,
 * broadcasts the change, and returns result 1002 so the calling screen reloads its rows.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import java.io.File;
import java.util.List;

public class HuBeiFinancePreviewActivity extends Activity implements View.OnClickListener {

    private ImageButton btn_back;
    private ImageView iv_preview;

    private int index;
    private Button btn_delete;
    private Intent intent;
    private String taskNo;
    private String titleId;
    private UpLoadFileEntry upLoadFileEntry;
    private List<UpLoadFileEntry> upLoadFileEntryList;
    private SQLManager sqlManager;
    private String filePath;
    /**
     * The same value HuBeiFinanceActivity checks before reloading its list.
     */
    private static final int RESULT_CODE = 1002;
    /**
     * Created and registered only when a delete succeeds, so onDestroy unregisters it only in that
     * case.
     */
    ShowMorePhotosActivity.DeletePhotoReceiver showMorePhotosReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_preview);
        initData();
        initView();
    }


    public void initData() {
        sqlManager = new SQLManager(this);
        // -1 when the caller sent no index.
        index = getIntent().getIntExtra("i", -1);
        filePath = getIntent().getStringExtra("path");
        taskNo = getIntent().getStringExtra("taskNo");
        titleId = getIntent().getStringExtra("titleId");
        upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
        // The index refers to a position in this query, so the caller's list must be in the same
        // order for the right row to be picked.
        upLoadFileEntry = upLoadFileEntryList.get(index);
    }

    public void initView() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);

        btn_back.setOnClickListener(this);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        // The image shown comes from the passed path, while deletion uses the path stored in the
        // selected row.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        iv_preview.setImageBitmap(bitmap);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        Log.i("ShowMorePhotosActivity", "展示大图:" + index + "," + filePath + "," + taskNo + "," + titleId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showMorePhotosReceiver != null) {
            unregisterReceiver(showMorePhotosReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_delete:
                deleteImage();
                break;
        }
    }

    /**
     * 只删除本地数据
     */
    public void deleteImage() {
        // The image is removed and the broadcast sent only after the database row is gone.
        boolean flag = sqlManager.deleteUpLoadFileEntry(upLoadFileEntry);
        if (flag) {
            deleteFileFromPath();
            // The receiver is registered before sending, so it is already listening when this
            // broadcast is delivered.
            showMorePhotosReceiver = new ShowMorePhotosActivity.DeletePhotoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.Finished2");
            registerReceiver(showMorePhotosReceiver, filter);
            intent = new Intent();
            // The broadcast carries the task number and title id so receivers can tell which row
            // lost a photo.
            intent.setAction("android.intent.action.Finished2");
            intent.putExtra("taskNo", taskNo);
            intent.putExtra("titleId", titleId);
            sendBroadcast(intent);
            Log.i("ShowMorePhotosActivity", "展示大图:" + upLoadFileEntry.getFilePath() + "," + upLoadFileEntryList.size());
            Toast.makeText(this, "图片删除成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "图片删除失败", Toast.LENGTH_SHORT).show();
        }
        // The result is set and the screen closes whether or not deletion succeeded, so the caller
        // reloads in both cases.
        Intent intent = new Intent();
        setResult(RESULT_CODE, intent);
        finish();
    }


    /**
     * 删除本地图片
     */
    private void deleteFileFromPath() {
        String filePath = upLoadFileEntry.getFilePath();
        ContentResolver resolver = getContentResolver();
        // Looks up the media store image whose stored DATA path equals the row's path, fetching
        // only its id.
        Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
        boolean result;
        // If the media store has the image, it is deleted through its content URI; otherwise the
        // file is deleted directly by path.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//即内存卡的Uri
            Uri uri = ContentUris.withAppendedId(contentUri, id);
            int count = getContentResolver().delete(uri, null, null);
            result = count == 1;
        } else {
            File file = new File(filePath);
            result = file.delete();
        }
    }


}
