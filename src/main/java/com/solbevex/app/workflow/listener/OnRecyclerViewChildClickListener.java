/*
 * Callback receiving the clicked child view of a list item and that item's position.
 */
package com.solbevex.app.workflow.listener;

import android.view.View;

/**
 * 监听 item 的子控件
 */
public interface OnRecyclerViewChildClickListener {
    public void onChildClick(View view, int position);
}
