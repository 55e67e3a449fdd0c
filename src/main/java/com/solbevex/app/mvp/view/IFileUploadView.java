package com.solbevex.app.mvp.view;

import com.solbevex.app.bean.FileUploadBean;
import com.solbevex.app.mvp.base.MVPBaseView;

/**
 * Upload screen: the base callbacks deliver a FileUploadBean, and the methods below report upload
 * progress and result.
 */
public interface IFileUploadView extends MVPBaseView<FileUploadBean> {

    /**
     * 上传照片中
     *
     * @param totalSize 总大小
     * @param uploadedSize 已上传大小
     */
    void onUploadProgress(long totalSize, long uploadedSize);
    /**
     * 成功上传到服务器
     *
     * @param msgInfo 返回消息
     */
    void onUploadSuccess(String msgInfo);

    /**
     * 上传到服务器失败
     *
     * @param msgInfo 返回消息
     */
    void onUploadFailure(String msgInfo);
}
