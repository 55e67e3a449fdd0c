/*
 * Four click callbacks, each given the clicked View and an integer position, for separate actions.
 */
package com.solbevex.app.listener;

import android.view.View;

public interface OnRecyclerViewChildClickListener {
    void onUnFoundClick(View view,int position);
    void onPreviewPhotoClick(View view,int position);
    void onTakePicturesClick(View view,int position);
    void onChildClick(View view,int postion);
}
