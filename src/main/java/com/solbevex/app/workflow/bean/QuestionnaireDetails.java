package com.solbevex.app.workflow.bean;

/**
 * One option of a choice question: {"options": "A", "content": "..."}. tag is not in the JSON: it
 * records whether the user ticked the option.
 */
public class QuestionnaireDetails {

    private String options;
    private String content;
    private boolean tag;

    public String getOptions() {
        return options;
    }

    public String getContent() {
        return content;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
