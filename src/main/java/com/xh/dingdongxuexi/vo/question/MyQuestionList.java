/*
 * Mutable holder for a problemList of QuestionListItem entries and four count values. Unlike
 * AllQuestionList, it has no boolean result field.
 */
package com.xh.dingdongxuexi.vo.question;

import java.util.List;

public class MyQuestionList {
    /**
     * The setter stores the list reference and the getter returns that same reference, so a caller
     * that changes the list also changes what this object holds.
     */
    private List<QuestionListItem> problemList;
    /**
     * The counts are Strings with no numeric check, so parse them before doing arithmetic.
     */
    private String taskCount;
    private String problemCount;
    private String problemAllCount;
    private String problemMyCount;

    public List<QuestionListItem> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<QuestionListItem> problemList) {
        this.problemList = problemList;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(String problemCount) {
        this.problemCount = problemCount;
    }

    public String getProblemAllCount() {
        return problemAllCount;
    }

    public void setProblemAllCount(String problemAllCount) {
        this.problemAllCount = problemAllCount;
    }

    public String getProblemMyCount() {
        return problemMyCount;
    }

    public void setProblemMyCount(String problemMyCount) {
        this.problemMyCount = problemMyCount;
    }
}
