package com.solbevex.app.bean;

import java.util.List;

/**
 * Gson target of the old business-type request (Api.OLD_BUSINESS_TYPE, configuretOld.action):
 * {"ret": 0, "data": {"details": [...]}}. ret is 0 when the request went through, 1000 when the
 * business code was empty and 1001 when no configuration exists for it.
 */
public class BusinessBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The "data" object of one business; only its node list is read.
     */
    public static class DataBean {

        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * One node of "details". Its values are not read by any caller, which only passes the
         * list on, so no fields are mapped here.
         */
        public static class DetailsBean {
        }
    }
}
