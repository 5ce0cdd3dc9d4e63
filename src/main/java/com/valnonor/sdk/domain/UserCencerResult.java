/*
 * Answer of getMainData, filled from JSON by field name since it has no setters: c holds the game
 * name and the user's nickname and avatar.
 */
package com.valnonor.sdk.domain;

/**
 * The float window's main page; d above 0 shows its btn_1.
 */
public class UserCencerResult {
    private int d;
    private CBean c;

    public int getD() {
        return d;
    }

    public CBean getC() {
        return c;
    }

    /**
     * Game-level part of the answer; uinfo holds the user's own fields.
     */
    public static class CBean {
        private String gamename;
        private UinfoBean uinfo;

        public String getGamename() {
            return gamename;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public static class UinfoBean {
            private String nicename;
            private String avatar;

            public String getNicename() {
                return nicename;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
