/*
 * Callback interface for a request's data, an error code, a check result code, or check success.
 */
package com.solbevex.app.mvp.base;

/**
 * description:数据回调接口
 */
public interface OnCompleteCheckDataListener<T>{

    void onComplete(T data);
    void onError(int errorCode);
    void onErrorCheck(int resultCode);
    void onShowCheckSuccess();
}
