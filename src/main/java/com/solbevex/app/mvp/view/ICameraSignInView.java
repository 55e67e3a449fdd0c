package com.solbevex.app.mvp.view;

import android.content.Context;

/**
 * description:相机拍摄保存照片、签名保存照片
 */
public interface ICameraSignInView {

    /**
     * 获取当前上下文
     */
    Context getCurrentContext();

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
