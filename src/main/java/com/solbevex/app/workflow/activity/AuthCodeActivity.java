/*
 * Shows a six-character daily code and records the current workflow step. On creation it reads the
 * step's key and the flow data from the launching Intent. A worker thread then takes today's date
 * from a web server's Date header, encrypts it with that key and passes the last six characters to
 * the main-thread handler, which displays and stores them. Pressing next may first ask for a
 * remark. It then screenshots the screen, saves or updates the flow record, and moves on to the
 * next step or to the upload screen.
 */
package com.solbevex.app.workflow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.brirazo.mvp_library.mvp.utils.NetworkUtils;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.solbevex.app.workflow.manager.ScreenshotManager;
import com.ta.utdid2.android.utils.AESUtils;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 今天验证码
 */
public class AuthCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * textView shows the code or the algorithm error; code_tv3 shows the no-network notice.
     */
    private TextView textView, code_tv3;
    /**
     * Stays empty if reading it from the Intent throws.
     */
    private String key = "";
    private String authCode = "";
    private Context context;
    private String TAG = AuthCodeActivity.class.getSimpleName();
    private String toDayTime;
    private ArrayList<Flow> flowList;
    /**
     * Index into both flowList and flowNodeAttributes; defaults to 0 when the extra is absent.
     */
    private int currentPosition;
    /**
     * When non-empty, saving updates the existing record rather than inserting one, and the upload
     * screen follows instead of the next step.
     */
    private String uploadFilePath;
    private String signId;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    private RelativeLayout root_layout;


    /**
     * Constructed on the main thread along with the activity, so it runs on the main looper and
     * may touch views; obj carries the code string, which is empty when encryption failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            authCode = (String) msg.obj;
            Logger.i(TAG, "handler获取今天验证码：" + authCode);

            if (TextUtils.isEmpty(authCode)) {
                textView.setText("验证码算法异常，请联系总部技术部~！");
            } else {
                //保存验证码
                SPUtils.setSharedString(context, "GET_CIPHER", authCode);

                textView.setText(authCode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);

        // Views and the key must be ready before get6cipher, because its worker encrypts with key
        // and its results are written to textView and code_tv3.
        initView();
        initIntent();
        get6cipher(); //获取6位验证码
    }

    private void initView() {
        context = this;
        textView = (TextView) findViewById(R.id.code);
        code_tv3 = (TextView) findViewById(R.id.code_tv3);
        root_layout = (RelativeLayout) findViewById(R.id.auth_root);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_submit.setText("下一步");
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("今天验证码");
    }

    private void initIntent() {
        signId = SPUtils.getSharedString(this, "signId", "");
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        FlowNodeAttribute flowNodeAttribute = intent.getParcelableExtra("flowNodeAttribute");
        try {
            if (flowNodeAttributes != null) {
                // Uses the per-position attribute list when present; an out-of-range position or a
                // missing single attribute throws, which is caught below.
                key = flowNodeAttributes.get(currentPosition).VERIFICATIONKEY;
            } else {
                key = flowNodeAttribute.VERIFICATIONKEY;
            }
            Logger.i(TAG, "key已获取：" + !TextUtils.isEmpty(key));
        } catch (Exception e) {
            Logger.i(TAG, "key空指针：" + (key == null ? "空了" : "没有"));
        }
        // Both branches read the same filePath extra; flowId only decides whether the path is
        // logged.
        String uploadFlowId = intent.getStringExtra("flowId");
        if (!TextUtils.isEmpty(uploadFlowId)) {
            uploadFilePath = intent.getStringExtra("filePath");
            Logger.i(TAG, "文件上传传过来，图片路径：" + uploadFilePath);
        } else {
            uploadFilePath = intent.getStringExtra("filePath");
        }
    }

    /**
     * 获取6位验证码
     */
    public void get6cipher() {
        // Checks connectivity only; a request that fails while connected is handled in
        // getNetTime's catch block.
        boolean networkConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
        System.out.println("--是否有网络：" + networkConnected);
        if (networkConnected) {
            //新方法，采取联网百度获取时间
            getNetTime();
        } else {
            code_tv3.setText("*无网络将无法获取验证码!");
        }
    }

    /**
     * 方法二：手机时间生成
     */
    private void getSystemTime() {
        new Thread(() -> {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                Message msg = new Message();
                msg.obj = subEncrypt(key, str);
                handler.sendMessage(msg);
            } catch (Exception e) {
                toDayTime = "时间异常";
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 新方法：采取联网百度获取时间
     */
    private void getNetTime() {
        new Thread(() -> {
            try {
                // Runs on a worker thread because Android rejects network calls on the main
                // thread.
                URL url = new URL("https://www.baidu.com/");
                URLConnection uc = url.openConnection();
                uc.connect();
                // Only the response's Date header is used, so the code follows server time rather
                // than the device clock; getDate returns 0 when that header is absent.
                long ld = uc.getDate();
                Date date = new Date(ld);
                // Formats in the device's default time zone; the locale affects only the symbols,
                // giving eight digits of year, month and day that serve as the text to encrypt.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                toDayTime = sdf.format(date);
                Logger.i(TAG, "联网获取今天时间：" + toDayTime);

                Message msg = new Message();
                msg.obj = subEncrypt(key, toDayTime);
                handler.sendMessage(msg);
                Logger.i(TAG, "要发送的验证码：" + subEncrypt(key, toDayTime));
            } catch (Exception e) {
                // On failure no code is posted; the user is told, as without a connection.
                toDayTime = "时间异常";
                Logger.i(TAG, "时间异常 获取今天时间：" + toDayTime);
                e.printStackTrace();
                // Posted through the handler so that the TextView update runs on the main thread.
                handler.post(() -> code_tv3.setText("*无网络将无法获取验证码!"));
            }
        }).start();
    }

    /**
     * AES加密算法切割出随机数
     *
     * @param key
     * @param content
     * @return
     */
    private String subEncrypt(String key, String content) {
        Logger.i(TAG, "要加密的内容是：" + content);
        String s = "";
        try {
            String s1 = AESUtils.encrypt(key, content);
            // Keeps the last six characters; for a 24-character ciphertext this is substring(18,
            // 24). A shorter or null result, or an encryption error, throws and is caught, so an
            // empty string is returned and the handler shows the error text.
            s = s1.substring(s1.length() - 6, s1.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Needs flowList from the Intent and a valid currentPosition; the step's isremark
                // flag decides whether a remark must be entered before saving.
                boolean isremark = flowList.get(currentPosition).isremark;
                if (isremark) {
                    //保存备注描述
                    addRemarkDesc();
                } else {
                    boolean isSuccess = saveFlowToSQL("");
                    //跳转至下一步窗口或上传界面
                    enterActivity(isSuccess);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存备注描述进数据库
     */
    private void addRemarkDesc() {
        RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
        remarkDialogManager.showRemarkDialog();
        remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick(String remarkDesc) {
                // Nothing is saved for an empty remark; only a non-empty one reaches
                // saveFlowToSQL.
                if (TextUtils.isEmpty(remarkDesc)) {
                    Toast.makeText(AuthCodeActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isSuccess = saveFlowToSQL(remarkDesc);
                    //跳转至下一步窗口或上传界面
                    enterActivity(isSuccess);
                }
            }
        });
    }

    /**
     * 跳转至下一步窗口或上传界面
     *
     * @param isSuccess
     */
    private void enterActivity(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(AuthCodeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            //跳转至下一步窗口（文件上传时跳过）或上传界面（判断当前窗口和最大窗口的条数）
            if (TextUtils.isEmpty(uploadFilePath)) {
                NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else {
                Intent intent = new Intent(AuthCodeActivity.this, FileUploadActivity.class);
                intent.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(AuthCodeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存流信息进数据库
     *
     * @param remarkDesc
     * @return
     */
    private boolean saveFlowToSQL(String remarkDesc) {
        //截图
        ScreenshotManager screenshotManager = new ScreenshotManager(this);
        // The root layout, which shows the code, is captured at save time. The returned path is
        // passed through EncryptManager with the screenshot folder constant and a .jpg suffix, and
        // that result is what gets stored.
        String imgPath = screenshotManager.startScreenshot(root_layout);
        //加密存放图片路径
        EncryptManager encryptManager = EncryptManager.getInstance();
        imgPath = encryptManager.aesEncrypt(imgPath, File2Utils.SCREENSHOT, ".jpg");
        //存入数据库
        Flow flow = flowList.get(currentPosition);
        //添加一条变量记录
        SQLFlowManager sqlFlowManager = new SQLFlowManager(this);
        boolean isSuccess = false;
        // Without an upload path a new record is saved; with one, the existing record is updated
        // to include that path as well.
        if (TextUtils.isEmpty(uploadFilePath)) {
            isSuccess = sqlFlowManager.saveFlowToSql(flow, remarkDesc, imgPath);
        } else {
            isSuccess = sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, imgPath);
        }
        return isSuccess;
    }
}
