package com.xh.dingdongxuexi.vo.question.questioninfo;

/**
 * The question itself, first entry of ResponseParams.problemList. isAsk "1" means the user has
 * already asked the same question (已同问).
 */
public class ProBlemList {
    private String title;
    private String userName;
    private String createDate;
    private String userImg;
    private String isAsk;

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getIsAsk() {
        return isAsk;
    }
}
