/*
 * Lists orders from OrderDescModel and deletes an order by sign id, passing each outcome to
 * IOrderDescView. An empty list shows the empty state, and delete success or failure go straight
 * to the matching view calls.
 */
package com.solbevex.app.workflow.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.bean.OrderDesc;
import com.solbevex.app.workflow.listener.OnDeleteOrderListener;
import com.solbevex.app.workflow.mvp.model.OrderDescModel;
import com.solbevex.app.workflow.mvp.view.IOrderDescView;

import java.util.List;

public class OrderDescPresenter extends MVPBasePresenter<IOrderDescView>{

    private IOrderDescView mvpBaseView;
    private final OrderDescModel orderDescModel;

    public OrderDescPresenter(IOrderDescView mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        orderDescModel = new OrderDescModel();
    }

    public void requestOrderDescData(){
        orderDescModel.requestOrderDescData(new OnCompleteDataListener<List<OrderDesc>>() {
            @Override
            public void onComplete(List<OrderDesc> result) {
                // An empty list shows the empty state instead of an empty list.
                if(result.isEmpty()){
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {

            }
        });
    }

    //删除订单
    public void requestDeleteOrderDescData(String sign_id) {
        // The model decides success or failure; the presenter only forwards them and does not
        // reload the list afterwards.
        orderDescModel.requestDeleteOrderDescData(sign_id, new OnDeleteOrderListener() {
            @Override
            public void onDeleteSuccess() {
                mvpBaseView.onDeleteSuccess();
            }

            @Override
            public void onDeleteFail() {
                mvpBaseView.onDeleteFail();
            }
        });
    }
}
