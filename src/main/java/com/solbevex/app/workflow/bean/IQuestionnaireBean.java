package com.solbevex.app.workflow.bean;

import java.util.List;

/**
 * Gson target of logic/configuret/queryTest.action: {"ret": 0, "data": [questions]}. ret 0 means
 * OK. answer is not part of the JSON: it is the saved answer of this questionnaire, set after
 * parsing.
 */
public class IQuestionnaireBean {

    private int ret;
    private List<QuestionnaireData> data;
    private String answer;

    public int getRet() {
        return ret;
    }

    public List<QuestionnaireData> getData() {
        return data;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
