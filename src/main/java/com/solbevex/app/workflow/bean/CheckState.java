package com.solbevex.app.workflow.bean;

import java.util.List;

/**
 * Gson target of logic/order/getOrderCheck.action:
 * {"ret": 0, "data": [{"orderCode": "...", "orderState": "2",
 * "orderRemark": [{"orderBy": 1, "checkFlag": "3", "msg": "..."}]}]}.
 * ret 0 means the check answered; orderState "2" means the order was approved, "3" and "9" that
 * it failed.
 */
public class CheckState {

    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The check state of one order.
     */
    public static class DataBean {

        private String orderCode;
        private String orderState;
        private List<OrderRemarkBean> orderRemark;

        public String getOrderCode() {
            return orderCode;
        }

        public String getOrderState() {
            return orderState;
        }

        public List<OrderRemarkBean> getOrderRemark() {
            return orderRemark;
        }

        /**
         * The check result of one node, matched to the local rows by orderBy (the node's sort).
         */
        public static class OrderRemarkBean {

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

            @Override
            public String toString() {
                return "OrderRemarkBean{" +
                        "orderBy=" + orderBy +
                        ", checkFlag='" + checkFlag + '\'' +
                        ", msg='" + msg + '\'' +
                        '}';
            }
        }
    }
}
