/*
 * Shows a confirm/cancel dialog displaying a given Bitmap and reports the pressed button through
 * OnDialogClickListener. Each showImageDialog call inflates dialog_image, wires both buttons and
 * stores the shown AlertDialog in alertDialog, so the click handlers can dismiss it after
 * notifying the listener.
 */
package com.solbevex.app.workflow.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevex.app.R;

public class ImageDialogManager {
    private Context context;
    /**
     * Read at click time, so a listener set after the dialog is shown still receives clicks; when
     * null, a button only dismisses.
     */
    private OnDialogClickListener onDialogClickListener;
    /**
     * Holds only the most recently shown dialog; the handlers dismiss whatever it refers to when
     * clicked.
     */
    private AlertDialog alertDialog;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public ImageDialogManager(Context context) {
        this.context = context;
    }

    public void showImageDialog(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null, false);
        TextView tv_next_step_title = (TextView) view.findViewById(R.id.tv_next_step_title);//标题
        TextView tv_img_cancel = (TextView) view.findViewById(R.id.tv_img_cancel);//取消按钮
        TextView tv_img_ok = (TextView) view.findViewById(R.id.tv_img_ok);//确定按钮
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);//图片
        iv_img.setImageBitmap(bitmap);

        //取消
        tv_img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClick();
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        //确定
        tv_img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOkClick();
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        builder.setView(view);
        // The handlers attached above rely on this assignment to find the dialog they dismiss.
        alertDialog = builder.show();
    }

    public interface OnDialogClickListener {
        void onCancelClick();

        void onOkClick();
    }
}
