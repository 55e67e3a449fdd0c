/*
 * Callback interface that receives a request's data on completion, or an integer error code.
 */
package com.solbevex.app.mvp.base;

/**
 * description:数据回调接口
 */
public interface OnCompleteDataListener<T>{

    void onComplete(T data);
    void onError(int errorCode);
}
