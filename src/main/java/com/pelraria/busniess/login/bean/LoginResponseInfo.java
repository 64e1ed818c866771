/*
 * Mirrors the nested reply for Gson. The top level carries code, message and data; data carries
 * the tokens and flags; userinfo carries the account ids and one InfoBean per platform. Fields
 * have getters only, so their values come solely from parsing. Gson matches reply keys to field
 * names, so renaming a field breaks that match. Any key missing from the reply leaves its field
 * null.
 */
package com.pelraria.busniess.login.bean;

import java.util.List;

/**
 * Reply of the login, bind and refresh endpoints, parsed by Gson. Every value is read as a string;
 * code "0" is success.
 */
public class LoginResponseInfo {

    /**
     * code is a String, so it is compared with equals; == would compare references, not text.
     */
    private String code;
    private String message;
    /**
     * data stays null when the reply has no data object. Check it before reaching login_token or
     * userinfo.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The flags are strings too, so test them by text. For example,
         * "1".equals(getFirst_login()) also copes with a null value.
         */
        private String login_token;
        private String tsid;
        private String invite_code;
        /**
         * "1" on the account's first login.
         */
        private String first_login;
        /**
         * "1" once the account has been invited.
         */
        private String have_invited;
        private UserinfoBean userinfo;

        public String getLogin_token() {
            return login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getFirst_login() {
            return first_login;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {

            private String accid;
            private String mid;
            private String mobile;
            /**
             * One entry per platform the account logs in with.
             */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * Returns the parsed list itself. It is null when the reply omits info, so check it
             * before iterating.
             */
            public List<InfoBean> getInfo() {
                return info;
            }

            public static class InfoBean {

                /**
                 * 0 visitor, 1 phone, 2 WeChat.
                 */
                private String usertype;
                private String sex;
                private String nickname;
                private String figureurl;
                private String accountname;
                /**
                 * createtime is kept as the raw reply string; no date parsing happens here.
                 */
                private String createtime;

                public String getUsertype() {
                    return usertype;
                }

                public String getSex() {
                    return sex;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
