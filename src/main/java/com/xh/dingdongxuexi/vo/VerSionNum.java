/*
 * Holds a response whose responseParams carries contact, organization and product names, plus
 * separate iOS and Android version strings. Every value is a plain string with a getter and setter
 * that do no checks.
 */
package com.xh.dingdongxuexi.vo;

public class VerSionNum {
    /**
     * Public, yet it also has accessors; it stays null until it is set.
     */
    public Info responseParams;

    public Info getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(Info responseParams) {
        this.responseParams = responseParams;
    }

    /**
     * Static nested, so an Info can be created without a VerSionNum instance.
     */
    public static class Info{
       private String contact;
       private String organName;
       private String productName;
       /**
        * The version numbers are kept as text, and nothing here compares them numerically.
        */
       private String ios_versionNum;
       private String android_versionNum;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getOrganName() {
            return organName;
        }

        public void setOrganName(String organName) {
            this.organName = organName;
        }

        public String getIos_versionNum() {
            return ios_versionNum;
        }

        public void setIos_versionNum(String ios_versionNum) {
            this.ios_versionNum = ios_versionNum;
        }

        public String getAndroid_versionNum() {
            return android_versionNum;
        }

        public void setAndroid_versionNum(String android_versionNum) {
            this.android_versionNum = android_versionNum;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }
    }
}
