/*
 * Holds four text fields of the about reply behind getters only; with no setters or constructor,
 * values reach these private fields only by reflection.
 */
package com.xh.dingdongxuexi.vo.user;

/**
 * 关于我们 (GUANYUWOMEN), the same reply as the version check.
 */
public class AboutInfo {
    private String productName;
    private String organName;
    private String android_versionNum;
    private String contact;

    public String getProductName() {
        return productName;
    }

    public String getOrganName() {
        return organName;
    }

    public String getAndroid_versionNum() {
        return android_versionNum;
    }

    public String getContact() {
        return contact;
    }
}
