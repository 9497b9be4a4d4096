/*
 * Mutable holder for one answer entry, with thirteen String fields covering identifiers, content,
 * state, author details, counts and a creation date. Every accessor simply reads or writes its own
 * field. Nothing ties the fields together or checks their format.
 */
package com.xh.dingdongxuexi.vo.question.questioninfo;

public class ProBlemAnwersList {
    /**
     * id and answerid are kept as separate fields, and nothing here requires them to match.
     */
    private String id;
    /**
     * proid is stored as given, with no check that it refers to any ProBlemList entry.
     */
    private String proid;
    private String answerContent;
    private String answerState;
    /**
     * The field name anserBy is also the bean property name behind its getter and setter, so
     * renaming it changes the accessor names.
     */
    private String anserBy;
    private String topPerson;
    /**
     * topCount and zan are Strings, so any numeric use needs parsing, which can fail on
     * non-numeric text.
     */
    private String topCount;
    private String markStatus;
    /**
     * createDate is held as raw text, with no date parsing or format check.
     */
    private String createDate;
    private String anwerUserIMG;
    private String anwerUserName;
    private String zan;
    private String answerid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerState() {
        return answerState;
    }

    public void setAnswerState(String answerState) {
        this.answerState = answerState;
    }

    public String getAnserBy() {
        return anserBy;
    }

    public void setAnserBy(String anserBy) {
        this.anserBy = anserBy;
    }

    public String getTopPerson() {
        return topPerson;
    }

    public void setTopPerson(String topPerson) {
        this.topPerson = topPerson;
    }

    public String getTopCount() {
        return topCount;
    }

    public void setTopCount(String topCount) {
        this.topCount = topCount;
    }

    public String getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAnwerUserIMG() {
        return anwerUserIMG;
    }

    public void setAnwerUserIMG(String anwerUserIMG) {
        this.anwerUserIMG = anwerUserIMG;
    }

    public String getAnwerUserName() {
        return anwerUserName;
    }

    public void setAnwerUserName(String anwerUserName) {
        this.anwerUserName = anwerUserName;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }
}
