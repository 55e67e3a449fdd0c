/*
 * Carries an integer message type and an optional string payload between screens; the one-argument
 * constructor leaves the payload null.
 */
package com.solbevex.app.event;

public class PanKuEvent {
    /**
     * 消息类型
     */
    private int msg_type;
    private String msg;

    public PanKuEvent(int msg_type, String msg) {
        this.msg_type = msg_type;
        this.msg = msg;
    }
    public PanKuEvent( int msg_type) {
        this.msg_type = msg_type;
    }
    public String getMsg() {
        return msg;
    }
    public int getMsg_type() {
        return msg_type;
    }
}
