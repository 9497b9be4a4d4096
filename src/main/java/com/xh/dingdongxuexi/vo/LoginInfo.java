/*
 * Reply model for a login or a user query. The user object is read from responseParams, and every
 * value is reached only through getters.
 */
package com.xh.dingdongxuexi.vo;

/**
 * 用户信息. The login and the user query (queryempcode) both answer with the user under
 * responseParams.
 */
public class LoginInfo {
    /**
     * Stays null when the reply carries no responseParams, so callers check it before reading the
     * user.
     */
    private User responseParams;

    public User getResponseParams() {
        return responseParams;
    }

    /**
     * Every field is a plain string, the points (userIntegral) included.
     */
    public static class User {
        private String id;
        private String belongs;
        private String alia;
        private String userName;
        private String empcode;
        //是否可以回答问题
        private String isanswer;
        private String isMake;
        private String email;
        private String mobilePhone;
        //头像
        private String userImg;
        //积分
        private String userIntegral;

        public String getId() {
            return id;
        }

        public String getBelongs() {
            return belongs;
        }

        public String getAlia() {
            return alia;
        }

        public String getUserName() {
            return userName;
        }

        public String getEmpcode() {
            return empcode;
        }

        public String getIsanswer() {
            return isanswer;
        }

        public String getIsMake() {
            return isMake;
        }

        public String getEmail() {
            return email;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getUserImg() {
            return userImg;
        }

        /**
         * Points come back as text, so a caller that needs a number must parse it and handle empty
         * or non-numeric values.
         */
        public String getUserIntegral() {
            return userIntegral;
        }
    }
}
