package com.solbevex.app.newworkflow.response;

import java.io.Serializable;

/**
 * "NODE_ATTRIBUTE" : {
 * "TAKE_REPEATEDLY" : "false",
 * "COMPRESS" : "false"
 * }
 */

public class NodeAttributeResponse implements Serializable {
    /**
     * Field names mirror the JSON keys shown above. Values are the text "true" or "false", so
     * compare them as strings, not booleans.
     */
    private String TAKE_REPEATEDLY;
    private String COMPRESS;

    public String getTAKE_REPEATEDLY() {
        return TAKE_REPEATEDLY;
    }

    public void setTAKE_REPEATEDLY(String TAKE_REPEATEDLY) {
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }

    public String getCOMPRESS() {
        return COMPRESS;
    }

    public void setCOMPRESS(String COMPRESS) {
        this.COMPRESS = COMPRESS;
    }

    @Override
    public String toString() {
        // Log output labels this class NodeAttributeBean.
        return "NodeAttributeBean{" +
                "TAKE_REPEATEDLY='" + TAKE_REPEATEDLY + '\'' +
                ", COMPRESS='" + COMPRESS + '\'' +
                '}';
    }
}
