/*
 * Relays two file flows from FileUploadModel to IFileUploadView. One reads finished-file data for
 * a sign id from the local database and shows it or the empty state. The other uploads a list of
 * image paths and passes on progress, success and failure.
 */
package com.solbevex.app.workflow.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.bean.FileUploadBean;
import com.solbevex.app.workflow.listener.OnFileUploadProgressListener;
import com.solbevex.app.workflow.mvp.model.FileUploadModel;
import com.solbevex.app.workflow.mvp.view.IFileUploadView;

import java.util.List;

public class FileUploadPresenter extends MVPBasePresenter<IFileUploadView>{

    private IFileUploadView mvpBaseView;
    private final FileUploadModel uploadModel;

    public FileUploadPresenter(IFileUploadView mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        uploadModel = new FileUploadModel();
    }

    //从数据库请求数据
    public void requestFromDbData(String signId){
        uploadModel.requestFromDbData(signId, new OnCompleteDataListener<FileUploadBean>() {
            @Override
            public void onComplete(FileUploadBean result) {
                // Emptiness is judged on the finishFileData list inside the result.
                if(result.finishFileData.isEmpty()){
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            // A failed database read makes no view call, so the screen keeps its current state.
            @Override
            public void onError(int error) {

            }
        });
    }
    //请求上传图片
    public void requestFileUploadData(List<String> imgPaths) {
        uploadModel.requestFileUploadData(imgPaths, new OnFileUploadProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                //上传进度
                mvpBaseView.onUploadProgress(currentBytes,totalBytes);
            }

            @Override
            public void onComplete(String response) {
                //上传成功
                mvpBaseView.onUploadSuccess(response);
            }

            @Override
            public void onError(int error) {
                //上传失败
                mvpBaseView.onUploadFailure("上传失败");
            }
        });
    }
}
