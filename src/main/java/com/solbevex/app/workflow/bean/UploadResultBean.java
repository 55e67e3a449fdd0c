/*
 * Records an order code, a time string and five public boolean flags, all set once by the
 * constructor.
 */
package com.solbevex.app.workflow.bean;

public class UploadResultBean {
    public String orderCode;
    public String data; //time_String
    public boolean VIDEO;
    public boolean AUTOGRAPH;
    public boolean RECORD;
    public boolean HEAD;
    public boolean IDCAR;

    /**
     * The five flags are positional and share one type, so two swapped true/false arguments still
     * compile.
     */
    public UploadResultBean(String orderCode, String data, boolean VIDEO, boolean AUTOGRAPH, boolean RECORD, boolean HEAD, boolean IDCAR) {
        this.orderCode = orderCode;
        this.data = data;
        this.VIDEO = VIDEO;
        this.AUTOGRAPH = AUTOGRAPH;
        this.RECORD = RECORD;
        this.HEAD = HEAD;
        this.IDCAR = IDCAR;
    }
}
