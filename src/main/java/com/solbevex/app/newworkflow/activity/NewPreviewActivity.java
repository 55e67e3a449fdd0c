/*
 * Shows one image from a file path given in the launching intent and lets the user remove that
 * image from a stored node record. onCreate runs initData before initView because initView reads
 * the record that initData loads by the intent's "id". deleteImage cuts the entry at the intent's
 * "i" position out of the record's two comma-separated path lists, saves the record, and
 * broadcasts the new lists under the action "android.intent.action.Finished", limited to this
 * app's package. A static flag tracks whether a receiver has been registered, so that onDestroy
 * unregisters it only then.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.NodeDataEntry;

import java.util.ArrayList;

public class NewPreviewActivity extends Activity implements View.OnClickListener{

    private ImageButton btn_back;
    private Button btn_delete;
    private ImageView iv_preview;
    private SQLManager sqlManager;
    /**
     * Position of the shown image within the record's comma-separated path lists; it is -1 when
     * the intent has no "i" extra.
     */
    private int index; // 下标
    private Long id;
    private NodeDataEntry nodeDataEntry;
    private String path;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_preview);
        initData();
        initView();
    }

    public void initData(){
        sqlManager = new SQLManager(this);
        index = this.getIntent().getIntExtra("i", -1);
        id = this.getIntent().getLongExtra("id", -1);
        path = this.getIntent().getStringExtra("path");
        // The id is -1 when the intent has no "id" extra; the record loaded here is changed and
        // written back later by deleteImage.
        nodeDataEntry = sqlManager.queryNodeDataEntryById(id);
    }

    public void initView(){
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        // decodeFile returns null when the file cannot be decoded, and the view then shows no
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        iv_preview.setImageBitmap(bitmap);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        // The delete button is hidden, though it still takes its space, when the node's check flag
        // is "1" or "2". It is shown for any other value, including null.
        if ("1".equals(nodeDataEntry.getCheck_node_Flag()) || "2".equals(nodeDataEntry.getCheck_node_Flag())) {
            btn_delete.setVisibility(View.INVISIBLE);
        } else {
            btn_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishTakePhotoBoradcastTag == true) {
            finishTakePhotoBoradcastTag = false;
            unregisterReceiver(finishTakePhotoReceiver);
        }
    }
    /**
     * Static, so it is shared by every instance of this activity; true means deleteImage
     * registered a receiver that onDestroy still has to unregister.
     */
    public static boolean finishTakePhotoBoradcastTag = false;
    NewFlowActivity.FinishTakePhotoReceiver finishTakePhotoReceiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_delete:
                deleteImage();
                break;
        }
    }

    public void deleteImage(){
        // Both lists are split on commas and the same position is removed from each, which keeps
        // them aligned by index. For example, "a.jpg,b.jpg,c.jpg" with index 1 becomes
        // "a.jpg,c.jpg".
        String imgs[] = nodeDataEntry.getImgPath().split(",");
        String desimgs[] = nodeDataEntry.getDesImgPath().split(",");
        ArrayList<String> aimgs = new ArrayList<String>();
        ArrayList<String> adesimgs = new ArrayList<String>();
        for (int i = 0; i < imgs.length; i++) {
            aimgs.add(imgs[i]);
        }
        for (int i = 0; i < desimgs.length; i++) {
            adesimgs.add(desimgs[i]);
        }
        // Because index is an int, remove drops the element at that position rather than matching
        // by value.
        aimgs.remove(index);
        adesimgs.remove(index);
        String paths = "";
        String despaths = "";
        // The loop rejoins the entries with commas and adds no trailing separator. Removing the
        // only entry leaves an empty string.
        for (int i = 0; i < aimgs.size(); i++) {
            if (i==0) {
                paths = aimgs.get(i);
            } else {
                paths = paths+","+aimgs.get(i);
            }
        }
        for (int i = 0; i < adesimgs.size(); i++) {
            if (i==0) {
                despaths = adesimgs.get(i);
            } else {
                despaths = despaths+","+adesimgs.get(i);
            }
        }
        nodeDataEntry.setImgPath(paths);
        nodeDataEntry.setDesImgPath(despaths);
        // A node that has no images left and no remark is marked as unfinished.
        if ("".equals(paths)&&!nodeDataEntry.getIsremark()) {
            nodeDataEntry.setIsFinished(false); // 节点未完成
        }
        boolean flag = sqlManager.updateNodeDataEntry(nodeDataEntry); // 更新数据库
        if (flag) { // 保存成功
            // The receiver is registered only when the static flag shows that none is registered
            // yet. The flag is set first, so a later delete does not register again.
            finishTakePhotoReceiver = new NewFlowActivity.FinishTakePhotoReceiver();
            if (finishTakePhotoBoradcastTag == false) {
                finishTakePhotoBoradcastTag = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.Finished");
                //注册广播接收器
                registerReceiver(finishTakePhotoReceiver, filter);
            }
            intent = new Intent();
            intent.setAction("android.intent.action.Finished"); // 修改文件完成标志
            // Setting the package keeps the broadcast within this app. Receivers get the node id
            // and both updated path lists.
            intent.setPackage(getPackageName());
            intent.putExtra("nodeId", id);
            intent.putExtra("imgPath", paths);
            intent.putExtra("desImgPath", despaths);
            sendBroadcast(intent);
        } else {
            Toast.makeText(NewPreviewActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
        // The activity closes whether or not the save succeeded.
        finish();
    }

}
