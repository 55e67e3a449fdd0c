/*
 * Holds a status code, business data and a message as public fields set by the constructor.
 */
package com.solbevex.app.workflow.bean;

public class OldBusiness {
    public int ret;
    public BusinessData data;
    public String msg;
    public OldBusiness (int ret, BusinessData data, String msg){
        this.ret = ret;
        this.data = data;
        this.msg = msg;
    }
}
