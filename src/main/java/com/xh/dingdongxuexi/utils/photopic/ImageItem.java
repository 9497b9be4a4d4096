package com.xh.dingdongxuexi.utils.photopic;

import java.io.Serializable;

/**
 * 类名：图片实体类
 */
public class ImageItem implements Serializable {

    //图片的id
    public String imageId;
    //图片的路径
    public String imagePath;
    //缩略图的路径
    public String thumbnailPath;
    //是否被选中
    public boolean isSelected = false;
}
