package com.xh.dingdongxuexi.vo.code.codeinfo;

/**
 * The user behind a sign-in record; only the job title is shown.
 */
public class CodeInfoUser {
    //职位
    private String jobTitle;

    public String getJobTitle() {
        return jobTitle;
    }
}
