/*
 * Shows a confirmation dialog built from dialog_order_context and reports the chosen button
 * through OnDialogClickListener. Both showContextDialog overloads inflate the same layout and
 * attach identical cancel and OK handlers that notify the listener, if any, and then dismiss the
 * dialog held in alertDialog. The String overload replaces the tv_content text, while the other
 * keeps the text the layout defines.
 */
package com.solbevex.app.workflow.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solbevex.app.R;

public class OrderDialogManager {
    private Context context;
    /**
     * May be null; the handlers check it at click time, and then a click only dismisses.
     */
    private OnDialogClickListener onDialogClickListener;
    /**
     * Each show call replaces it, and the handlers dismiss the dialog it refers to when clicked,
     * which is the latest one shown.
     */
    private AlertDialog alertDialog;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public OrderDialogManager(Context context) {
        this.context = context;
    }

    /**
     * 显示布局中的默认内容
     */
    public void showContextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Nothing is set on the content view here, so the layout's own text is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_context, null, false);
        TextView tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
        TextView tv_order_ok = (TextView) view.findViewById(R.id.tv_order_ok);
        /*取消*/
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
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

        /*确定*/
        tv_order_ok.setOnClickListener(new View.OnClickListener() {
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
        // Assigning the shown dialog here is what lets both handlers dismiss it.
        alertDialog = builder.show();
    }

    /**
     * 显示自定义内容
     */
    public void showContextDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_context, null, false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Overrides the layout's default content text with the caller's message.
        tv_content.setText(content);
        TextView tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
        TextView tv_order_ok = (TextView) view.findViewById(R.id.tv_order_ok);
        /*取消*/
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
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

        /*确定*/
        tv_order_ok.setOnClickListener(new View.OnClickListener() {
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
        alertDialog = builder.show();
    }

    /**
     * Both callbacks run before the dialog is dismissed.
     */
    public interface OnDialogClickListener {
        void onCancelClick();

        void onOkClick();
    }
}
