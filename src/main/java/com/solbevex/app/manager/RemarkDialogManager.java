/*
 * Shows a non-cancelable dialog with a title, a text field and cancel and OK buttons, reporting
 * the choice to an optional OnDialogClickListener. showRemarkDialog inflates fresh views on each
 * call and stores them in fields. As a result, the getters return null until it has run and
 * afterwards refer to the most recent dialog.
 */
package com.solbevex.app.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solbevex.app.R;

public class RemarkDialogManager {
    /**
     * An empty title leaves whatever text the layout gives the title view.
     */
    private String title = "";
    private Context context;
    private TextView tvTitle;
    private EditText et_remak;
    private AlertDialog alertDialog;
    private OnDialogClickListener onDialogClickListener;

    public TextView getTvTitle() {
        return tvTitle;
    }

    public EditText getEt_remak() {
        return et_remak;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * onOkClick receives the field's text with surrounding whitespace trimmed; onCancelClick
     * receives nothing.
     */
    public interface OnDialogClickListener {
        void onCancelClick();

        void onOkClick(String content);
    }

    public RemarkDialogManager(Context context) {
        this.context = context;
    }

    public RemarkDialogManager(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void showRemarkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_next_step, null, false);
        tvTitle = view.findViewById(R.id.tv_next_step_title);
        et_remak = view.findViewById(R.id.et_dialog_remark);
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
        TextView tv_next_step_cancel = view.findViewById(R.id.tv_next_step_cancel);
        TextView tv_next_step_ok = view.findViewById(R.id.tv_next_step_ok);

        // Each button notifies the listener first and then dismisses. The listener field is read
        // at click time, so a listener set after showing still receives the clicks.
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
        tv_next_step_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarkDesc = et_remak.getText().toString().trim();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onOkClick(remarkDesc);
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

            }
        });

        builder.setView(view);
        // The back key and outside touches cannot close the dialog, so only the two buttons
        // dismiss it.
        builder.setCancelable(false);

        // show creates and displays the dialog. It is stored so the click handlers can dismiss it,
        // and a later call replaces it.
        alertDialog = builder.show();
    }
}
