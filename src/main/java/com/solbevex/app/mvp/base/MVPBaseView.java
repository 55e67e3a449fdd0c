package com.solbevex.app.mvp.base;

/**
 * Callbacks a presenter uses to push the outcome of one request into the screen.
 */
public interface MVPBaseView<T> {

    /**
     * 处理成功后显示数据
     *
     * @param data 数据结果
     */
    void onShowData(T data);

    /**
     * 当数据为空时
     */
    void onShowEmptyData();

    /**
     * 请求网络异常，访问服务器超时
     */
    void onShowNetError();

    /**
     * 请求服务器异常
     */
    void onShowServerError();
}
