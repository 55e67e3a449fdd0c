package com.solbevex.app.newworkflow.response;

import java.io.Serializable;

/**
 * The check result of one node: {"orderBy": 1, "checkFlag": "3", "msg": "..."}. orderBy matches
 * the node's orderBy; checkFlag "1" is in review, "2" passed, "3" failed and "9" not found.
 */
public class OrderRemarkRresponse implements Serializable {

    private int orderBy;
    private String checkFlag;
    private String msg;

    public int getOrderBy() {
        return orderBy;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getMsg() {
        return msg;
    }
}
