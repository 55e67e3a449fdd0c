/*
 * Shows a dialog asking for a remark about a step named by txt and hands the trimmed remark to
 * OnDialogClickListener. The title is txt followed by a string resource, and the input hint is
 * another resource used as a format pattern with txt as its argument. Cancel notifies and
 * dismisses; OK notifies with the remark on every press but dismisses only when the remark is
 * non-empty.
 */
package com.solbevex.app.workflow.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solbevex.app.R;

public class NoOperationDialogManager {
    private Context context;
    private OnDialogClickListener onDialogClickListener;
    private AlertDialog alertDialog;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public NoOperationDialogManager(Context context) {
        this.context = context;
    }

    /**
     * 显示无操作说明对话框
     */
    public void showNoOperationDialog(String txt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_next_step, null, false);
        TextView tv_next_step_title = (TextView) view.findViewById(R.id.tv_next_step_title);
        String titleDialog = context.getResources().getString(R.string.dialog_title_no_operation);
        tv_next_step_title.setText(txt + titleDialog);
        final EditText et_remak = (EditText) view.findViewById(R.id.et_dialog_remark);
        String hint = context.getResources().getString(R.string.dialog_hint);
        // String.format fills the hint resource's format specifiers with txt; extra arguments are
        // ignored, so a hint without a specifier shows unchanged.
        et_remak.setHint(String.format(hint, txt));
        TextView tv_next_step_cancel = (TextView) view.findViewById(R.id.tv_next_step_cancel);
        TextView tv_next_step_ok = (TextView) view.findViewById(R.id.tv_next_step_ok);
        //取消
        tv_next_step_cancel.setOnClickListener(new View.OnClickListener() {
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
        tv_next_step_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input counts as empty; for example "  ok " becomes
                // "ok".
                String reMark = et_remak.getText().toString().trim();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOkClick(reMark);
                }
                // An empty remark keeps the dialog open although the listener was already called
                // with "", so the listener sees every OK press, empty ones included.
                if (!TextUtils.isEmpty(reMark)) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
        builder.setView(view);
        alertDialog = builder.show();
    }

    public interface OnDialogClickListener {
        void onCancelClick();

        void onOkClick(String reMark);
    }
}
