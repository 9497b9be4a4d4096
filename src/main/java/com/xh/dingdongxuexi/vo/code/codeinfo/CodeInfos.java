/*
 * Reply model for one sign-in code's details. The Info object under responseParams holds the event
 * data, and its signRecordDetails list holds one entry per user who signed in.
 */
package com.xh.dingdongxuexi.vo.code.codeinfo;

import java.util.List;

/**
 * 签到码详情 (CODEINFO): the event and who has signed in.
 */
public class CodeInfos {
    /**
     * Null if the reply has no responseParams.
     */
    private Info responseParams;

    public Info getResponseParams() {
        return responseParams;
    }

    /**
     * Dates are plain strings such as "yyyy-MM-dd HH:mm".
     */
    public static class Info {
        //活动名称
        private String signTitle;
        private String startDate;
        private String endDate;
        //创建者
        private String createName;
        private String createDate;
        //二维码图片
        private String qrcodePath;
        //已签到的人
        private List<CodeInfoUserItem> signRecordDetails;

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

        public String getCreateDate() {
            return createDate;
        }

        public String getQrcodePath() {
            return qrcodePath;
        }

        /**
         * Null when the reply omits signRecordDetails, so callers check it before iterating.
         */
        public List<CodeInfoUserItem> getSignRecordDetails() {
            return signRecordDetails;
        }
    }
}
