package com.solbevex.app.workflow.bean;

import java.util.List;

/**
 * One question of the questionnaire: {"orderBy": 1, "content": "...", "type": 0, "details": [...]}.
 * type 0 is a multiple choice question whose options are in details; any other type is answered
 * with text.
 */
public class QuestionnaireData {

    private int orderBy;
    private String content;
    private int type;
    private List<QuestionnaireDetails> details;

    public int getOrderBy() {
        return orderBy;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public List<QuestionnaireDetails> getDetails() {
        return details;
    }
}
