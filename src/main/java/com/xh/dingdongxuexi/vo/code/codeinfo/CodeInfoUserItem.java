/*
 * Holds one sign record: the date, location, signer id and signer name as strings, plus a nested
 * CodeInfoUser object. The accessors pass the values through unchanged.
 */
package com.xh.dingdongxuexi.vo.code.codeinfo;

public class CodeInfoUserItem {
    private String signDate;
    /**
     * Kept separately from signUserId and signUser, and nothing here keeps the three consistent.
     */
    private CodeInfoUser user;
    private String signUserId;
    private String signUser;
    private String location;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public CodeInfoUser getUser() {
        return user;
    }

    public void setUser(CodeInfoUser user) {
        this.user = user;
    }

    public String getSignUserId() {
        return signUserId;
    }

    public void setSignUserId(String signUserId) {
        this.signUserId = signUserId;
    }

    public String getSignUser() {
        return signUser;
    }

    public void setSignUser(String signUser) {
        this.signUser = signUser;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
