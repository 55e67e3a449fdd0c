/*
 * Builds a share popup from an inflated layout, fills in the title, description and optional
 * image, and shows it along the bottom of the screen. Each of the three buttons calls dismiss()
 * before doing its work. dismiss() acts on menuWindow, the window this instance showed last. The
 * text handed to the share sheet comes from shareText, which drops empty parts.
 */
package com.solbevex.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solbevex.app.R;
import com.solbevex.app.weight.SharingPopupWindow;

/**
 * 分享：a SharingPopupWindow at the bottom of the screen showing what is shared (title,
 * description and, when given, the image) with the actions
 * <ul>
 * <li>分享给好友: the system share sheet with the title as subject and title, description and link
 * as text;</li>
 * <li>复制链接: the link on the clipboard;</li>
 * <li>取消.</li>
 * </ul>
 * Each action closes the window.
 */
public class ShareUtils {

    /**
     * Set by each showShareWindow call. dismiss() checks it for null and for still showing, so
     * repeated dismissals do nothing.
     */
    private SharingPopupWindow menuWindow;

    /**
     * 分享网页 (CfsPlugin "sharing")
     */
    public void showShareWindow(Activity activity, String title, String desc, String url) {
        // A null image URL makes the longer form hide the image view.
        showShareWindow(activity, title, desc, url, null);
    }

    /**
     * 分享商品 (ShoppingMallAvtivity): as the page form, with the goods image shown.
     */
    public void showShareWindow(final Activity activity, final String title, final String desc,
                                final String link, String imgUrl) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_sharing, null);
        TextView tvTitle = view.findViewById(R.id.tv_share_title);
        TextView tvDesc = view.findViewById(R.id.tv_share_desc);
        ImageView ivImage = view.findViewById(R.id.iv_share_image);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        // TextUtils.isEmpty is true for both null and "", so neither starts an image load.
        if (TextUtils.isEmpty(imgUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            // Glide loads asynchronously and is bound to activity, so the picture can appear after
            // the window is already on screen.
            Glide.with(activity).load(imgUrl).into(ivImage);
        }

        view.findViewById(R.id.tv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, shareText(title, desc, link));
                // createChooser makes the system show its app picker every time, headed by the
                // title, instead of going straight to a default app.
                activity.startActivity(Intent.createChooser(send, title));
            }
        });
        view.findViewById(R.id.tv_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the link goes onto the clipboard; the title is just the clip's label.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(title, link));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        menuWindow = new SharingPopupWindow();
        menuWindow.setContentView(view);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view is only the anchor. Gravity.BOTTOM with zero offsets, full width and
        // wrap-content height keep the window on the screen's bottom edge.
        menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void dismiss() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    /**
     * Title, description and link, one a line, leaving out the empty ones.
     */
    private static String shareText(String title, String desc, String link) {
        // Example: title "A", desc null, link "L" gives "A\nL". A newline goes in only before a
        // part that follows an already kept one, so there is no leading or trailing newline. All
        // three empty gives "".
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{title, desc, link}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
