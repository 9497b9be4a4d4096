package com.xh.dingdongxuexi.vo.examin;

import java.util.List;

/**
 * 考试/问卷列表 (FIXEDLIST) 与首页搜索 (HOMEPAGESEARCH) 共用的 responseParams. Each reply fills
 * only its own list, so the other one stays null.
 */
public class CourseList {

	//考试、问卷列表
	public List<datas> courseList;

	//首页搜索结果
	public List<datas> homeSearchList;

	/**
	 * One row. type: "1" 课程, "2" 问卷, "3" 考试; state "3" 已暂停, "4" 已过期; read "0" 已读.
	 * Every value is a String.
	 */
	public static class datas {
		public String type;
		public String title;
		public String start_time;
		public String createTime;
		//浏览量
		public String browseVolume;
		//已读未读标志
		public String read;
		public String state;
		public String photoPath;
		//试卷id
		public String paperid;
		public String open;
		public String pub;
		//内容id
		public String scId;
		public String roid;

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getBrowseVolume() {
			return browseVolume;
		}

		public String getRead() {
			return read;
		}

		public String getState() {
			return state;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public String getPaperid() {
			return paperid;
		}

		public String getOpen() {
			return open;
		}

		public String getPub() {
			return pub;
		}

		public String getScId() {
			return scId;
		}

		public String getRoid() {
			return roid;
		}
	}
}
