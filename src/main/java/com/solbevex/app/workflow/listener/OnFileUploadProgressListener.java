/*
 * Extends OnCompleteDataListener with String data and adds onProgress, reporting progress against
 * a total.
 */
package com.solbevex.app.workflow.listener;

import com.solbevex.app.mvp.base.OnCompleteDataListener;

public interface OnFileUploadProgressListener extends OnCompleteDataListener<String> {
    void onProgress(long progress, long total);
}
