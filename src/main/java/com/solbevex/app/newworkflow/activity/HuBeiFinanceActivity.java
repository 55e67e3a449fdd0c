/*
 * Shows the photo rows of one task, lets the user add, view or manage photos for each row, and
 * uploads all of them in one multipart request. initData reads the task's subject rows and their
 * file rows from SQLManager into SubjectEntryItemBean items. initView hands those items to
 * HuBeiFinanceAdapter, and initEvent wires the adapter's callbacks, so it must run after initView.
 * Each callback starts another screen with REQUEST_CODE, and onActivityResult reloads the file
 * rows when that screen returns RESULT_CODE. Submitting shows a blocking dialog, builds one JSON
 * item per row plus one file part per photo, and finishes with result 2 after a successful
 * response.
 */
package com.solbevex.app.newworkflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.solbevex.app.R;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.adapter.HuBeiFinanceAdapter;
import com.solbevex.app.newworkflow.bean.HuBeiFinanceUploadPhotoItem;
import com.solbevex.app.newworkflow.bean.SubjectEntryItemBean;
import com.solbevex.app.newworkflow.db.SubjectEntry;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.utils.RxPartMapUtils;
import com.solbevex.app.utils.SharedPreferencesID;
import com.solbevex.app.utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class HuBeiFinanceActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "HuBeiFinanceActivity";

    /**
     * One item per subject row, built in the same order as subjectEntryList, so index i refers to
     * the same row in both lists; the adapter is given this same list object.
     */
    private List<SubjectEntryItemBean> subjectEntryItemBeanList;

    private RecyclerView subject_entry_list;
    private ImageButton btn_back;
    private TextView tv_task_type;
    private String mTaskNo;
    private String mPhone;
    private String mOrderNo;
    private String mModType;
    private Button btn_submit;
    private HuBeiFinanceAdapter adapter;
    public LoadingDailog dialog;
    private String mTitleId;
    /**
     * Static, so it is shared by every instance of this screen and replaced by each onCreate.
     */
    private static SQLManager sqlManager = null;
    /**
     * Static like sqlManager; filled once in initData and reused later by onActivityResult and
     * requestFileUploadData without being queried again.
     */
    private static List<SubjectEntry> subjectEntryList = new ArrayList<>();

    /**
     * Request code for every screen started from here; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Result code those screens must return for the list to reload; HuBeiFinancePreviewActivity
     * returns the same value, 1002.
     */
    private static final int RESULT_CODE = 1002;
    private SharedPreferencesID sharedPreferencesID;
    private RxDialogLoading rxDialogLoading;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    /**
     * The order matters: initData fills the item list before initView builds the adapter from it,
     * and initEvent needs that adapter to exist.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hubei_finance);
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        sharedPreferencesID = new SharedPreferencesID(this,"xiaohonghua");
        sqlManager = new SQLManager(this);
        mTaskNo = getIntent().getStringExtra("taskNo");
        mPhone = getIntent().getStringExtra("phone");
        mOrderNo = getIntent().getStringExtra("orderNo");
        mModType = getIntent().getStringExtra("modType");
        mTitleId = getIntent().getStringExtra("titleId");

        // Subject rows are read only here, while onActivityResult re-queries just the file rows.
        subjectEntryList = sqlManager.querySubjectEntryByTaskNo(mTaskNo);
        subjectEntryItemBeanList = new ArrayList<>();

        // Each subject row gets its file rows by task number and title id; for example, 3 subject
        // rows give 3 items, each holding its own photo list.
        for (int i = 0;i < subjectEntryList.size();i++){
            SubjectEntry subjectEntry = subjectEntryList.get(i);
            String titleId = subjectEntry.getTitleId();
            String titleName = subjectEntry.getTitleName();
            List<UpLoadFileEntry> upLoadFileEntry = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(mTaskNo,titleId);
            Log.i(TAG, "filePath 99999999999---->" +  upLoadFileEntry.size());
            SubjectEntryItemBean subjectEntryItemBean  = new SubjectEntryItemBean();
            subjectEntryItemBean.setTitleName(titleName);
                subjectEntryItemBean.setUpLoadFileEntry(upLoadFileEntry);
                subjectEntryItemBean.setTitleId(titleId);
                subjectEntryItemBean.setTaskNo(mTaskNo);
            subjectEntryItemBeanList.add(subjectEntryItemBean);
        }
        Log.i(TAG, "filePath888888888---->" + mTaskNo);

    }
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void initView() {
        subject_entry_list = (RecyclerView) findViewById(R.id.subject_entry_list);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        subject_entry_list.setLayoutManager(new LinearLayoutManager(this));
        subject_entry_list.addItemDecoration(new SpaceItemDecoration(0,30));
        // The adapter keeps this list object, so later in-place changes show up after a notify.
        adapter = new HuBeiFinanceAdapter(this,subjectEntryItemBeanList);
        subject_entry_list.setAdapter(adapter);
        btn_submit.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        Log.i(TAG, "HuBeiFinanceActivity~~~~~~`");
    }

    private void initEvent() {

        // Adding a photo opens TakeMorePhotoActivity for that row's title id and task, and the
        // result comes back through onActivityResult.
        adapter.setOnAddTakePhotoListener(new HuBeiFinanceAdapter.OnAddTakePhotoListener() {
            @Override
            public void onAddTakePhoto(SubjectEntryItemBean subjectEntryItemBean) {
                Intent i = new Intent(HuBeiFinanceActivity.this,TakeMorePhotoActivity.class);
                i.putExtra("titleId",subjectEntryItemBean.getTitleId());
                i.putExtra("taskNo",subjectEntryItemBean.getTaskNo());
                startActivityForResult(i,REQUEST_CODE);
            }
        });
        // The tapped photo's index within its row is passed along with its path, task and title
        // id, so the preview screen can pick the same file row from its own query.
        adapter.setOnShowPhotoListener(new HuBeiFinanceAdapter.OnShowPhotoListener() {
            @Override
            public void onOnShowPhoto(int i, String filePath, String titleId) {
                Intent intent = new Intent(HuBeiFinanceActivity.this, HuBeiFinancePreviewActivity.class);
                intent.putExtra("i",i);
                intent.putExtra("path",filePath);
                intent.putExtra("taskNo",mTaskNo);
                intent.putExtra("titleId",titleId);
                Log.i("onOnShowPhoto", "index:"+i+","+filePath+","+mTaskNo+","+titleId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // Opens the full photo list of one row, keyed by its title id and task number.
        adapter.setOnShowMorePhotosListener(new HuBeiFinanceAdapter.OnShowMorePhotosListener() {
            @Override
            public void onShowMorePhotos(int position, SubjectEntryItemBean subjectEntryItemBean) {
                    String titleId = subjectEntryItemBean.getTitleId();
                    String taskNo = subjectEntryItemBean.getTaskNo();
                    Intent intent = new Intent(HuBeiFinanceActivity.this,ShowMorePhotosActivity.class);
                    intent.putExtra("titleId",titleId);
                    intent.putExtra("taskNo",taskNo);
                    startActivityForResult(intent,REQUEST_CODE);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result, such as the default code when the user backs
        // out, leaves the list as it is.
        if (resultCode == RESULT_CODE){
            if (requestCode == REQUEST_CODE){
                if (data != null){
                   String filePath = data.getStringExtra("imgPath");
                   String taskNo = data.getStringExtra("taskNo");
                   String titleId = data.getStringExtra("titleId");
                    // The list is cleared and refilled in place rather than replaced, which keeps
                    // the object the adapter holds. Only file rows are re-queried, so photos added
                    // or deleted in the other screen appear, while titles still come from the rows
                    // cached at start.
                    if (subjectEntryItemBeanList != null){
                        subjectEntryItemBeanList.clear();
                        for (int i = 0;i < subjectEntryList.size();i++){
                            SubjectEntry subjectEntry = subjectEntryList.get(i);
                            String titleId2 = subjectEntry.getTitleId();
                            String titleName = subjectEntry.getTitleName();
                            List<UpLoadFileEntry> upLoadFileEntry2 = sqlManager.queryUpLoadFileEntryByTaskNoAndTitleId(mTaskNo,titleId2);

                            SubjectEntryItemBean subjectEntryItemBean  = new SubjectEntryItemBean();
                            subjectEntryItemBean.setTitleName(titleName);
                            subjectEntryItemBean.setUpLoadFileEntry(upLoadFileEntry2);
                            subjectEntryItemBean.setTitleId(titleId2);
                            subjectEntryItemBean.setTaskNo(mTaskNo);

                            subjectEntryItemBeanList.add(subjectEntryItemBean);
                            Log.i(TAG, "HuBeiFinanceAdapter--->" + upLoadFileEntry2.size());
                        }
                    }
                    // setItemPhotosList followed by notifyDataSetChanged redraws every row.
                    if (adapter != null){
                         adapter.setItemPhotosList(subjectEntryItemBeanList);
                         adapter.notifyDataSetChanged();
                    }

                }else{
                    Log.i(TAG, "data == null");
                }
            }
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                uploadFile();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void uploadFile() {
        Log.e(">>>>>>", "上传弹框");
        // Disabling submit and using a non-cancelable dialog keeps a second tap or the back key
        // from starting another upload; both are restored in each callback.
        btn_submit.setClickable(false);
        rxDialogLoading = new RxDialogLoading(this);
        rxDialogLoading.setCancelable(false);
        rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
        rxDialogLoading.show();
        requestFileUploadData();
    }

    /**
     * 提交图片当前进件的图片
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void requestFileUploadData() {



            // With no subject rows, no request is sent, so the button and dialog are restored
            // at once.
            if (subjectEntryItemBeanList.size() > 0){

                // Maps part keys to image bodies. Keys are built from file names, so when two
                // photos share a file name, even in different rows, only the last one stays in the
                // map.
                Map<String, RequestBody> palin = new HashMap<>();
                List<String> imgUrl = new ArrayList<>();
                List<HuBeiFinanceUploadPhotoItem> items = new ArrayList<>();
                for (int i = 0;i < subjectEntryItemBeanList.size();i++){
                    SubjectEntryItemBean subjectEntryItemBean = subjectEntryItemBeanList.get(i);
                    String titleId = subjectEntryItemBean.getTitleId();
                    List<UpLoadFileEntry> upLoadFileEntryList = subjectEntryItemBean.getUpLoadFileEntry();
                    List<String> filePathList = new ArrayList<>();
                    // For each photo, the bare file name from getFileName goes into the row's
                    // answer list and the file itself goes into the part map.
                    for (int j = 0;j <upLoadFileEntryList.size();j++){
                        String filePath = upLoadFileEntryList.get(j).getFilePath(); 
                        filePathList.add(getFileName(filePath));
                        String filename = new File(filePath).getName();
                        // The key is "file" followed by a filename clause; for example, a path
                        // ending in b.jpg gives the key file"; filename="b.jpg.
                        palin.put("file" + "\"; filename=\"" + filename, RxPartMapUtils.toRequestBodyOfImage(new File(filePath)));
                        Log.i(TAG, "filename="+new File(filePath).getName()+"----->"+ RxPartMapUtils.toRequestBodyOfImage(new File(filePath)));
                    }

                    // One item per row. Title id, mod id and title type come from subjectEntryList
                    // at the same index, which lines up because both lists were built in the same
                    // order; addInfo is always empty.
                    HuBeiFinanceUploadPhotoItem huBeiFinanceUploadPhotoItem = new HuBeiFinanceUploadPhotoItem();
                    huBeiFinanceUploadPhotoItem.setTitleId(subjectEntryList.get(i).getTitleId());
                    huBeiFinanceUploadPhotoItem.setAddInfo("");
                    huBeiFinanceUploadPhotoItem.setModId(subjectEntryList.get(i).getModId());
                    huBeiFinanceUploadPhotoItem.setOrderCode(mTaskNo);
                    huBeiFinanceUploadPhotoItem.setTitleType(subjectEntryList.get(i).getTitelType());
                    huBeiFinanceUploadPhotoItem.setAns(filePathList);

                    items.add(huBeiFinanceUploadPhotoItem);
                }

                // The request carries four text fields (order number, phone, the items as a JSON
                // array, and mod type) plus the part map of images.
                Gson gson = new Gson();
                RequestBody orderCode = RxPartMapUtils.toRequestBodyOfText(mOrderNo);
                RequestBody phone = RxPartMapUtils.toRequestBodyOfText(mPhone);
                RequestBody data = RxPartMapUtils.toRequestBodyOfText(gson.toJson(items));
                RequestBody modType = RxPartMapUtils.toRequestBodyOfText(mModType);
                Log.i(TAG, "多图上传taskNo--->" + orderCode + "----->" + mTaskNo + "----->" + mOrderNo+ "----->" +mModType);
                ApiService.getInstance().huBeiFinanceUploadFile(orderCode, phone, data, modType, palin, new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // On an HTTP success code a toast is shown, result code 2 is set and the
                        // screen closes; otherwise the server's status message is shown and the
                        // user can submit again.
                        if (response.isSuccessful() && response != null) {
                            Toast.makeText(HuBeiFinanceActivity.this, "多图上传成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(2, intent);
                            finish();
                            Log.i(TAG, "多图上传成功1111111------->"+response.toString());
                        } else {
                            Toast.makeText(HuBeiFinanceActivity.this, "多图上传失败：" + response.message().toString(), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "多图上传失败3333333------->" + response.message().toString());
                        }
                        // Runs after either branch, so the button and dialog are restored even
                        // while the screen is finishing.
                        btn_submit.setClickable(true);
                        if (rxDialogLoading != null){
                            rxDialogLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called when no response arrives, for example on a network error; the
                        // button and dialog are restored before the error is shown.
                        btn_submit.setClickable(true);
                        if (rxDialogLoading != null){
                            rxDialogLoading.dismiss();
                        }
                        Toast.makeText(HuBeiFinanceActivity.this, "多图上传失败：" + t.toString(), Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "多图上传失败:" + t.getMessage());

                    }
                });

            } else {
                btn_submit.setClickable(true);
                rxDialogLoading.dismiss();
            }




    }


    /**
     * Dismisses any dialog still showing before building a new one, so at most the instance held
     * in dialog is visible.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this).setMessage("加载中...").setCancelable(false)
                .setCancelOutside(true);
        dialog = loadBuilder.create();
        dialog.show();
    }

    /**
     * Returns the text after the last slash, but only when the path contains both a slash and a
     * dot. For example, "/sdcard/pic/a.jpg" gives "a.jpg" and "/sdcard/pic/a" gives null, which
     * the caller adds to the answer list as it is. The dot's position is not checked against the
     * slash, so "/x.y/a" still gives "a".
     */
    public String  getFileName(String pathandname){

        int start=pathandname.lastIndexOf("/");
        int end=pathandname.lastIndexOf(".");
        if(start!=-1 && end!=-1){
            return pathandname.substring(start+1, pathandname.length());
        }else{
            return null;
        }

    }

}
