/*
 * View for a list of order descriptions that also learns whether a delete succeeded or failed.
 */
package com.solbevex.app.workflow.mvp.view;

import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.workflow.bean.OrderDesc;

import java.util.List;

public interface IOrderDescView extends MVPBaseView<List<OrderDesc>> {
    void onDeleteSuccess();
    void onDeleteFail();
}
