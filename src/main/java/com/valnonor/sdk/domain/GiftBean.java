/*
 * A gift pack row for GiftAdapter, which shows name and content, reads status to pick claim or
 * copy, and shows the "新" mark from isNew, set by setNew.
 */
package com.valnonor.sdk.domain;

/**
 * One gift pack. status "1": already claimed, code holds its code. start_time in seconds.
 */
public class GiftBean {
    private String id;
    private String name;
    private String content;
    private String status;
    private String code;
    /**
     * A long of seconds, unlike the text times of events and coupons; multiply by 1000 for Java
     * milliseconds.
     */
    private long start_time;
    public boolean isNew;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public long getStart_time() {
        return start_time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
