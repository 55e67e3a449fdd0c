/*
 * Passes a business-list request from the view to MainBusinessModel and turns the outcome into
 * view calls. Non-empty data is shown, empty data shows the empty state, and error codes -1 and
 * 500 show the network and server error screens.
 */
package com.solbevex.app.workflow.mvp.presenter;

import android.content.Context;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.bean.Business;
import com.solbevex.app.workflow.mvp.model.MainBusinessModel;

public class BusinessPresenter extends MVPBasePresenter<MVPBaseView<Business>>{

    private MVPBaseView<Business> mvpBaseView;
    private final MainBusinessModel businessModel;

    public BusinessPresenter(MVPBaseView<Business> view) {
        this.mvpBaseView = view;
        businessModel = new MainBusinessModel();
    }

    public void requestBusinessData2(Context context){
        businessModel.requestBusinessData2(context, new OnCompleteDataListener<Business>() {
            @Override
            public void onComplete(Business result) {
                // Emptiness is judged on the result's data list, not on the result object.
                if(result.data.isEmpty()){
                    //数据为空
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                // Codes other than -1 and 500 match no case, so the view gets no call for them.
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

}
