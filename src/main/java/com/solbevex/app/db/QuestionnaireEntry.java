/*
 * Holds one questionnaire record: a Long id, string links to a service provider and a task flow, a
 * signature path, and the whole questionnaire body kept as a single JSON string. Values come in
 * through the all-argument constructor or the setters. Nothing here parses or validates the JSON.
 */
package com.solbevex.app.db;

/**
 * 问题单
 */
public class QuestionnaireEntry {
    private Long id;
    private String businessId;//对应服务商id
    private String flowId;//对应任务流水id
    private String signId;//问题单签字路径
    private String json;//json格式的问题单


    public QuestionnaireEntry(Long id, String businessId, String flowId,
            String signId, String json) {
        this.id = id;
        this.businessId = businessId;
        this.flowId = flowId;
        this.signId = signId;
        this.json = json;
    }

    public QuestionnaireEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
