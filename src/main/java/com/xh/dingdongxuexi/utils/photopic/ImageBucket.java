package com.xh.dingdongxuexi.utils.photopic;

import java.util.List;

/**
 * 类名：图片分组
 */
public class ImageBucket {
    // 图片数量
    public int count = 0;
    //文件夹的名字
    public String bucketName;
    //文件夹下的图片
    public List<ImageItem> imageList;
}
