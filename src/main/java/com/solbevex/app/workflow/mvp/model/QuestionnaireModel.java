/*
 * Fetches a questionnaire for a flow and sign pair from the server, keeps a copy in the local
 * database and hands the caller the stored copy with any saved answer attached.
 * requestQuestionnaireData posts the flow id. A 200 reply whose body parses with ret 0 is written
 * by inertSql and then read back through getQuestion, so on that path the listener gets the
 * database form rather than the raw reply. Every other outcome falls back to getQuestion and calls
 * onError only when nothing is stored: a different status, an unparsable body, a non-zero ret or a
 * transport failure. Rows in both tables are keyed by businessId together with flowId and signId.
 */
package com.solbevex.app.workflow.mvp.model;

import android.util.Log;

import cn.net.brirazo.mvp_library.mvp.utils.NetworkUtils;

import com.solbevex.app.MyApplication;
import com.solbevex.app.db.AnswerEntry;
import com.solbevex.app.db.AnswerEntryDao;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.QuestionnaireEntry;
import com.solbevex.app.db.QuestionnaireEntryDao;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.IQuestionnaireBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

public class QuestionnaireModel {

    /**
     * Read from shared preferences once, in the constructor, with an empty default when unset.
     * Every query and insert scopes rows by it, so an instance keeps using the value it started
     * with even if the preference changes later.
     */
    private final String businessId;
    private MyOkHttp myOkHttp;
    private final QuestionnaireEntryDao questionnaireEntryDao;
    private final AnswerEntryDao answerEntryDao;

    /**
     * The HTTP client, preferences and DAO session all come from the application instance, so it
     * must be set up before any model is built.
     */
    public QuestionnaireModel() {
        MyApplication application = MyApplication.getNewInstance();
        myOkHttp = application.getMyOkHttp();
        businessId = SPUtils.getSharedString(application, "businessId", "");
        DaoSession daoSession = application.getDaoSession();
        questionnaireEntryDao = daoSession.getQuestionnaireEntryDao();
        answerEntryDao = daoSession.getAnswerEntryDao();
    }

    /**
     * The result arrives later on the listener, which may be null; then the outcome is dropped,
     * but a good reply is still saved. Only flowId is sent to the server; signId just keys the
     * local rows.
     */
    public void requestQuestionnaireData(final String flowId,final String signId,
                                         final OnCompleteDataListener<IQuestionnaireBean> listener) {
        String url = "http://app.example:7000/yysjcj/yd/logic/configuret/queryTest.action";
        myOkHttp.post()
                .url(url)
                .addParam("id",flowId)
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.e("question", "onSuccess:response=" + response);
                        // Only exactly 200 counts as a usable reply. Any other code takes the
                        // stored-copy fallback below, with error 500 when nothing is stored.
                        if(statusCode == 200){
                            Gson gson = new Gson();
                            // An empty body parses to null and one that is not JSON throws: both
                            // take the stored questionnaire, as an error answer does.
                            IQuestionnaireBean questionnaire = null;
                            try {
                                questionnaire = gson.fromJson(response,IQuestionnaireBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // ret 0 marks a good reply. Example: a body with ret 0 is saved and
                            // then parsed back with the stored answer attached; a body with ret 1
                            // leaves the stored row untouched and is answered from the database.
                            if (questionnaire != null && questionnaire.getRet() == 0) {
                                //保存服务器问卷后从数据库读取
                                inertSql(flowId,signId, response);
                                IQuestionnaireBean db_questionnaire = getQuestion(flowId,signId);
                                if (listener != null) {
                                    listener.onComplete(db_questionnaire);
                                }
                            }else {
                                //数据有问题，查询数据库
                                IQuestionnaireBean db_questionnaire = getQuestion(flowId,signId);
                                if(db_questionnaire == null){
                                    //数据库无数据
                                    if(listener != null){
                                        listener.onError(500);
                                    }
                                }else {
                                    //数据库有数据
                                    if (listener != null) {
                                        listener.onComplete(db_questionnaire);
                                    }

                                }
                            }
                        }else {
                            // Same fallback as a bad body: serve the stored copy, or report 500
                            // when there is none.
                            IQuestionnaireBean db_questionnaire = getQuestion(flowId,signId);
                            if(db_questionnaire == null){
                                //数据库无数据
                                if(listener != null){
                                    listener.onError(500);
                                }
                            }else {
                                //数据库有数据
                                if (listener != null) {
                                    listener.onComplete(db_questionnaire);
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("question", "onFailure:error_msg=" + error_msg);
                        // Connectivity is checked only after a failure, and only to choose the
                        // error code. With no connection and nothing stored the caller gets -1;
                        // while connected it gets 500. A stored copy is returned in both cases.
                        boolean isConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                        IQuestionnaireBean db_questionnaire = getQuestion(flowId,signId);
                        if(isConnected){
                            //网络连接正常,处理服务器问题
                            if(db_questionnaire == null){
                                //数据库无数据
                                if(listener != null){
                                    listener.onError(500);
                                }
                            }else {
                                //数据库有数据
                                if (listener != null) {
                                    listener.onComplete(db_questionnaire);
                                }

                            }
                        }else {
                            //网络问题
                            if(db_questionnaire == null){
                                //数据库无数据
                                if(listener != null){
                                    listener.onError(-1);
                                }
                            }else {
                                //数据库有数据
                                if (listener != null) {
                                    listener.onComplete(db_questionnaire);
                                }

                            }
                        }
                    }
                });
    }


    //将服务器的问卷插入到数据库
    private void inertSql(String flowId, String signId, String response) {
        //先去数据库查询该问卷是否存在
        QuestionnaireEntry questionnaireEntry = questionnaireEntryDao.queryBuilder()
                .where(QuestionnaireEntryDao.Properties.BusinessId.eq(businessId),
                        QuestionnaireEntryDao.Properties.FlowId.eq(flowId),
                        QuestionnaireEntryDao.Properties.SignId.eq(signId))
                .build().unique();
        // Looks for a row with the same businessId, flowId and signId. If one exists it is updated
        // in place and keeps its id; otherwise a new row is inserted, so each key holds one stored
        // reply.
        if(questionnaireEntry != null){
            //数据库有该问卷，更新该问卷
            questionnaireEntry.setJson(response);
            questionnaireEntryDao.update(questionnaireEntry);
            Log.e("question","问卷更新成功-----------");
        }else {
            //数据库无该问卷，插入该问卷
            QuestionnaireEntry entry = new QuestionnaireEntry(null,businessId,flowId,signId,response);
            long id = questionnaireEntryDao.insert(entry);
            Log.e("question","问卷调查插入数据库的id="+id);
        }
    }

    //查询数据库问卷
    private IQuestionnaireBean getQuestion(String flowId, String signId) {
        // Stays null when no row matches, and the caller reads that as "nothing stored".
        IQuestionnaireBean questionnaireBean = null;
        QuestionnaireEntry questionnaireEntry = questionnaireEntryDao.queryBuilder()
                .where(QuestionnaireEntryDao.Properties.BusinessId.eq(businessId),
                        QuestionnaireEntryDao.Properties.FlowId.eq(flowId),
                        QuestionnaireEntryDao.Properties.SignId.eq(signId))
                .build().unique();
        if (questionnaireEntry != null) {
            String json = questionnaireEntry.getJson();
            Gson gson = new Gson();
            // The stored JSON is the whole server reply, so parsing it gives the same bean type as
            // the network path.
            questionnaireBean = gson.fromJson(json, IQuestionnaireBean.class);
            //从数据库中查询该问卷对应的的答案
            AnswerEntry answerEntry = answerEntryDao.queryBuilder()
                    .where(AnswerEntryDao.Properties.BusinessId.eq(businessId),
                            AnswerEntryDao.Properties.FlowId.eq(flowId),
                            AnswerEntryDao.Properties.SignId.eq(signId))
                    .build().unique();
            // Answers live in a separate table under the same three-part key. The bean's answer is
            // replaced only when a row exists; otherwise it keeps whatever the JSON held.
            if(answerEntry != null){
                String answer = answerEntry.getAnswer();
                Log.e("question","从数据库查询该问卷对应的答案="+answer);
                questionnaireBean.setAnswer(answer);
            }
        }
        return questionnaireBean;
    }

}
