/*
 * Presenter for flow lists. Each of its four request methods hands its arguments to FlowModel and
 * turns the result into calls on the one shared view. An empty list shows the empty state, a
 * non-empty list is shown, error -1 shows the network error, 500 shows the server error, and any
 * other code makes no view call. The lookup by business name also uses a check listener, which
 * reports check success or failure through separate view calls.
 */
package com.solbevex.app.workflow.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.OnCompleteCheckDataListener;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.mvp.model.FlowModel;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.mvp.base.MVPBaseCheckView;

import java.util.List;

public class FlowPresenter extends MVPBasePresenter<MVPBaseCheckView<List<Flow>>>  {

    private MVPBaseCheckView<List<Flow>> mvpBaseView;
    private final FlowModel flowModel;

    public FlowPresenter(MVPBaseCheckView<List<Flow>> view) {
        this.mvpBaseView = view;
        flowModel = new FlowModel();
    }

    /**
     * Loads the flows of one business, with no sign id.
     */
    public void requestFlowData2(String businessId){
        flowModel.requestFlowData2(businessId, new OnCompleteDataListener<List<Flow>>() {
            @Override
            public void onComplete(List<Flow> result) {
                // An empty list is not an error; it shows the empty state.
                if(result.isEmpty()){
                    //数据为空
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                // The switch has no default, so codes other than -1 and 500 leave the view
                // unchanged.
                switch (error){
                    case -1://网络异常
                        mvpBaseView.onShowNetError();
                        break;
                    case 500://服务器异常
                        mvpBaseView.onShowServerError();
                        break;
                }

            }
        });
    }

    /**
     * Looks flows up by bill type, bill type code and order code. Besides the usual data and error
     * outcomes, the model can report a check result, which goes to onErrorCheck or
     * onShowCheckSuccess.
     */
    public void requestFlowByBusinessNameData(String billtype,String billtypecode,String orderCode){
        flowModel.requestFlowByBusinessNameData(billtype, billtypecode, orderCode, new OnCompleteCheckDataListener<List<Flow>>() {
            @Override
            public void onComplete(List<Flow> result) {
                if(result.isEmpty()){
                    //数据为空
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                switch (error){
                    case -1://网络异常
                        mvpBaseView.onShowNetError();
                        break;
                    case 500://服务器异常
                        mvpBaseView.onShowServerError();
                        break;
                }

            }

            @Override
            public void onErrorCheck(int errorCode) {
                // The error code is not passed on; every check failure shows the same check-error
                // state.
                mvpBaseView.onShowCheckError();
            }

            @Override
            public void onShowCheckSuccess() {
                mvpBaseView.onShowCheckonSuccess();
            }
        });
    }


    /**
     * Loads the flows for one business and sign id; the result is mapped exactly as in
     * requestFlowData2.
     */
    public void requestFlowByBusinessSignIdData(String businessId,String signId) {
        flowModel.requestFlowByBusinessSignIdData(businessId, signId, new OnCompleteDataListener<List<Flow>>() {
            @Override
            public void onComplete(List<Flow> result) {
                if (result.isEmpty()) {
                    //数据为空
                    mvpBaseView.onShowEmptyData();
                } else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                switch (error) {
                    case -1://网络异常
                        mvpBaseView.onShowNetError();
                        break;
                    case 500://服务器异常
                        mvpBaseView.onShowServerError();
                        break;
                }

            }
        });


    }


    //完成流程页面请求数据
    public void requestFinishFlowByBusinessSignIdData(String businessId, String signId) {
        // Same mapping as the other requests, used by the finished-flow page for one business and
        // sign id.
        flowModel.requestFinishFlowByBusinessSignIdData(businessId, signId, new OnCompleteDataListener<List<Flow>>() {
            @Override
            public void onComplete(List<Flow> result) {
                if (result.isEmpty()) {
                    //数据为空
                    mvpBaseView.onShowEmptyData();
                } else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                switch (error) {
                    case -1://网络异常
                        mvpBaseView.onShowNetError();
                        break;
                    case 500://服务器异常
                        mvpBaseView.onShowServerError();
                        break;
                }

            }
        });
    }
}
