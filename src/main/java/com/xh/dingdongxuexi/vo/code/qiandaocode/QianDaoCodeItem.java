package com.xh.dingdongxuexi.vo.code.qiandaocode;

import java.util.List;

/**
 * 签到码 (CODE, CODEID, CODEINFO as read by UpdateCodeActivity): the event and its pictures.
 * signState "0" means the user has already signed in.
 */
public class QianDaoCodeItem {
    private String id;
    private String signTitle;
    private String startDate;
    private String endDate;
    private String createName;
    private String createBy;
    private String signState;
    //活动图片
    private List<Record> signAttList;

    public String getId() {
        return id;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getSignState() {
        return signState;
    }

    public List<Record> getSignAttList() {
        return signAttList;
    }

    /**
     * 一张活动图片.
     */
    public static class Record {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
