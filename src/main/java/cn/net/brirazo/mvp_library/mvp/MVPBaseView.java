package cn.net.brirazo.mvp_library.mvp;

/**
 * Presenter-facing view callbacks: one for loaded data, three for failure states.
 */
public interface MVPBaseView<T> {
    /**
     * 显示网络获取的数据
     *
     * @param t 需要加载的对象
     */
    void onShowData(T t);

    /**
     * 显示网络请求空数据
     */
    void onShowEmptyData();

    /**
     * 显示网络请求没连接错误
     */
    void onShowNetError();

    /**
     * 显示服务器错误
     */
    void onShowServerError();
}
