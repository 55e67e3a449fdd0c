/*
 * Plain holder for one stored answer: a nullable Long id and four strings. It is filled either all
 * at once through the five-argument constructor, or field by field after the no-argument
 * constructor.
 */
package com.solbevex.app.db;

/**
 * The answers given to a questionnaire node, per business, node (flowId) and signature (signId).
 */
public class AnswerEntry {
    /**
     * Boxed Long, so an entry that has no id yet holds null rather than 0.
     */
    private Long id;
    private String businessId;
    private String flowId;
    private String signId;
    private String answer;

    /**
     * Arguments follow field order. The four strings share one type, so swapping businessId,
     * flowId or signId still compiles.
     */
    public AnswerEntry(Long id, String businessId, String flowId, String signId, String answer) {
        this.id = id;
        this.businessId = businessId;
        this.flowId = flowId;
        this.signId = signId;
        this.answer = answer;
    }

    public AnswerEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getFlowId() {
        return this.flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getSignId() {
        return this.signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
