package com.xh.dingdongxuexi.vo;

/**
 * 课程页面 jsObj.jsMethod / jsObj.jsPdf 传来的附件信息 (json).
 */
public class DownLoad {
    //文件地址
    private String filepath;
    //文件名
    private String filename;
    //保存的文件标题
    private String filetitle;

    public String getFilepath() {
        return filepath;
    }

    public String getFilename() {
        return filename;
    }

    public String getFiletitle() {
        return filetitle;
    }
}
