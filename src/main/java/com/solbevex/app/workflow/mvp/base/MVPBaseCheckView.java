/*
 * View callbacks for check results, loaded data, empty results, and network or server errors.
 */
package com.solbevex.app.workflow.mvp.base;

public interface  MVPBaseCheckView<T> {
    void onShowCheckError();
    void onShowCheckonSuccess();
    void onShowData(T t);
    void onShowEmptyData();
    void onShowNetError();
    void onShowServerError();
}
