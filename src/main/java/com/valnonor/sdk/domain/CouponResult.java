/*
 * A coupon list answer whose rows sit under c and then data. Each DataBean holds what
 * CouponAdapter shows: name, money and start_time as given, status to choose the button text, and
 * isNew for the "新" mark.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class CouponResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One coupon; status "1" once claimed. start_time "yyyy-MM-dd HH:mm:ss".
         */
        public static class DataBean {
            private String id;
            private String name;
            /**
             * Kept as text and shown as is, with no number parsing.
             */
            private String money;
            /**
             * Compared with "1" by CouponAdapter; any other value, null included, counts as
             * unclaimed.
             */
            private String status;
            private String start_time;
            public boolean isNew;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getStatus() {
                return status;
            }

            public String getStart_time() {
                return start_time;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setNew(boolean isNew) {
                this.isNew = isNew;
            }
        }
    }
}
