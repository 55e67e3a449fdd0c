/*
 * Callback that receives either a finished result or an integer error code.
 */
package cn.net.brirazo.mvp_library.mvp;

public interface OnCompleteDataListener<T> {
    void onComplete(T data);
    void onError(int code);
}
