/*
 * One page of events: now_page and total_page place the page among all pages, and lists holds its
 * rows. Each row carries the title and date EventAdapter shows, and an isNew flag that setNew sets
 * for its "新" mark.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of events.
 */
public class ActivityResult {
    private int now_page;
    private int total_page;
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * post_date "yyyy-MM-dd HH:mm:ss".
     */
    public static class ListsBean {
        private String post_title;
        private String post_date;
        private String openurl;
        public boolean isNew;

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getOpenurl() {
            return openurl;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }
}
