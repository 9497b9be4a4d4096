package com.xh.dingdongxuexi.vo.code.myqiandaocode;

/**
 * One sign-in of the user. id is the sign-in code's id that QianDaoCodeActivity looks up.
 */
public class MyQianDaoCodeList {
    private String id;
    //图片
    private String path;
    private String signTitle;
    //创建者
    private String createName;
    //签到日期
    private String signdate;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public String getCreateName() {
        return createName;
    }

    public String getSigndate() {
        return signdate;
    }
}
