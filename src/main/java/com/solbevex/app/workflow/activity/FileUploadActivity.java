/*
 * Lists the items already captured in a signing session, lets the user retake or preview each one,
 * and sends the checked items for upload. The flow list comes from the launching intent and the
 * session id from shared preferences. The presenter loads the captured items from the database and
 * returns them to onShowData, which builds the adapter. Tapping upload compares the flows with the
 * captured items, requires a stored remark for each required flow still missing, and then hands
 * the checked paths to the presenter. Upload progress, success, failure and video decryption reach
 * the UI as Handler messages, and EventBus events reload the list or close the screen.
 */
package com.solbevex.app.workflow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.MVPBaseActivity;
import com.solbevex.app.db.NoFinishRemarkEntry;
import com.solbevex.app.db.NoFinishRemarkEntryDao;
import com.solbevex.app.manager.PermissionManager;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.ToastUtils;
import com.solbevex.app.workflow.adapter.FileUploadAdapter;
import com.solbevex.app.workflow.bean.DeletePicEvent;
import com.solbevex.app.workflow.bean.FileUploadBean;
import com.solbevex.app.workflow.bean.FinshEvent;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.NoOperationDialogManager;
import com.solbevex.app.workflow.mvp.presenter.FileUploadPresenter;
import com.solbevex.app.workflow.mvp.view.IFileUploadView;
import com.solbevex.app.workflow.wxcamera.SCameraActivity;
import com.xl91.ui.listener.OnFastClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提交资料页面
 */
public class FileUploadActivity extends MVPBaseActivity<IFileUploadView, FileUploadPresenter>
        implements IFileUploadView {
    private final String TAG = FileUploadActivity.class.getSimpleName();
    private RecyclerView recyclerview;
    private FileUploadAdapter fileUploadAdapter;
    private TextView tv_topic;
    private TextView tv_upload;
    private RelativeLayout loadingRelativeLayout;
    /**
     * Every flow of the session, read from the intent in initData. It is compared with
     * finishFileData to find unfinished flows and is passed whole to each capture screen.
     */
    private ArrayList<Flow> flowList;
    private ToastUtils toastUtils;
    /**
     * Session key read from shared preferences, with an empty string as the default. It is used
     * both to load the items and, together with a flow id, to key the remark rows.
     */
    private String signId;
    private NoFinishRemarkEntryDao noFinishRemarkEntryDao;
    /**
     * Items returned by the presenter. The adapter is built over this same list, so its indexes
     * are adapter positions. It stays null until onShowData first runs, and the upload check does
     * nothing while it is null.
     */
    private List<FileUploadBean.FileData> finishFileData;


    /**
     * Reused buffer of checked paths. startUploadFile clears and refills it on each call before
     * handing it to the presenter.
     */
    List<String> imgPaths = new ArrayList<>();
    private Map<String, String> zipmap = new HashMap<>();


    /**
     * Created in startUploadFile but shown only when the first progress message arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Created on the thread that constructs the activity, so its messages run on the main thread.
     * Codes are 1 for progress, 2 for success and 4 for a decrypted video. Any other value, such
     * as the 3 sent by onUploadFailure, is treated as a failed upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
             if (what == 1) {
                //文件上传进度
                Bundle bundle = msg.getData();
                long currentBytes = bundle.getLong("currentBytes");
                long totalBytes = bundle.getLong("totalBytes");
                // Byte counts are shown in whole kilobytes by integer division. For example, 5120
                // of 20480 bytes reads "5k/20k". Max and progress are the raw byte counts cast to
                // int.
                progressDialog.setMessage(currentBytes / 1024 + "k" + "/" + totalBytes / 1024 + "k");
                progressDialog.setMax((int) totalBytes);
                progressDialog.setProgress((int) currentBytes);
                progressDialog.show();
            } else if (what == 2) {
                //文件上传成功
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                Toast.makeText(FileUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                SPUtils.setSharedBoolean(FileUploadActivity.this, "is_heshen_jump", false);
                // This event also reaches this activity's own getEventbusMessage, so the screen
                // finishes along with any other subscriber of FinshEvent.
                EventBus.getDefault().post(new FinshEvent("finish"));

                //向插件返回采集结果
                CfsPlugin.returnCollectionInfo(0);
                // The finish screen is started before this activity closes itself.
                startActivity(new Intent(FileUploadActivity.this, UploadFinishActivity.class));
                finish();
            } else if (what == 4) {
                //视频解密后，显示解密后的视频图片
                int position = msg.arg1;
                String filePath = (String) msg.obj;
                // arg1 is the index into finishFileData that decryptVideoFile gave the runnable.
                // It works as an adapter position because the adapter shares that list.
                FileUploadBean.FileData fileData = fileUploadAdapter.getItem(position);
                fileData.setDecryptFile(filePath);
                fileUploadAdapter.notifyItemChanged(position);
            } else {
                // Reached for every code other than 1, 2 and 4.
                progressDialog.dismiss();
                Toast.makeText(FileUploadActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Number of paths sent in the latest requestUploadFile call: 5 when the list was split,
     * otherwise the list size.
     */
    private int uploadfilenum = 0;

    /**
     * Decrypts one video file off the main thread. It returns the decrypted path as a what 4
     * message so the matching adapter row is refreshed on the main thread.
     */
    private class DecryptRunnable implements Runnable {
        private String filePath;
        private int position;

        public DecryptRunnable(String filePath, int position) {
            this.filePath = filePath;
            this.position = position;
        }

        @Override
        public void run() {
            String decryptFilePath = EncryptManager.getInstance().aesDecryptToMp4(filePath);
            Message message = handler.obtainMessage();
            // The path returned by aesDecryptToMp4 travels in obj and the row index in arg1, as
            // the what 4 branch expects.
            message.obj = decryptFilePath;
            message.arg1 = position;
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    @Override
    protected FileUploadPresenter createPresenter() {
        return new FileUploadPresenter(this);
    }

    @Override
    protected View setLayoutResId() {
        // Registered here and unregistered in onDestroy. Both @Subscribe methods below depend on
        // this registration.
        EventBus.getDefault().register(this);
        //初始化申请权限
        PermissionManager checkPermissionManager = new PermissionManager(this);
        checkPermissionManager.initPhoneStatePermission();
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_file_upload, null, false);
        recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
        StaggeredGridLayoutManager
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setHasFixedSize(true);
        loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loading_rl);
        // The loading panel shows and the list stays hidden until onShowData swaps them.
        loadingRelativeLayout.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
        tv_upload = (TextView) mView.findViewById(R.id.tv_file_upload);
        tv_topic = (TextView) mView.findViewById(R.id.tv_topic);
        tv_upload.setOnClickListener(new OnFastClickListener() {
            @Override
            protected void onFastClick(View v) {
                startUploadAndRemark();
            }
        });
        return mView;
    }

    @Override
    protected void initData() {
        toastUtils = new ToastUtils(this);
        // May be null if the intent carried no list. In that case startUploadAndRemark does
        // nothing.
        flowList = getIntent().getParcelableArrayListExtra("flowList");
        signId = SPUtils.getSharedString(this, "signId", "");
        Log.e("fileUploadRemark", "signId=" + signId);
        noFinishRemarkEntryDao =
                MyApplication.getNewInstance().getDaoSession().getNoFinishRemarkEntryDao();

        //从数据库查询相应的数据
        mPresenter.requestFromDbData(signId);
    }

    @Override
    protected void initView() {
        setToolbarTitle(true, "提交资料");
        setToolbarNavigationIcon(R.mipmap.back_icon);
        setToolbarNavigation(true);
    }

    @Override
    public void onShowData(FileUploadBean result) {
        // Runs again after every reload from handleNotifyEvent. Each time it replaces the adapter
        // and starts a new video decryption.
        if (loadingRelativeLayout.getVisibility() == View.VISIBLE) {
            loadingRelativeLayout.setVisibility(View.GONE);
        }
        if (recyclerview.getVisibility() == View.GONE) {
            recyclerview.setVisibility(View.VISIBLE);
        }

        finishFileData = result.finishFileData;
        // Because the adapter is built over the same list object, the positions used by the click
        // handler and by startUploadFile index finishFileData.
        fileUploadAdapter = new FileUploadAdapter(R.layout.item_file_upload_rv, finishFileData);
        recyclerview.setAdapter(fileUploadAdapter);
        fileUploadAdapter.setOnRecyclerViewChildClickListener(new OnRecyclerViewChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // The item is looked up by the clicked position. Its node code drives both the
                // retake switch and the preview switch below.
                FileUploadBean.FileData item = fileUploadAdapter.getItem(position);
                String flowNodeCode = item.flowNodeCode;
                FlowNodeAttribute flowNodeAttribute = item.getFlowNodeAttribute();
                Log.e("upload", "-------------flowNodeCode=" + flowNodeCode);
                //业务流程状态
                int flowState = item.flowState;
                //复审状态
                String check_node_Flag = item.check_node_Flag;
                Logger.e(TAG, "重拍业务流程状态：" + flowState + "," + "审核状态：" + check_node_Flag);
                // The retake case has no break on its refusal paths. When a retake is refused,
                // control falls into the preview case and the item is previewed instead.
                switch (view.getId()) {
                    case R.id.item_file_upload_iv_back://重拍按钮
                        // flowState 3 with an empty check flag means review is pending. With flag
                        // "2" the node has passed review. Any other combination allows a retake.
                        if (flowState == 3 && TextUtils.isEmpty(check_node_Flag)) {
                            toastUtils.show("照片正在审核中，不可重拍！");
                        } else if (flowState == 3 && "2".equals(check_node_Flag)) {
                            //复审状态为2表示已审核通过
                            toastUtils.show("该节点已审核通过，无须重拍");
                        } else {
                            int cusFlowId = -1;
                            // Node codes map to a local id. An unknown code leaves -1, which
                            // matches no case below, so the tap opens nothing and the return still
                            // skips the preview.
                            switch (flowNodeCode) {
                                case "HEADPHOTO"://人脸识别
                                    cusFlowId = 0;
                                    break;
                                case "CARDPHOTO"://身份证照
                                    cusFlowId = 1;
                                    break;
                                case "A4PHOTO"://A4照
                                    cusFlowId = 2;
                                    break;
                                case "COMMONPHOTO"://普通照片
                                    cusFlowId = 3;
                                    break;
                                case "REPEATEDLY_PHOTO":
                                    cusFlowId = 4;
                                    break;
                                case "IDCAREAD":
                                    cusFlowId = 5;
                                    break;
                                case "RECORD"://录音
                                    cusFlowId = 6;
                                    break;
                                case "VIDEO"://视频
                                    cusFlowId = 7;
                                    break;
                                case "AUTOGRAPH"://电子签名
                                    cusFlowId = 8;
                                    break;
                                case "QUESSURVEY"://问卷调查
                                    cusFlowId = 9;
                                    break;
                                case "H5READ"://阅读单元
                                    cusFlowId = 10;
                                    break;
                                case "DAYVERIFICATION"://身份认证
                                    cusFlowId = 11;
                                    break;
                            }

                            // Ids 0 to 4 and 11 also pass the node attributes. The other ids send
                            // only the common extras.
                            switch (cusFlowId) {
                                case 0:
                                    enterActivity(item, flowNodeAttribute, CameraHead2Activity.class);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    enterActivity(item, flowNodeAttribute, CameraPapersActivity.class);
                                    break;

                                case 5:
                                    enterActivity(item, BluetoothActivity.class);
                                    break;
                                case 6:
                                    enterActivity(item, Record2Activity.class);
                                    break;
                                case 7:
                                    enterActivity(item, SCameraActivity.class);
                                    break;
                                case 8:
                                    enterActivity(item, ElectronicSignatureActivity.class);
                                    break;
                                case 9:
                                    enterActivity(item, QuestionnaireActivity.class);
                                    break;
                                case 10:
                                    enterActivity(item, H5Activity.class);
                                    break;
                                case 11:
                                    enterActivity(item, flowNodeAttribute, AuthCodeActivity.class);
                                    break;
                            }
                            // Ends the handling here so an allowed retake never falls into the
                            // preview case.
                            return;
                        }
                        //不可重拍时继续走预览
                    case R.id.item_iv_preview://照片
                        int previewFlowId = -1;
                        // Preview ids differ from the retake ids. AUTOGRAPH maps to 4, and H5READ
                        // and IDCAREAD map to 5, so all three open ImageActivity with the file
                        // path. RECORD, VIDEO, QUESSURVEY and DAYVERIFICATION each get their own
                        // screen.
                        switch (flowNodeCode) {
                            case "HEADPHOTO"://人脸识别
                                previewFlowId = 0;
                                break;
                            case "CARDPHOTO"://身份证照
                                previewFlowId = 1;
                                break;
                            case "A4PHOTO"://A4照
                                previewFlowId = 2;
                                break;
                            case "COMMONPHOTO"://普通照片
                                previewFlowId = 3;
                                break;
                            case "REPEATEDLY_PHOTO":
                                previewFlowId = 4;
                                break;
                            case "IDCAREAD":
                                previewFlowId = 5;
                                break;
                            case "RECORD"://录音
                                previewFlowId = 9;
                                break;
                            case "VIDEO"://视频
                                previewFlowId = 10;
                                break;
                            case "AUTOGRAPH"://电子签名
                                previewFlowId = 4;
                                break;
                            case "QUESSURVEY"://问卷调查
                                previewFlowId = 8;
                                break;
                            case "H5READ"://阅读单元
                                previewFlowId = 5;
                                break;
                            case "DAYVERIFICATION"://身份认证
                                previewFlowId = 11;
                                break;
                        }

                        switch (previewFlowId) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                // Ids 6 and 7 are listed but no node code above produces them.
                                intoPreview(item, ImageActivity.class);

                                break;
                            case 8://问卷调查
                                enterActivity(item, QuestionnaireActivity.class);
                                break;
                            case 9:
                                enterActivity(item, RecordPlayActivity.class);
                                break;
                            case 10://视频
                                intoPreview(item, PreviewVideoActivity.class);
                                break;
                            case 11://身份认证
                                enterActivity(item, flowNodeAttribute, AuthCodeActivity.class);
                                break;

                        }

                        break;
                }
            }
        });

        //加密后的视频需要解密才显示图片路径
        decryptVideoFile(finishFileData);
    }

    /**
     * 接收通知更新界面的操作
     */
    @Subscribe
    public void handleNotifyEvent(DeletePicEvent event) {
        // A DeletePicEvent carrying "notify" reloads from the database, and the result arrives
        // again in onShowData.
        if ("notify".equals(event.notify)) {
            mPresenter.requestFromDbData(signId);
        }
    }


    /**
     * 如果有视频文件，先解密，生成解密的文件，播放解密的文件
     */
    private void decryptVideoFile(List<FileUploadBean.FileData> finishFileData) {
        // Only the first VIDEO item is decrypted, because the loop breaks after starting its
        // thread. Each call starts a new thread, and i is passed as the row to refresh.
        int size = finishFileData.size();
        for (int i = 0; i < size; i++) {
            FileUploadBean.FileData fileData = finishFileData.get(i);
            if (fileData.flowNodeCode.equals("VIDEO")) {
                //开启子线程解密视频
                Thread thread = new Thread(new DecryptRunnable(fileData.imgPath, i));
                thread.start();

                break;
            }
        }
    }

    /**
     * 进入相应的activity,并将数据传过去
     */
    private void enterActivity(FileUploadBean.FileData item, Class<?> clazz) {
        String imgPath = item.imgPath;
        int sort = item.sort;
        Log.e("upload", "imgPath=" + imgPath + ";sort=" + sort);
        Intent intent = new Intent(this, clazz);
        intent.putParcelableArrayListExtra("flowList", flowList);
        // Capture screens get a zero-based position from the one-based sort. For example, sort 3
        // becomes currentPosition 2. The full flow list, the flow id and the file path are also
        // passed.
        intent.putExtra("currentPosition", sort - 1);
        intent.putExtra("flowId", item.flowId);
        intent.putExtra("filePath", imgPath);
        startActivity(intent);
    }

    /**
     * 进入相应的activity,并将数据传过去
     */
    private void enterActivity(FileUploadBean.FileData item, FlowNodeAttribute flowNodeAttribute, Class<?> clazz) {
        String imgPath = item.imgPath;
        int sort = item.sort;
        Log.e("upload", "imgPath=" + imgPath + ";sort=" + sort);
        Intent intent = new Intent(this, clazz);
        intent.putParcelableArrayListExtra("flowList", flowList);
        intent.putExtra("currentPosition", sort - 1);
        intent.putExtra("flowId", item.flowId);
        intent.putExtra("filePath", imgPath);
        // Same extras as the two-argument overload, plus the node attributes.
        intent.putExtra("flowNodeAttribute", flowNodeAttribute);//属性值
        startActivity(intent);
    }

    /**
     * 进入预览页面
     */
    private void intoPreview(FileUploadBean.FileData item, Class<?> clazz) {
        String imgPath = item.imgPath;
        Log.e("upload", "imgPath=" + imgPath);
        Intent intent = new Intent(this, clazz);
        // Preview screens get only the path, under the key imgPath rather than filePath.
        intent.putExtra("imgPath", imgPath);
        startActivity(intent);
    }


    @Override
    public void onShowEmptyData() {
        // The upload button is hidden as well, so nothing can be submitted when there are no
        // items.
        recyclerview.setVisibility(View.GONE);
        tv_topic.setVisibility(View.GONE);
        tv_upload.setVisibility(View.GONE);
        loadingRelativeLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowNetError() {
        // Only the loading panel is hidden here. The list stays hidden because only onShowData
        // makes it visible.
        loadingRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShowServerError() {
        loadingRelativeLayout.setVisibility(View.GONE);
    }


    /**
     * 上传文件之前的判断
     */
    private void startUploadAndRemark() {
        // Nothing happens until both the intent flows and the loaded items exist.
        if (flowList != null && finishFileData != null) {
            //总的流程个数
            int flowSize = flowList.size();
            //已完成的流程个数
            // Flows with a finished item, not the items: a flow may have several (photos taken
            // repeatedly). Equal sizes start the upload without checking remarks.
            int finishSize = flowSize - getFlows().size();
            // For example, with four flows of which one has no captured item, getFlows returns one
            // flow, so finishSize is 3 and the remark check below runs.
            if (flowSize == finishSize) {
                //即 已完成流程个数 和 流程个数相等
                //走流程,符合上传条件
                startUploadFile();
            } else {
                //流程个数 和 已完成流程个数不相等,则判断未完成的流程是否是必须项
                List<Boolean> bools = new ArrayList<>();
                // totalNum counts the unfinished flows that are optional. When it equals
                // unfinishedSize, every missing flow may be skipped and the upload starts without
                // asking for remarks.
                int totalNum = 0;
                List<Flow> flows = getFlows();
                if (flows.isEmpty()) {
                    //未完成的流程为空，走流程
                    startUploadFile();
                } else {
                    //不为空，则遍历，
                    int unfinishedSize = flows.size();
                    for (int i = 0; i < unfinishedSize; i++) {
                        Flow flow = flows.get(i);
                        final String flowId = flow.id;
                        final int orderby = flow.orderBy;
                        boolean ismust = flow.ismust;
                        String name = flow.name;
                        // A required flow passes only if a remark row already exists for this
                        // session and flow. Otherwise a dialog asks for one.
                        if (ismust) {
                            //ismust为true，判断数据库是否有备注数据，没有则弹出对话框

                            NoFinishRemarkEntry entry =
                                    noFinishRemarkEntryDao.queryBuilder().where(NoFinishRemarkEntryDao.Properties.SignId.eq(signId), NoFinishRemarkEntryDao.Properties.FlowId.eq(flowId)).build().unique();

                            if (entry == null) {
                                //弹出对话框，输入备注,点击确定，将备注插入数据库
                                final NoOperationDialogManager dialogManager = new NoOperationDialogManager(this);
                                dialogManager.showNoOperationDialog(name);
                                dialogManager.setOnDialogClickListener(new NoOperationDialogManager.OnDialogClickListener() {
                                    @Override
                                    public void onOkClick(String remark) {
                                        // An empty remark only shows a toast. Nothing is stored
                                        // and the dialog callback ends.
                                        if (TextUtils.isEmpty(remark)) {
                                            Toast.makeText(FileUploadActivity.this, "备注不能为空",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            //插入数据库
                                            NoFinishRemarkEntry remarkEntry = new NoFinishRemarkEntry(null, signId, flowId, remark, orderby);
                                            // insertOrReplace returns the row id, and only a
                                            // positive id counts the remark.
                                            long dbRowId = noFinishRemarkEntryDao.insertOrReplace(remarkEntry);
                                            if (dbRowId > 0) {
                                                bools.add(true);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                            } else {
                                //备注不为空，就放行
                                bools.add(true);
                            }
                        } else {//不是必须数据
                            //可以跳过该节点
                            bools.add(false);
                            //非必须的流程数量
                            totalNum++;
                        }
                    }
                    Log.e("upload", "totalNum=" + totalNum);
                    // Example: 3 unfinished flows, 2 optional and 1 required with a stored remark.
                    // totalNum is 2, not 3, but bools holds 3 entries, so the upload starts.
                    // Without that remark bools holds 2 and nothing is sent.
                    if (totalNum == unfinishedSize) {
                        //走流程
                        startUploadFile();
                    } else {
                        // Every unfinished flow must be optional (false) or have its remark (true);
                        // a required flow still without one got its dialog above and blocks.
                        boolean isHasRemark = bools.size() == unfinishedSize;
                        Log.e("upload", "hasRemarkList有没有写备注：hasRemark=" + isHasRemark);
                        if (isHasRemark) {
                            //走流程
                            startUploadFile();
                        }

                    }

                }
            }

        }

    }

    /**
     * 获取未完成的流程信息
     */
    private List<Flow> getFlows() {
        // Finished flow ids go into a map, so several items of one flow count once. Flows whose id
        // is absent are returned in flowList order. For example, flows A, B and C with items for
        // A, A and C return only B.
        List<Flow> flows = new ArrayList<>();
        HashMap<String, FileUploadBean.FileData> hashMap = new HashMap<>();
        for (FileUploadBean.FileData fileData : finishFileData) {
            String finishFlowId = fileData.flowId;
            hashMap.put(finishFlowId, fileData);
        }

        for (Flow flow : flowList) {
            String flowId = flow.id;
            boolean containsKey = hashMap.containsKey(flowId);
            if (!containsKey) {
                flows.add(flow);
            }
        }

        return flows;
    }

    /**
     * 提交资料、备注
     */
    private void startUploadFile() {
        if (imgPaths.size() > 0) {
            imgPaths.clear();
        }

        // Checked state comes from the adapter. For example, entries {0:true, 1:false, 2:true}
        // collect the paths of items 0 and 2.
        SparseBooleanArray sparseBooleanArray = fileUploadAdapter.getSparseBooleanArray();
        int size = sparseBooleanArray.size();
        for (int i = 0; i < size; i++) {
            // Keys 0 to size-1 are read as adapter positions. Only entries marked true add their
            // path.
            boolean checked = sparseBooleanArray.get(i);
            if (checked) {
                FileUploadBean.FileData item = fileUploadAdapter.getItem(i);
                imgPaths.add(item.imgPath);
            }
        }

        // Configured but not shown yet; the first what 1 message shows it. Back presses and
        // outside touches cannot dismiss it, so only the success or failure branch closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //进行网络请求
        mPresenter.requestFileUploadData(imgPaths);
    }

    /**
     * Sends at most the first five paths. For example, 8 paths send indexes 0 to 4 and set
     * uploadfilenum to 5, while 5 or fewer paths go in one request.
     */
    public void requestUploadFile(List<String> imgPaths) {

        if (imgPaths.size() > 5) {
            Toast.makeText(this, "数据量太大,将分批次上传", Toast.LENGTH_LONG).show();
            List<String> firstBatch = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                firstBatch.add(imgPaths.get(i));
            }
            uploadfilenum = 5;
            mPresenter.requestFileUploadData(firstBatch);
        } else {
            uploadfilenum = imgPaths.size();
            mPresenter.requestFileUploadData(imgPaths);
        }
    }

    @Override
    public void onUploadProgress(long currentBytes, long totalBytes) {
        Log.e("FileUploadActivity", "onProgress=" + currentBytes + "/" + totalBytes);
        // Packs the byte counts into a Bundle and passes them to the handler, so the dialog is
        // updated on the main thread whatever thread reports progress.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putLong("currentBytes", currentBytes);
        bundle.putLong("totalBytes", totalBytes);
        message.setData(bundle);
        message.what = 1;
        handler.sendMessage(message);
    }

    @Subscribe
    public void getEventbusMessage(FinshEvent message) {
        // Also triggered by this activity's own post in the handler's success branch.
        if ("finish".equals(message.getMsg())) {
            finish();
        }
    }

    @Override
    public void onUploadSuccess(String response) {
        Message message = handler.obtainMessage();
        // Success is routed through the handler so the dialog, toast and navigation run on the
        // main thread.
        message.what = 2;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadFailure(String errorMsg) {
        Message message = handler.obtainMessage();
        // Code 3 has no branch of its own and lands in the handler's failure branch.
        message.what = 3;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in setLayoutResId, so neither event method runs after
        // destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(null);

        //删除临时解密文件夹数据
        Log.e("upload", "onDestroy()删除临时文件--------");
        EncryptManager.getInstance().deleteTmpDirFile();
    }
}
