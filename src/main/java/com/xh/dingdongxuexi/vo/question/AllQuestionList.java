/*
 * Mutable holder for a list of QuestionListItem entries plus several count values and a boolean
 * result. Each accessor only reads or writes one field, and the setter stores the list reference
 * exactly as it is given.
 */
package com.xh.dingdongxuexi.vo.question;

import java.util.List;

public class AllQuestionList {
    private List<QuestionListItem> problemAllList;
    /**
     * The counts are kept as Strings, so callers must parse them. Nothing here checks that they
     * are numeric or that they agree with the size of the list.
     */
    private String taskCount;
    private String problemCount;
    private String problemAllCount;
    private String problemMyCount;
    /**
     * Defaults to false until setResult is called.
     */
    private boolean result;

    public List<QuestionListItem> getProblemAllList() {
        return problemAllList;
    }

    public void setProblemAllList(List<QuestionListItem> problemAllList) {
        this.problemAllList = problemAllList;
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

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
