/*
 * Callbacks for a file upload: the resulting URL, progress as current and total length, or a
 * failure message.
 */
package com.solbevex.app.workflow.mvp.view;

import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.workflow.bean.FileUploadBean;

public interface IFileUploadView extends MVPBaseView<FileUploadBean> {
    void onUploadSuccess(String url);
    void onUploadProgress(long currentLength, long totalLength);
    void onUploadFailure(String message);
}
