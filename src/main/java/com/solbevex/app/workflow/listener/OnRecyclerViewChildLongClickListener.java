/*
 * Callback receiving the long-clicked child view of a list item and that item's position.
 */
package com.solbevex.app.workflow.listener;

import android.view.View;

/**
 * 监听长点击
 */
public interface OnRecyclerViewChildLongClickListener {
    public void onChildLongClick(View view, int position);
}
