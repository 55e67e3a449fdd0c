/*
 * Requests one business's flow details from a FlowModel and routes the outcome to the view given
 * to the constructor. requestFlowData passes the business code together with a listener, and the
 * view is called only from that listener's two callbacks.
 */
package com.solbevex.app.mvp.presenter;

import com.solbevex.app.bean.BusinessBean;
import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.mvp.model.FlowModel;
import com.solbevex.app.utils.Logger;

import java.util.List;

public class FlowPresenter extends MVPBasePresenter<MVPBaseView<List>> {

    private final String TAG = FlowPresenter.class.getSimpleName();

    private final FlowModel flowModel;
    private MVPBaseView<List> mvpBaseView;

    public FlowPresenter(MVPBaseView<List> mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        flowModel = new FlowModel();
    }

    public void requestFlowData(String businessCode) {
        flowModel.requestFlowData(businessCode, new OnCompleteDataListener<List<BusinessBean.DataBean.DetailsBean>>() {
            @Override
            public void onComplete(List<BusinessBean.DataBean.DetailsBean> data) {
                // Only null selects the empty state; a list of length zero still goes to
                // onShowData.
                if (data == null) {
                    mvpBaseView.onShowEmptyData();
                } else {
                    mvpBaseView.onShowData(data);
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.e(TAG, "请求业务失败了，错误码errorCode：" + errorCode);
                // Every error is logged first. A code of -1 shows the network error and 500 shows
                // the server error; any other code, such as 404, is logged a second time and no
                // view method is called.
                switch (errorCode) {
                    // 网络异常
                    case -1:
                        mvpBaseView.onShowNetError();
                        break;
                    // 服务器异常
                    case 500:
                        mvpBaseView.onShowServerError();
                        break;
                    default:
                        Logger.e(TAG, "请求业务失败了，无法处理错误码errorCode：" + errorCode);
                        break;
                }
            }
        });
    }
}
