/*
 * Shows the web page set up for one H5 workflow step and records that the user has read it.
 * onCreate reads the step list, index and attributes from the launching Intent, builds the views
 * and WebView, then posts the URL load to a Handler. The submit button screenshots the WebView,
 * AES-encrypts the image and saves or updates the step in the local database, first asking for a
 * remark when the step needs one. On success it either moves on with NextStepManager or, when a
 * filePath extra was given, opens FileUploadActivity and closes.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.solbevex.app.workflow.manager.ScreenshotManager;

import java.util.ArrayList;

public class H5Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page URL, taken from the step's attributes or, when none were passed, from the last value
     * saved in shared preferences.
     */
    private String url0;
    private WebView webView;
    /**
     * Created on the main thread, so the posted load runs there; onDestroy removes it if it is
     * still pending.
     */
    private Handler mHandler = new Handler();
    private WebRunnable webRunnable;
    private final String TAG = H5Activity.class.getSimpleName();
    private ArrayList<Flow> flowList;
    private int currentPosition;
    private TextView tv_h5_submit;
    /**
     * Index-aligned with flowList; may be null when the launching Intent carried no attributes.
     */
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    /**
     * Path of the encrypted screenshot from the most recent save.
     */
    private String imgPath;
    private AutoScrollTextView h5_auto_scroll_tv;
    private ProgressBar progressBar;
    //待上传文件的路径
    private String uploadFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        // Order matters: initView needs flowList from initIntent, and initWebView needs the
        // WebView found in initView.
        initIntent();
        initView();
        initWebView();
        // With no URL the page stays blank, but the submit button still works.
        if (TextUtils.isEmpty(url0)) {
            Toast.makeText(this, "链接不存在", Toast.LENGTH_SHORT).show();
        } else {
            webRunnable = new WebRunnable();
            mHandler.post(webRunnable);
            Logger.i(TAG, "获取打开的url是：" + url0);
        }

    }

    private void initView() {

        // flowList must be non-null and hold currentPosition, or this throws.
        Flow flow = flowList.get(currentPosition);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(flow.name);
        h5_auto_scroll_tv = (AutoScrollTextView) findViewById(R.id.h5_auto_scroll_tv);
        h5_auto_scroll_tv.setText(flow.barrage);
        // Needs the window manager before scrolling starts; onPause stops the scroll.
        h5_auto_scroll_tv.init(getWindowManager());
        h5_auto_scroll_tv.startScroll();
        Log.d("signature", "跑马灯字幕：" + flow.barrage);
        webView = (WebView) findViewById(R.id.wv_h5);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_h5);
        tv_h5_submit = (TextView) findViewById(R.id.tv_h5_submit);
        tv_h5_submit.setOnClickListener(this);
    }

    private void initWebView() {
        //获取webView的设置
        WebSettings webSettings = webView.getSettings();
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //页面缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        //支持js
        webSettings.setJavaScriptEnabled(true);
        //开启dom
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);

        //设置WebChromeClient,实现回调
        webView.setWebChromeClient(new H5WebChromeClient());
        //设置Client,Client的作用更加偏向于handle事件
        webView.setWebViewClient(new ViewClient());
    }

    private void initIntent() {
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");

        // Both branches read the same filePath extra; flowId only decides whether it is logged.
        String uploadFlowId = intent.getStringExtra("flowId");
        if (!TextUtils.isEmpty(uploadFlowId)) {
            uploadFilePath = intent.getStringExtra("filePath");
            Log.e("h5","uploadFilePath="+uploadFilePath);
        } else {
            uploadFilePath = intent.getStringExtra("filePath");
        }

        // The URL is saved so that a later launch without attributes can still open the same page.
        if (flowNodeAttributes != null) {
            //直接获取链接地址
            url0 = flowNodeAttributes.get(currentPosition).URL0;
            SPUtils.setSharedString(this, "url_h5", url0);
        } else {
            url0 = SPUtils.getSharedString(this, "url_h5", "");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending load so it cannot run against a destroyed WebView.
        mHandler.removeCallbacks(webRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        h5_auto_scroll_tv.stopScroll();
    }

    private class H5WebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {//设置Progress变化的详细方法
            super.onProgressChanged(view, newProgress);

            // Hides the bar at 100% and shows it again if a later load starts.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {

                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

        }
    }

    private class ViewClient extends WebViewClient {
        //重写加载的Url,这个用来处理打开的新页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside this WebView; returning true keeps it from being handed to
            // another app.
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        //this method is called when an error occurs during loading
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

    }

    private class WebRunnable implements Runnable {
        @Override
        public void run() {
            webView.loadUrl(url0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_h5_submit:
                //保存当前链接
                SPUtils.setSharedString(this, "h5", url0);
                boolean isremark = flowList.get(currentPosition).isremark;
                if(isremark){
                    addRemarkDesc();
                }else{
                    // Steps without a remark are saved with an empty remark.
                    boolean isSuccess = saveFlowToSQL("");
                    enterActivity(isSuccess);
                }
                break;

        }
    }

    private void addRemarkDesc() {
        RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
        remarkDialogManager.showRemarkDialog();
        remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onOkClick(String remarkDesc) {
                // An empty remark saves nothing; the user must enter text and confirm again.
                if (TextUtils.isEmpty(remarkDesc)) {
                    Toast.makeText(H5Activity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isSuccess = saveFlowToSQL(remarkDesc);
                    enterActivity(isSuccess);

                }
            }
        });
    }

    private void enterActivity(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(H5Activity.this, "保存成功", Toast.LENGTH_SHORT).show();
            // An empty filePath means a first pass through the flow, so the next step opens;
            // otherwise this was a re-upload, which returns to the upload list.
            if (TextUtils.isEmpty(uploadFilePath)) {
                NextStepManager nextStepManager = new NextStepManager(H5Activity.this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else {
                Intent intent = new Intent(this, FileUploadActivity.class);
                intent.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(H5Activity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean saveFlowToSQL(String remarkDesc) {
        //截取网页图片并AES加密
        ScreenshotManager screenshotManager = new ScreenshotManager(H5Activity.this);
        // Captures the WebView as it is now shown, so the record reflects what the user saw.
        imgPath = screenshotManager.startScreenshot(webView);
        EncryptManager encryptManager = EncryptManager.getInstance();
        // Replaces imgPath with the encrypted file's path in the SCREENSHOT directory, with a .jpg
        // suffix.
        imgPath = encryptManager.aesEncrypt(imgPath, File2Utils.SCREENSHOT, ".jpg");

        Flow flow = flowList.get(currentPosition);
        SQLFlowManager sqlFlowManager = new SQLFlowManager(H5Activity.this);
        // Adds a new record on a first pass, or updates the existing one when filePath was given;
        // the manager's boolean result decides which toast follows.
        return TextUtils.isEmpty(uploadFilePath) ? sqlFlowManager.saveFlowToSql(flow, remarkDesc, imgPath) : sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, imgPath);
    }
}
