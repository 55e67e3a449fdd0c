/*
 * Presenter that keeps the upload view passed to its constructor and builds a FileUploadModel
 * there; it declares no further methods.
 */
package com.solbevex.app.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.model.FileUploadModel;
import com.solbevex.app.mvp.view.IFileUploadView;

public class FileUploadPresenter extends MVPBasePresenter<IFileUploadView> {

    private IFileUploadView mvpBaseView;
    private final FileUploadModel uploadModel;

    public FileUploadPresenter(IFileUploadView mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        uploadModel = new FileUploadModel();
    }
}
