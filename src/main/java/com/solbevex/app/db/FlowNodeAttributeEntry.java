/*
 * Plain data holder for one set of node attributes tied to a flow node through flowId, with a
 * full-argument constructor, an empty constructor, and a getter and setter per field. Every
 * attribute, even the yes-or-no settings and the count, is stored as a String with no parsing or
 * checks here.
 */
package com.solbevex.app.db;

/**
 * 子节点属性
 */
public class FlowNodeAttributeEntry {
    /**
     * The id is a boxed Long and may be null. The other fields are Strings and start as null when
     * the empty constructor is used.
     */
    private Long id;
//    流程节点ID
    private String flowId;
//    像素
    private String PIXEL0;
//    时间戳
    private String TIME0;
    private String URL0;
//    是否压缩
    private String COMPRESS;
//    是否图像二值化
    private String IMGE_BINARIZATION;
//    是否验证图片重复使用
    private String VERIFICATIONKEY;
//    允许重复拍摄张数
    private String TAKE_REPEATEDLY;
    /**
     * Assigns all nine arguments as given and converts none of them, so any interpretation of the
     * text values happens in the callers.
     */
    public FlowNodeAttributeEntry(Long id, String flowId, String PIXEL0,
            String TIME0, String URL0, String COMPRESS, String IMGE_BINARIZATION,
            String VERIFICATIONKEY, String TAKE_REPEATEDLY) {
        this.id = id;
        this.flowId = flowId;
        this.PIXEL0 = PIXEL0;
        this.TIME0 = TIME0;
        this.URL0 = URL0;
        this.COMPRESS = COMPRESS;
        this.IMGE_BINARIZATION = IMGE_BINARIZATION;
        this.VERIFICATIONKEY = VERIFICATIONKEY;
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }
    /**
     * Leaves all nine fields null until the setters are called.
     */
    public FlowNodeAttributeEntry() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFlowId() {
        return this.flowId;
    }
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
    public String getPIXEL0() {
        return this.PIXEL0;
    }
    public void setPIXEL0(String PIXEL0) {
        this.PIXEL0 = PIXEL0;
    }
    public String getTIME0() {
        return this.TIME0;
    }
    public void setTIME0(String TIME0) {
        this.TIME0 = TIME0;
    }
    public String getURL0() {
        return this.URL0;
    }
    public void setURL0(String URL0) {
        this.URL0 = URL0;
    }
    public String getCOMPRESS() {
        return this.COMPRESS;
    }
    public void setCOMPRESS(String COMPRESS) {
        this.COMPRESS = COMPRESS;
    }
    public String getIMGE_BINARIZATION() {
        return this.IMGE_BINARIZATION;
    }
    public void setIMGE_BINARIZATION(String IMGE_BINARIZATION) {
        this.IMGE_BINARIZATION = IMGE_BINARIZATION;
    }
    public String getVERIFICATIONKEY() {
        return this.VERIFICATIONKEY;
    }
    public void setVERIFICATIONKEY(String VERIFICATIONKEY) {
        this.VERIFICATIONKEY = VERIFICATIONKEY;
    }
    /**
     * TAKE_REPEATEDLY holds text, so a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    public String getTAKE_REPEATEDLY() {
        return this.TAKE_REPEATEDLY;
    }
    public void setTAKE_REPEATEDLY(String TAKE_REPEATEDLY) {
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }


}
