/*
 * Sub-account answer: c lists the rows, each giving only the username and nickname that
 * TrumpAdapter shows.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The user's sub-accounts.
 */
public class FloatTrumpetResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String username;
        private String nickname;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
