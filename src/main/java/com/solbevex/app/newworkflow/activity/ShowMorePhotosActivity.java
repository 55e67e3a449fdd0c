/*
 * Shows, in a grid, the upload file records stored for one task number and title id taken from the
 * launching intent. It opens a preview of the tapped image and can delete all of the records. The
 * database manager, grid adapter and count label are static so that the static nested
 * DeletePhotoReceiver can reach the screen and refresh it when the
 * "android.intent.action.Finished2" broadcast arrives. Deleting everything is confirmed through a
 * dialog, which then removes the database rows and the files on disk and refreshes the grid. The
 * back button, the back key and destroy each set the same result code for the caller.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.adapter.MyGridViewAdapter;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.ScreenSizeUtils;

import java.io.File;
import java.util.List;

public class ShowMorePhotosActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "ShowMorePhotosActivity";
    private GridView gridView;
    /**
     * Result code sent back with an empty intent whenever the screen exits.
     */
    private static final int RESULT_CODE = 811 + 191;
    private Button btn_submit, delete_all_photo;
    private ImageButton btn_back;
    private String titleId, taskNo;
    /**
     * These static fields hold the objects of whichever instance last ran onCreate.
     * DeletePhotoReceiver reads whichever were set last.
     */
    private static SQLManager sqlManager;
    private List<UpLoadFileEntry> upLoadFileEntryList;
    private static MyGridViewAdapter mAdapter;
    private static TextView photo_list;
    private int upLoadFileEntrySize;
    private static TextView tv_task_type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more_photos);
        initData();
        initView();
    }


    /**
     * 初始化参数配置
     */
    private void initData() {
        titleId = getIntent().getStringExtra("titleId");
        taskNo = getIntent().getStringExtra("taskNo");
        sqlManager = new SQLManager(ShowMorePhotosActivity.this);
        upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
        // The count is taken only once here, for the header label; later refreshes set the label
        // from fresh queries instead.
        upLoadFileEntrySize = upLoadFileEntryList.size();
        for (int i = 0; i < upLoadFileEntryList.size(); i++) {
            String filePath = upLoadFileEntryList.get(i).getFilePath();
            Log.i(TAG, "filePath222222222---->" + filePath);
        }
        Log.i(TAG, "upLoadFileEntry:" + upLoadFileEntryList.size());
    }


    /**
     * 初始化View
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.grid_view);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        photo_list = (TextView) findViewById(R.id.photo_list);
        // The header shows the record count in parentheses; for example, 4 records give "图片集(4)".
        photo_list.setText("图片集(" + upLoadFileEntrySize + ")");
        delete_all_photo = (Button) findViewById(R.id.delete_all_photo);
        delete_all_photo.setOnClickListener(this);

        mAdapter = new MyGridViewAdapter(ShowMorePhotosActivity.this, upLoadFileEntryList);
        gridView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MyGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                Intent intent = new Intent(ShowMorePhotosActivity.this, HuBeiFinancePreviewActivity.class);
                intent.putExtra("i", i); // 下标
                // The records are queried again on each tap, so position i is looked up in the
                // records as they are now rather than in the list loaded at start.
                List<UpLoadFileEntry> upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
                intent.putExtra("taskNo", upLoadFileEntryList.get(i).getTaskNo());
                intent.putExtra("titleId", upLoadFileEntryList.get(i).getTitleId());
                intent.putExtra("path", upLoadFileEntryList.get(i).getFilePath()); // 文件路径
                startActivity(intent);
                Log.i(TAG, "展示大图：" + i + "," + upLoadFileEntryList.get(i).getFilePath());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent = new Intent();
                setResult(RESULT_CODE, intent);
                finish();
                break;
            case R.id.delete_all_photo:
                deleteAllPhotos();
                break;
        }
    }

    /**
     * 删除所有当前数据库内容
     */
    private void  deleteAllPhotos() {
        List<UpLoadFileEntry> upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
        // The confirmation dialog opens only when at least one record exists; when there are none,
        // the button does nothing.
        if (upLoadFileEntryList != null && upLoadFileEntryList.size() > 0) {
            showCustomDialog();
        }
    }

    /**
     * Deletes depth-first, removing children before their folder, because a folder can be deleted
     * only once it is empty. A path that does not exist is left alone.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();//如要保留文件夹，只删除文件，请注释这行
        } else if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(RESULT_CODE, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 按下返回键 执行的方法
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CODE, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        setResult(RESULT_CODE, intent);
        finish();
    }

    //自定义对话框 ---- 确认是否删除所有文件
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(ShowMorePhotosActivity.this, R.style.CustomDialog);
        View view = View.inflate(ShowMorePhotosActivity.this, R.layout.dialog_normal, null);
        Button negative = (Button) view.findViewById(R.id.negative);
        Button positive = (Button) view.findViewById(R.id.positive);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog content is at least 23% of the screen height, and its window is 75% of the
        // screen width; on a screen 1080 px wide, that is 810 px.
        view.setMinimumHeight((int) (ScreenSizeUtils.getInstance(ShowMorePhotosActivity.this)
                .getScreenHeight() * 0.23f));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenSizeUtils.getInstance(ShowMorePhotosActivity.this)
                .getScreenWidth() * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // On confirm, the rows deleted are those in the activity field loaded in initData, because
        // the local list of the same name is declared later in this handler and is not yet in
        // scope. The folder deleted is PAPERS_PATH followed by taskNo, "-" and titleId; for
        // example, task "T1" and title "5" give "T1-5" under PAPERS_PATH. The records are then
        // queried again.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.删除数据库内的数据
                sqlManager.multDeleteUpLoadFileEntry(upLoadFileEntryList);
                // 2.删除文件
                deleteFile(new File(File2Utils.PAPERS_PATH + taskNo + "-" + titleId));
                // 3.重新刷新数据
                List<UpLoadFileEntry> upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
                // The label and the grid are refreshed from the new query, so they show what the
                // database holds after the delete.
                photo_list.setText("图片集(" + upLoadFileEntryList.size() + ")");
                if (mAdapter != null) {
                    mAdapter.setPhotoList(upLoadFileEntryList);
                    mAdapter.notifyDataSetChanged();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * 删除图片广播接收器（刷新界面数据）
     */
    public static class DeletePhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "android.intent.action.Finished2" action is handled; any other action is
            // ignored.
            if (intent.getAction().equals("android.intent.action.Finished2")){
                // sqlManager is null until some instance has run initData. The task number and
                // title id come from the broadcast, not from the screen's own fields.
                if (sqlManager != null) {
                    String taskNo = intent.getStringExtra("taskNo");
                    String titleId = intent.getStringExtra("titleId");
                    List<UpLoadFileEntry> upLoadFileEntryList = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(taskNo, titleId);
                    photo_list.setText("图片集(" + upLoadFileEntryList.size() + ")");
                    if (mAdapter != null) {
                        mAdapter.setPhotoList(upLoadFileEntryList);
                        mAdapter.notifyDataSetChanged();
                        Log.i(TAG, "删除图片，重新刷新数据");
                    }
                }
            }
        }
    }

}
