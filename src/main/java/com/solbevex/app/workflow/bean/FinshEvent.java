package com.solbevex.app.workflow.bean;

/**
 * EventBus event telling the open workflow screens to close; the message "finish" is the one they
 * act on.
 */
public class FinshEvent {

    private String msg;

    public FinshEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
