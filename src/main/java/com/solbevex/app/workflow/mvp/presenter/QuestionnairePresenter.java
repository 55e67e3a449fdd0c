/*
 * Connects a questionnaire view to QuestionnaireModel for one flow and sign pair. A null bean
 * shows the empty state and any other bean is shown. Errors -1 and 500 become the network and
 * server error screens, which the model raises only when no stored copy exists.
 */
package com.solbevex.app.workflow.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.bean.IQuestionnaireBean;
import com.solbevex.app.workflow.mvp.model.QuestionnaireModel;

public class QuestionnairePresenter extends MVPBasePresenter<MVPBaseView<IQuestionnaireBean>> {

    private MVPBaseView<IQuestionnaireBean> mvpBaseView;
    private QuestionnaireModel mQuestionnaireModel;

    public QuestionnairePresenter(MVPBaseView<IQuestionnaireBean> mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        mQuestionnaireModel = new QuestionnaireModel();
    }

    public void requestQuestionnaireData(String flowId,String signId){
        mQuestionnaireModel.requestQuestionnaireData(flowId,signId, new OnCompleteDataListener<IQuestionnaireBean>() {
            @Override
            public void onComplete(IQuestionnaireBean result) {
                // A null bean shows the empty state instead of being passed to onShowData.
                if(result == null){
                    mvpBaseView.onShowEmptyData();
                }else {
                    mvpBaseView.onShowData(result);
                }
            }

            @Override
            public void onError(int error) {
                // Other codes make no view call, since there is no default case.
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
