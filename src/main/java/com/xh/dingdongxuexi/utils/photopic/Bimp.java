package com.xh.dingdongxuexi.utils.photopic;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片：创建/修改签到码、相册选择和预览界面共用的图片路径列表（最多7张）
 */
public class Bimp {
	// 已选图片的本地路径
	public static List<String> drr = new ArrayList<String>();
}
