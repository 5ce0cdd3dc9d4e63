package com.valnonor.sdk.domain;

/**
 * a: 1 when the user's real name is verified, then c holds the name and the ID card number.
 */
public class AuthResult {
    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String realname;
        private String id_card;

        public String getRealname() {
            return realname;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
