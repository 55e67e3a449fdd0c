/*
 * Pairs an image resource id with a bank name and a person type; a static factory returns three
 * fixed entries that all use the launcher icon.
 */
package com.solbevex.app.workflow.bean;

import com.solbevex.app.R;

import java.util.ArrayList;
import java.util.List;

public class Search {

        public int resId;
        public String bankName;
        public String personType;

        public Search(int resId, String bankName, String personType) {
            this.resId = resId;
            this.bankName = bankName;
            this.personType = personType;
        }

        /** 静态工厂方法 */
        public static List<Search> getSearchs() {

            // A fresh list is built on every call, so a caller can change it without affecting
            // other callers.
            List<Search> list = new ArrayList<Search>();
            list.add(new Search(R.mipmap.ic_launcher, "中国农业银行","个人开户"));
            list.add(new Search(R.mipmap.ic_launcher, "中国交通银行","个人开户"));
            list.add(new Search(R.mipmap.ic_launcher, "中国工商银行","个人开户"));
            return list;
        }

}
