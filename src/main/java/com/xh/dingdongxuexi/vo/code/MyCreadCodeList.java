/*
 * Holds six string fields for one QR code entry. Each field is read and written through a matching
 * getter and setter, with no checks or conversion. Anything unset stays null.
 */
package com.xh.dingdongxuexi.vo.code;

public class MyCreadCodeList {
    private String qrcodepath;
    /**
     * Kept as text, not parsed, so any date format passes through unchanged.
     */
    private String startDate;
    private String signTitle;
    private String createBy;
    /**
     * Stored as a string even though its name suggests a number.
     */
    private String userNum;
    private String qrcodeId;

    public String getQrcodepath() {
        return qrcodepath;
    }

    public void setQrcodepath(String qrcodepath) {
        this.qrcodepath = qrcodepath;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public void setSignTitle(String signTitle) {
        this.signTitle = signTitle;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getQrcodeId() {
        return qrcodeId;
    }

    public void setQrcodeId(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }
}
