/*
 * Stand-in for the RxTools library's RxDialogLoading: a plain Dialog with a spinner and a line of
 * text.
 */
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: spinner above a text. show(), dismiss() and setCancelable() are Dialog's own.
 */
public class RxDialogLoading extends Dialog {
    private final TextView loadingText;

    public RxDialogLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setPadding(0, padding / 2, 0, 0);
        layout.addView(loadingText);
        setContentView(layout);
    }

    /**
     * The text shown under the spinner.
     */
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
