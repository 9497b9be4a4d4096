/*
 * Groups course data as one FirstDates entry plus a list of ListDtas entries, and both nested
 * static classes only store strings. Every field is public, so callers may read or write it
 * directly or through the matching getter and setter, which touch the same field. The class fills
 * in nothing itself, so fields stay null until set. No value is checked or converted, so counts,
 * flags, ids and times are all kept as text.
 */
package com.xh.dingdongxuexi.vo.course;

import java.util.List;

/**
 * 实体类
 */
public class AllCourse {

    /**
     * A single FirstDates entry kept apart from the list, and it is null until assigned.
     */
    public FirstDates first;

    /**
     * The setter stores the given list as is, so this is null rather than an empty list until
     * assigned.
     */
    public List<ListDtas> list;

    /**
     * Holds only a name string, with no id or other data.
     */
    public static class FirstDates{

        public String ecName;


        public String getEcName() {
            return ecName;
        }

        public void setEcName(String ecName) {
            this.ecName = ecName;
        }
    }

    /**
     * Every field is a String, including the ones that read as numbers, ids or flags, so callers
     * must parse the values themselves and handle null for any field never set.
     */
    public static class ListDtas{
        //浏览量
        public String browseVolume;
        public String ecId;
        public String ecName;
        public String ecLevel;
        public String photoPath;
        public String ecParentId;
        public String ecCourseId;
        public String ecCreateTime;
        //已读未读标志
        public String read;
        /**
         * ecRead is a field of its own, apart from read, and each has separate accessors, so
         * setting one leaves the other unchanged.
         */
        public String ecRead;
        //判断更新
        public String fresh;
        /**
         * Kept as raw text, and nothing here compares it with open or state.
         */
        public String pub;
        public String open;
        public String state;

        /**
         * Reads the states field, which is separate from state, so setStates and setState each
         * change only their own field.
         */
        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }

        /**
         * Declared after its accessors, and field order has no effect on how the class behaves.
         */
        public String states;
        public String ecOneStatus;//在线状态
        public String ecTwoStatus;//全程跟踪
        public String ecThreeStatus;//属于精品课程


        /**
         * Reads state only; the similarly named states field has its own pair of accessors.
         */
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getEcOneStatus() {
            return ecOneStatus;
        }

        public void setEcOneStatus(String ecOneStatus) {
            this.ecOneStatus = ecOneStatus;
        }

        public String getEcTwoStatus() {
            return ecTwoStatus;
        }

        public void setEcTwoStatus(String ecTwoStatus) {
            this.ecTwoStatus = ecTwoStatus;
        }

        public String getEcThreeStatus() {
            return ecThreeStatus;
        }

        public void setEcThreeStatus(String ecThreeStatus) {
            this.ecThreeStatus = ecThreeStatus;
        }

        public String getEcRead() {
            return ecRead;
        }

        public void setEcRead(String ecRead) {
            this.ecRead = ecRead;
        }

        public String getRead() {
            return read;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public String getFresh() {
            return fresh;
        }

        public void setFresh(String fresh) {
            this.fresh = fresh;
        }

        public String getPub() {
            return pub;
        }

        public void setPub(String pub) {
            this.pub = pub;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getEcId() {
            return ecId;
        }

        public void setEcId(String ecId) {
            this.ecId = ecId;
        }

        public String getEcName() {
            return ecName;
        }

        public void setEcName(String ecName) {
            this.ecName = ecName;
        }

        public String getEcLevel() {
            return ecLevel;
        }

        public void setEcLevel(String ecLevel) {
            this.ecLevel = ecLevel;
        }

        public String getEcParentId() {
            return ecParentId;
        }

        public void setEcParentId(String ecParentId) {
            this.ecParentId = ecParentId;
        }

        public String getEcCourseId() {
            return ecCourseId;
        }

        public void setEcCourseId(String ecCourseId) {
            this.ecCourseId = ecCourseId;
        }

        public String getEcCreateTime() {
            return ecCreateTime;
        }

        public void setEcCreateTime(String ecCreateTime) {
            this.ecCreateTime = ecCreateTime;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        /**
         * Returns the raw string with no number parsing, so a caller sorting by views must convert
         * it first.
         */
        public String getBrowseVolume() {
            return browseVolume;
        }

        public void setBrowseVolume(String browseVolume) {
            this.browseVolume = browseVolume;
        }
    }
}
