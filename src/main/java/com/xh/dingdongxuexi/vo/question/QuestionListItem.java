package com.xh.dingdongxuexi.vo.question;

/**
 * One question of AllQuestionList.problemAllList or MyQuestionList.problemList. The answer count
 * is text, shown as it is.
 */
public class QuestionListItem {
    private String id;
    private String title;
    //提问人
    private String createUser;
    private String createDate;
    private String answerCount;
    //头像
    private String userImg;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public String getUserImg() {
        return userImg;
    }
}
