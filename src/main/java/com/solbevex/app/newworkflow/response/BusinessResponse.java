/*
 * Read-only targets for the configuration JSON: each BusinessResponse holds its nodes in details
 * as NodeResponse objects, filled by the Gson converter matching JSON keys to field names. There
 * are no setters, so values come only from parsing, and absent keys leave fields null, 0 or false.
 */
package com.solbevex.app.newworkflow.response;

import java.util.List;

/**
 * One business of the configuration:
 * {"id", "businessCode", "businessName", "beCareful", "details": [nodes]}.
 */
public class BusinessResponse {

    private String id;
    private String businessCode;
    private String businessName;
    private String beCareful;
    /**
     * Null when the JSON has no details key, so callers that iterate it need a null check.
     */
    private List<NodeResponse> details;

    public String getId() {
        return id;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBeCareful() {
        return beCareful;
    }

    public List<NodeResponse> getDetails() {
        return details;
    }

    /**
     * One node of the template:
     * {"id", "configureId", "name", "nodeCode", "nodeType", "nodeAttribute": {...}, "isauditing",
     * "ismust", "isremark", "barrage", "orderBy"}.
     */
    public static class NodeResponse {

        private String id;
        private String configureId;
        private String name;
        private String nodeCode;
        /**
         * Primitive int, so a missing nodeType parses as 0, which cannot be told apart from an
         * explicit 0.
         */
        private int nodeType;
        private NodeAttributeResponse nodeAttribute;
        /**
         * The getters isauditing, ismust and isremark keep the field names exactly. Each flag
         * reads false when the JSON omits it.
         */
        private boolean isauditing;
        private boolean ismust;
        private boolean isremark;
        private String barrage;
        /**
         * Matches OrderRemarkRresponse.orderBy, which links a node to its check result. It reads 0
         * when absent.
         */
        private int orderBy;

        public String getId() {
            return id;
        }

        public String getConfigureId() {
            return configureId;
        }

        public String getName() {
            return name;
        }

        public String getNodeCode() {
            return nodeCode;
        }

        public int getNodeType() {
            return nodeType;
        }

        public NodeAttributeResponse getNodeAttribute() {
            return nodeAttribute;
        }

        public boolean isauditing() {
            return isauditing;
        }

        public boolean ismust() {
            return ismust;
        }

        public boolean isremark() {
            return isremark;
        }

        public String getBarrage() {
            return barrage;
        }

        public int getOrderBy() {
            return orderBy;
        }
    }
}
