/*
 * Collects a handwritten signature on a custom drawing view and turns it into an encrypted image
 * recorded against the current workflow node. onCreate reads the intent before building views,
 * because initView indexes flowList by currentPosition. The presenter is created last and later
 * pulls the drawing back through getSignatureBitmap. A submit either saves at once or waits for a
 * non-empty remark from the dialog, and enterActivity routes on the boolean that saveFlowToSQL
 * returns. uploadFilePath decides both whether the database row is inserted or updated and which
 * screen comes next.
 */
package com.solbevex.app.workflow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.solbevex.app.workflow.mvp.presenter.ElectronicSignaturePresenter;
import com.solbevex.app.workflow.mvp.view.IElectronicSignatureView;

import java.util.ArrayList;

/**
 * 电子签名节点（AUTOGRAPH）
 * <p>
 * The customer signs on the pad; submit saves the drawing through ElectronicSignaturePresenter
 * (a PNG file), then, like the other node screens: remark (flow.isremark), AES encryption into
 * File2Utils.PAPERS_PATH, an UploadEntry through SQLFlowManager, then NextStepManager, or
 * FileUploadActivity when a "filePath" extra was given (retake from the upload screen: the row of
 * that path is updated).
 * <p>
 * Intent: flowList (ArrayList&lt;Flow&gt;), currentPosition (int), nodeAttribute
 * (ArrayList&lt;FlowNodeAttribute&gt;), flowId, filePath.
 */
public class ElectronicSignatureActivity extends AppCompatActivity implements View.OnClickListener,
        IElectronicSignatureView {

    private static final String TAG = "ElectronicSignature";

    /**
     * Must be present in the intent: initView calls get on it with no null check. The current node
     * is flowList.get(currentPosition), and the whole list is handed on to the next screen.
     */
    private ArrayList<Flow> flowList;
    /**
     * Defaults to 0, the first node, when the extra is missing.
     */
    private int currentPosition;
    /**
     * Only read when handing over to NextStepManager.
     */
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    //待上传文件的路径（从文件上传页面重签时传入）
    private String uploadFilePath;

    /**
     * Scrolls the node's barrage text; it is started in initView and stopped in onPause.
     */
    private AutoScrollTextView autoScrollTextView;
    private SignatureView signatureView;
    private ElectronicSignaturePresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_signature);
        // Has to run before initView, which reads flowList and currentPosition.
        initIntent();
        initView();
        signaturePresenter = new ElectronicSignaturePresenter(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        uploadFilePath = intent.getStringExtra("filePath");
        Log.e(TAG, "uploadFilePath=" + uploadFilePath);
    }

    private void initView() {
        Flow flow = flowList.get(currentPosition);
        TextView tv_title = (TextView) findViewById(R.id.tv_signature_title);
        tv_title.setText(flow.name);
        autoScrollTextView = (AutoScrollTextView) findViewById(R.id.signature_auto_scroll_tv);
        autoScrollTextView.setText(flow.barrage);
        autoScrollTextView.init(getWindowManager());
        autoScrollTextView.startScroll();

        FrameLayout fl_signature_pad = (FrameLayout) findViewById(R.id.fl_signature_pad);
        // The pad is built in code and fills the layout's FrameLayout, so its size is the frame's
        // size.
        signatureView = new SignatureView(this);
        fl_signature_pad.addView(signatureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.tv_signature_clear).setOnClickListener(this);
        findViewById(R.id.tv_signature_submit).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scrolling text while the screen is not in the foreground.
        autoScrollTextView.stopScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signature_clear:
                signatureView.clear();
                break;
            case R.id.tv_signature_submit:
                // True once any touch-down has reached the pad since the last clear, so a single
                // tap already counts as a signature.
                if (!signatureView.hasSignature()) {
                    Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
                    break;
                }
                // With a remark required, nothing is saved until the dialog returns non-empty
                // text; otherwise the save runs at once with the empty remark "".
                boolean isremark = flowList.get(currentPosition).isremark;
                if (isremark) {
                    addRemarkDesc();
                } else {
                    enterActivity(saveFlowToSQL(""));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The drawing as it is on the pad (white background, black strokes).
     */
    @Override
    public Bitmap getSignatureBitmap() {
        return signatureView.toBitmap();
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * Cancel does nothing, so the drawing stays on the pad for another submit; an empty remark
     * only shows a toast and also saves nothing.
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
                if (TextUtils.isEmpty(remarkDesc)) {
                    Toast.makeText(ElectronicSignatureActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    enterActivity(saveFlowToSQL(remarkDesc));
                }
            }
        });
    }

    /**
     * 保存签名图片（加密）和流信息进数据库
     */
    private boolean saveFlowToSQL(String remarkDesc) {
        // The presenter's model writes the PNG before savaSignature returns ("" on failure).
        String imgPath = signaturePresenter.savaSignature();
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        // The plain PNG path is handed to aesEncrypt, whose result is the path stored in the
        // database; an empty result is treated as a failed save.
        EncryptManager encryptManager = EncryptManager.getInstance();
        imgPath = encryptManager.aesEncrypt(imgPath, File2Utils.PAPERS_PATH, ".png");
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        Flow flow = flowList.get(currentPosition);
        SQLFlowManager sqlFlowManager = new SQLFlowManager(this);
        // Without uploadFilePath a new row is saved; with it, the old path is passed along so that
        // row gets the new image and remark.
        return TextUtils.isEmpty(uploadFilePath) ? sqlFlowManager.saveFlowToSql(flow, remarkDesc, imgPath)
                : sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, imgPath);
    }

    /**
     * 跳转至下一步窗口或上传界面
     */
    private void enterActivity(boolean isSuccess) {
        // Any failed step gives the same toast and leaves the user on this screen with the drawing
        // intact.
        if (isSuccess) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            if (TextUtils.isEmpty(uploadFilePath)) {
                NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else {
                // Only flowList is passed on; finish removes this screen so back does not return
                // to the pad.
                Intent intent = new Intent(this, FileUploadActivity.class);
                intent.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The signature pad: each touch stroke is added to one path, drawn in black on white.
     */
    private static class SignatureView extends View {
        /**
         * Holds every stroke since the last clear in one Path, so each onDraw repaints the whole
         * signature.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The previous touch point, used as the curve's control point on the next move.
         */
        private float lastX;
        private float lastY;
        private boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // 4 dp in pixels; for example, a density of 2.0 gives an 8 px stroke.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Fills white on every draw, so the bitmap from toBitmap gets an opaque white
            // background rather than a transparent one.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the parent views from taking over the gesture in the middle of a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    signed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Smooths the line: the curve bends toward the last point and ends at the
                    // midpoint. For example, last (10,10) and now (20,30) draws to (15,20) with
                    // control (10,10).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    // Closes the stroke at the lift point, since the last curve stopped at a
                    // midpoint.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions are not consumed, and lastX/lastY stay unchanged for them.
                    return false;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        boolean hasSignature() {
            return signed;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap toBitmap() {
            // Each side is at least 1, because createBitmap rejects a zero width or height; a pad
            // that has not been laid out yields a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw runs onDraw into the bitmap, so it gets the same white background and path as
            // the screen.
            draw(canvas);
            return bitmap;
        }
    }
}
