/*
 * Shows the locally stored collection nodes of one order in two expandable groups, pending first
 * and finished second, and lets the user photograph, remark on and preview each node before
 * uploading the order. On creation it loads the nodes for the intent's order code from SQLManager.
 * If no check marker is stored for that order, it asks the server for node check results, writes
 * them into the same node objects and the database, and hands them to the adapter through the
 * handler. Adapter callbacks open the camera or preview screens or store remarks, and camera
 * results come back through the static receiver via the static adapter field. Submitting requires
 * every node to be finished; on a zero ret the stored marker is cleared, the plugin is told and
 * the page closes.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.NewCameraPapersActivity;
import com.solbevex.app.newworkflow.adapter.NewFlowAdapter;
import com.solbevex.app.newworkflow.bean.NewNodeBean;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.response.FlowResponse;
import com.solbevex.app.newworkflow.response.OrderCheckResponse;
import com.solbevex.app.newworkflow.response.OrderRemarkRresponse;
import com.solbevex.app.newworkflow.utils.RxPartMapUtils;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.EmojiUtis;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.NetWorkUtil;
import com.solbevex.app.utils.SharedPreferencesID;
import com.solbevex.app.utils.ZipFilesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.vondear.rxtools.view.RxToast;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/*
* 新采集流程节点页面
* */
public class NewFlowActivity extends Activity implements View.OnClickListener{
    private final String TAG = "新采集节点界面";
    private ExpandableListView lv_flow;
    /**
     * Static so that FinishTakePhotoReceiver, which has no activity reference, can push photos
     * into the list; it holds the adapter of the most recently created instance of this activity.
     */
    private static NewFlowAdapter adapter;
    private ImageButton btn_back;
    private TextView tv_task_type;
    private Button btn_submit;

    /**
     * Filled from the launching intent in initData; ordercode keys the local node query, the
     * stored check marker and the node-state request.
     */
    private String billtype = "";
    private String ordercode = "";
    private String billtypecode = "";


    private SQLManager sqlManager = null;

    private NewNodeBean isFinish;           //包括已完成单据节点数据
    private NewNodeBean noFinish;           //包括未完成单据节点数据
    /**
     * The two group lists built in initData reference the same NodeDataEntry objects, so changes
     * made through this list by getNodeState also reach the grouped entries.
     */
    private List<NodeDataEntry> list = new ArrayList<>();                    //节点集合
    private ArrayList<NewNodeBean> nodeList = new ArrayList<>();                 //分组列表

    private FlowResponse flowResponse;

    private long lastClickTime = 0;            //上次点击时间
    private static final int FAST_CLICK_DELAY_TIME = 3000;  // 快速点击间隔
    private SharedPreferencesID sharedPreferencesID;
    /**
     * Public loading dialog created by showDialog and dismissed in both getNodeState callbacks.
     */
    public LoadingDailog dialog;

    /**
     * Separate loading dialog shown during upload and dismissed by either upload callback.
     */
    private RxDialogLoading rxDialogLoading;//上传界面


    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * looper; only what 291, posted by getNodeState with the server list under key orders, is
     * acted on.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    //状态监测成功
                    ArrayList<OrderRemarkRresponse> orders = (ArrayList<OrderRemarkRresponse>) msg.getData().getSerializable("orders");
                    adapter.refreshOrderCheck(orders);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_flow);
        // Order matters: initData fills nodeList and may start getNodeState, initView builds the
        // adapter from nodeList and looks up btn_submit, and initEvent attaches listeners to both.
        initData();
        initView();
        initEvent();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // initData is not run again here, so the nodes shown stay those loaded in onCreate; only
        // later getIntent calls see the new extras.
        super.onNewIntent(intent);
        //更新当前intent，使之后获取到的是最新的intent及其数据
        setIntent(intent);
    }

    public void initData() {
        // The preference file holds one entry per order code: initData checks it, getNodeState
        // writes "2" for it and a successful upload deletes it.
        sharedPreferencesID = new SharedPreferencesID(this, "xiaohonghua");
        sqlManager = new SQLManager(this);
        flowResponse = new FlowResponse();
        billtype = getIntent().getStringExtra("billtype");
        ordercode = getIntent().getStringExtra("ordercode");
        billtypecode = getIntent().getStringExtra("billtypecode");

        // Loads every node saved for this order; the loop below splits them by isFinished into the
        // two groups, keeping database order within each.
        list = sqlManager.queryNodeDataEntry(ordercode);
        isFinish = new NewNodeBean();
        isFinish.setGroupName("已完成");
        noFinish = new NewNodeBean();
        noFinish.setGroupName("待完成");

        ArrayList<NodeDataEntry> isFinishNodes = new ArrayList<>();
        ArrayList<NodeDataEntry> noFinishNodes = new ArrayList<>();
        for (NodeDataEntry nodeDataEntry : list){
            if(nodeDataEntry.getIsFinished()){
                isFinishNodes.add(nodeDataEntry);
            }else {
                noFinishNodes.add(nodeDataEntry);
            }
        }

        isFinish.setList(isFinishNodes);
        noFinish.setList(noFinishNodes);
        // The pending group is added first, so it is group 0 and appears above the finished group.
        nodeList.add(noFinish);
        nodeList.add(isFinish);
        // The server check runs only when the stored value for this order is empty, so after it
        // has succeeded the local node states are used as they are until an upload succeeds.
        if ("".equals(sharedPreferencesID.reStoreData(ordercode))){
            getNodeState();
        }
    }

    public void initView() {
        lv_flow = (ExpandableListView) findViewById(android.R.id.list);      //获取expendlisview
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        adapter = new NewFlowAdapter(this, nodeList);
        lv_flow.setAdapter(adapter);

        //数据默认展开
        int groupCount = lv_flow.getCount();
        // Before any group is expanded the flattened count equals the group count, two here, so
        // both groups start expanded.
        for (int i = 0; i < groupCount; i++) {
            lv_flow.expandGroup(i);
        }

        // Its click listener is attached in initEvent, which therefore must run after this lookup.
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    public void initEvent() {
        //拍照或补拍照片
        adapter.setOnTakePhotoListener(new NewFlowAdapter.OnTakePhotoListener() {
            @Override
            public void onClick(NodeDataEntry nodeDataEntry) {
                //跳转到拍照页面
                Intent i = new Intent(NewFlowActivity.this, NewCameraPapersActivity.class);
                i.putExtra("nodeId",nodeDataEntry.getId());
                // Finished nodes get the extra isAgain=1 in addition to nodeId; unfinished nodes
                // pass only nodeId.
                if (!nodeDataEntry.getIsFinished()) {
                    startActivity(i);
                } else {//已完成的节点重新拍照
                    i.putExtra("isAgain", 1);
                    startActivity(i);
                }
            }
        });

        //选择备注原因
        adapter.setOnRemarkListener(new NewFlowAdapter.OnRemarkListener() {
            @Override
            public void onClick(NodeDataEntry nodeDataEntry) {

                //查看之前的备注理由
                NodeDataEntry entry = sqlManager.queryNodeDataEntryById(nodeDataEntry.getId());
                String remark = entry.getRemark();
                RemarkDialogManager remarkDialogManager = new RemarkDialogManager(NewFlowActivity.this, "填写备注原因");
                remarkDialogManager.showRemarkDialog();
                remarkDialogManager.getEt_remak().setText(remark);
                remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
                    @Override
                    public void onOkClick(String remarkDesc) {
                        // Empty or emoji-containing remarks are rejected with a toast and nothing
                        // is stored.
                        if (TextUtils.isEmpty(remarkDesc)) {
                            RxToast.showToast("备注不能为空");
                            return;
                        }
                        if (EmojiUtis.containsEmoji(remarkDesc)) {
                            RxToast.showToast("不允许输入表情");
                            return;
                        }

                        //将备注设置到当前节点并保存到集合和数据库
                        adapter.returnRemark(nodeDataEntry.getId(), remarkDesc);
                        nodeDataEntry.setRemark(remarkDesc);

                        sqlManager.updateNodeDataEntry(nodeDataEntry);
                    }
                    @Override
                    public void onCancelClick() {
                    }
                });

            }
        });

        //多拍子节点，再次拍照
        adapter.setOnAddTakePhotoListener(new NewFlowAdapter.OnAddTakePhotoListener() {
            @Override
            public void onClick(NodeDataEntry nodeDataEntry) {
                //跳转到拍照页面
                Intent i = new Intent(NewFlowActivity.this, NewCameraPapersActivity.class);
                // Multi-photo nodes always open the camera with only nodeId, whether the node is
                // finished or not.
                i.putExtra("nodeId",nodeDataEntry.getId());
                startActivity(i);
            }
        });

        adapter.setOnShowPhotoListener(new NewFlowAdapter.OnShowPhotoListener() {
            @Override
            public void onClick(int i, Long id ,String path) {
                //跳转到照片预览页面
                Intent intent = new Intent(NewFlowActivity.this, NewPreviewActivity.class);
                // Passes on the index, node id and path given by the adapter unchanged.
                intent.putExtra("i", i);
                intent.putExtra("id",id);
                intent.putExtra("path",path);
                startActivity(intent);
            }
        });

        //提交（完成单据）
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前全部任务是否全部完成
                boolean flag = true;
                // Checks the field list, which getNodeState may have changed; with an empty list
                // no node counts as unfinished and the upload path is taken.
                for(NodeDataEntry nodeDataEntry : list){
                    if (!nodeDataEntry.getIsFinished()){
                        flag = false;
                        break;
                    }
                }
                if(flag){
                    //当前网络和wifi是否可用
                    boolean haveConnect = NetWorkUtil.isNetworkConnected(NewFlowActivity.this);
                    boolean haveWifi = NetWorkUtil.isWifi(NewFlowActivity.this);
                    // Either check passing is enough to start the upload.
                    if (haveConnect || haveWifi){ //可用

                        uploadFile();




                        // Disabled right after the upload starts so repeated taps cannot start
                        // another; both upload callbacks enable it again.
                        btn_submit.setClickable(false);
                    } else { //当前网络和wifi都不可用
                        Toast.makeText(NewFlowActivity.this, "移动网络和Wifi不可用，请到网络稳定的环境下上传", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewFlowActivity.this, "你还有任务步骤未完成，请完成后上传", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    //请求节点状态，写入数据库
    private void getNodeState() {
        // Shows the loading dialog held in the field that both callbacks below dismiss.
        showDialog();
        MediaType textType = MediaType.parse("text/plain");
        // The order code is sent as a plain-text request body.
        RequestBody ordercode = RequestBody.create(textType, this.ordercode);
        ApiService.getInstance().requestNodeStateByFlow(ordercode, new retrofit2.Callback<OrderCheckResponse>() {
            @Override
            public void onResponse(Call<OrderCheckResponse> call, Response<OrderCheckResponse> response) {
                dialog.dismiss();
                Log.e(TAG, response.toString());
                // A missing body or an empty data list counts as having no check data: the user is
                // told and the page closes.
                if (response.body() == null || response.body().getData().isEmpty()) {
                    Toast.makeText(NewFlowActivity.this, "未找到审核数据，请联系采集后台！", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Recorded only once the check has answered, so the next open checks again
                    // after a failure.
                    sharedPreferencesID.savaData(NewFlowActivity.this.ordercode,"2");
                    //查询返回的审核节点数组（图片，文字等）
                    ArrayList<OrderRemarkRresponse> orders = response.body().getData().get(0).getOrderRemark();
                    // Only the first data item's remark list is used; a null list skips both the
                    // database update and the UI refresh.
                    if (orders != null) {
                        //写入数据库
                        for (NodeDataEntry nodeDataEntry : list){
                            // Each local node is compared with every server entry by orderBy, so
                            // if two entries share an orderBy, the later one's values are the ones
                            // kept and saved.
                            for (OrderRemarkRresponse orderRemarkRresponse : orders){
                                if(nodeDataEntry.getOrderBy() == orderRemarkRresponse.getOrderBy()){
                                    nodeDataEntry.setCheck_node_Flag(orderRemarkRresponse.getCheckFlag());
                                    nodeDataEntry.setCheck_result_msg(orderRemarkRresponse.getMsg());
                                    // Flags 1 and 2 mark the node finished. Flags 3 and 9 mark it
                                    // unfinished and clear the remark flag, the remark and both
                                    // image paths. Any other flag stores only the flag and the
                                    // message.
                                    switch (orderRemarkRresponse.getCheckFlag()){
                                        case "1":
                                            nodeDataEntry.setIsFinished(true);
                                            break;
                                        case "2":
                                            nodeDataEntry.setIsFinished(true);
                                            break;
                                        case "3":   //节点重置为未完成
                                            nodeDataEntry.setIsFinished(false);
                                            nodeDataEntry.setIsremark(false);
                                            nodeDataEntry.setRemark("");
                                            nodeDataEntry.setImgPath("");
                                            nodeDataEntry.setDesImgPath("");
                                            break;
                                        case "9":
                                            nodeDataEntry.setIsFinished(false);
                                            nodeDataEntry.setIsremark(false);
                                            nodeDataEntry.setRemark("");
                                            nodeDataEntry.setImgPath("");
                                            nodeDataEntry.setDesImgPath("");
                                            break;

                                    }
                                    // Each matched node is saved right after its fields change,
                                    // once per matching server entry.
                                    sqlManager.updateNodeDataEntry(nodeDataEntry);
                                }
                            }

                        }


                        //发送消息更新ui界面
                        Message message = new Message();
                        // The list travels to the handler in a Bundle under key orders, where it
                        // is cast back and given to adapter.refreshOrderCheck.
                        message.what = 291;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orders", orders);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderCheckResponse> call, Throwable t) {
                // On failure only the dialog is closed and the error logged; the page keeps the
                // locally stored states and no marker is written.
                dialog.dismiss();
                Log.e(TAG, t.toString());
            }
        });
    }



    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void uploadFile() {
        Log.e(">>>>>>", "上传弹框");
        // Not cancelable, so the user cannot dismiss it while the request runs; only the upload
        // callbacks close it.
        rxDialogLoading = new RxDialogLoading(this);
        rxDialogLoading.setCancelable(false);

        rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
        rxDialogLoading.show();

        requestFileUploadData(list);


    }
    //上传单据数据
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void requestFileUploadData(List<NodeDataEntry> list) {
        // With an empty list nothing is built or sent and neither callback runs.
        if (list.size() > 0) {
            Map<String, RequestBody> palin = new HashMap<>();
            MyOkHttp myOkHttp = MyApplication.getNewInstance().getMyOkHttp();
            String url = "http://mobilevisit.example:7000/yysjcj/yd/logic/order/upload.action";
            UploadBuilder uploadBuilder = myOkHttp.upload();

            uploadBuilder.url(url);
            //封装参数

            RequestBody businessName = RxPartMapUtils.toRequestBodyOfText(list.get(0).getBusinessName());
            // Business name, business code and order code are all read from the first node, so
            // every node in the list is taken to belong to the same order.
            RequestBody businessCode = RxPartMapUtils.toRequestBodyOfText( list.get(0).getBusinessCode());
            RequestBody equipmentCode = null;
            //主要用于获取设备号
            TelephonyManager tm = (TelephonyManager) MyApplication.getNewInstance().getSystemService(Activity.TELEPHONY_SERVICE);
            // equipmentCode stays null when the device id is null or empty, and is passed to
            // newUpload as null.
            String deviceId = tm.getDeviceId();
            if (deviceId != null && !deviceId.isEmpty()) {
                equipmentCode = RxPartMapUtils.toRequestBodyOfText(deviceId);
                Logger.e(TAG,"文件上传参数-设备号deviceId=" + deviceId);
            }
            //单据编码
            RequestBody _orderCode = RxPartMapUtils.toRequestBodyOfText(list.get(0).getOrderCode());

            //已备注但没有图片的节点，上传备注
            for (NodeDataEntry nodeDataEntry : list) {
                // Remarked nodes without an image send their remark text under ismust plus
                // orderBy, for example ismust4 for orderBy 4.
                if (nodeDataEntry.isremark && "".equals(nodeDataEntry.getImgPath())) {
                    palin.put("ismust"+nodeDataEntry.getOrderBy(), RxPartMapUtils.toRequestBodyOfText(nodeDataEntry.getRemark()));
                }
            }
            //组装需要上传的图片节点
            for (NodeDataEntry nodeDataEntry : list) {
                // Nodes without an image add no file part; a remarked one was already covered by
                // the loop above.
                if (("").equals(nodeDataEntry.getImgPath())) {
                    continue;
                }

                // Only the four node codes below add a file; a node with any other code sends no
                // image even when imgPath is set.
                switch (nodeDataEntry.getNodeCode()) {
                    //多拍节点打包成zip上传
                    case "REPEATEDLY_PHOTO": {
                        // The imgPath of a multi-photo node is a comma-separated list; for example
                        // "a.jpg,b.jpg" yields two paths that are zipped into one file.
                        String[] imgs = nodeDataEntry.getImgPath().split(",");

                        // The zip is named from the current time to the millisecond, inside a
                        // folder named after the order code under PAPERS_PATH; an existing file
                        // with that name is deleted first.
                        File tmp= new File( File2Utils.PAPERS_PATH + nodeDataEntry.getOrderCode() + "/" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".zip");
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        try {
                            tmp.createNewFile();
                        } catch (IOException e1) {
                            // Creation and zip failures are only printed; the part is still added
                            // with whatever the file then holds.
                            e1.printStackTrace();
                        }
                        List<String> photos = new ArrayList<>();
                        for (int i = 0; i < imgs.length; i++) {
                            photos.add(imgs[i]);
                        }
                        try {
                            ZipFilesUtils.zipFilesExtension(photos, tmp);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // The key embeds a closing quote and a filename clause. Placed into a
                        // form-data header as name="key", it reads, for orderBy 2,
                        // name="REPEATEDLY_PHOTO2"; filename= followed by the quoted zip name.
                        palin.put(nodeDataEntry.getNodeCode() + nodeDataEntry.getOrderBy() + "\"; filename=\"" + tmp.getName(), RxPartMapUtils.toRequestBodyOfImage(tmp));
                        break;
                    }
                    case "COMMONPHOTO":
                    case "A4PHOTO":
                    case "CARDPHOTO": {
                        // Single-photo nodes send the stored image file itself, keyed the same way
                        // from node code, orderBy and the file's name.
                        palin.put(nodeDataEntry.getNodeCode() + nodeDataEntry.getOrderBy() + "\"; filename=\"" + new File(nodeDataEntry.getImgPath()).getName(), RxPartMapUtils.toRequestBodyOfImage(new File(nodeDataEntry.getImgPath())));
                        break;
                    }
                }

            }

            ApiService.getInstance().newUpload(businessName, businessCode, equipmentCode,  _orderCode, palin, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Gson gson = new Gson();
                    // ret stays -1 when the body has no ret field, which is handled as a failure
                    // and shows the body's msg.
                    int ret = -1;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response != null) {

                            try {
                                // Reading string() consumes the body; the later log prints only
                                // the body object's toString.
                                JsonObject jsonObject = (JsonObject) new JsonParser().parse(response.body().string());
                                if (jsonObject.has("ret")) {
                                    ret = jsonObject.get("ret").getAsInt();
                                }
                                // ret 0 is success: the order's stored marker is deleted so the
                                // node check runs on the next open, the plugin is told with 0 and
                                // the page closes.
                                if (ret == 0) {
                                    sharedPreferencesID.deleteStoreData(ordercode);
                                    Toast.makeText(NewFlowActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    CfsPlugin.returnCollectionInfo(0);
                                    finish();
                                } else {
                                    // A missing msg field throws and is caught below as a
                                    // RuntimeException, as is body text that is not a JSON object.
                                    Toast.makeText(NewFlowActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                                Toast.makeText(NewFlowActivity.this, "上传响应数据异常:" + e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Runs for every response, successful or not, so the button and the upload
                    // dialog are restored.
                    btn_submit.setClickable(true);
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    if (response.body() != null) {
                        Log.d("newUpload", "上传成功:" + response.body().toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures also restore the button and dialog, then show
                    // the error text.
                    btn_submit.setClickable(true);
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    Toast.makeText(NewFlowActivity.this, "上传失败：" + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.d("newUpload", "上传失败:" + t.getMessage());
                }
            });
        }
    }


    public void showDialog() {
        // Any dialog still showing is dismissed first, since the field is about to be replaced and
        // the old dialog could no longer be reached.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(true);
        dialog = loadBuilder.create();
        dialog.show();

    }


    //拍照完成后的广播，将照片显示到对应节点
    public static  class   FinishTakePhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Finished action is handled; nodeId defaults to 0 when absent, and nothing
            // happens if no adapter has been created yet.
            if (intent.getAction().equals("android.intent.action.Finished")) {
                String imgPath = intent.getStringExtra("imgPath");
                String desImgPath = intent.getStringExtra("desImgPath");
                Long id = intent.getLongExtra("nodeId",0L);
                if(adapter != null){
                    // Goes through the static adapter, so it updates the list of the most recently
                    // created activity of this class.
                    adapter.showPhoto(id,imgPath,desImgPath);
                }

            }
        }


    }
}
