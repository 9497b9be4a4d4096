package com.xh.dingdongxuexi.vo.home.belongsbanner;

import java.util.List;

/**
 * 首页 (HOMEPAGE) 的 responseParams: 轮播图, 消息数, 专题, 最近的考试和课程, 推荐问题.
 * The lists are public fields and stay null when the reply leaves them out.
 */
public class BelongsBanner {

	//轮播图
	public List<Datas> newspushList;

	//未读消息数, "0" 隐藏角标
	public String messageCounts;

	//首页专题图片, 最多三个
	public List<SpecialPositionDatas> specialPositionList;

	//最近的考试或问卷
	public List<LaterlyDatas> laterlyExm;

	//最近的课程
	public List<LaterlyDatas> laterlyCourse;

	//推荐问题
	public List<ProblemAllListDatas> problemAllList;

	/**
	 * 轮播图. An empty pnOriginalId means the picture opens nothing.
	 */
	public static class Datas {
		public String pnPictureUrl;
		public String pnTitle;
		//消息内容id
		public String pnOriginalId;

		public String getPnPictureUrl() {
			return pnPictureUrl;
		}

		public String getPnTitle() {
			return pnTitle;
		}

		public String getPnOriginalId() {
			return pnOriginalId;
		}
	}

	/**
	 * 专题位置.
	 */
	public static class SpecialPositionDatas {
		public String spId;
		public String esPictureUrl;
		public String esTitle;

		public String getSpId() {
			return spId;
		}

		public String getEsPictureUrl() {
			return esPictureUrl;
		}

		public String getEsTitle() {
			return esTitle;
		}
	}

	/**
	 * 最近的考试或课程. type "3" 考试, otherwise 问卷; read "0" 已读.
	 */
	public static class LaterlyDatas {
		public String title;
		public String startTime;
		public String read;
		public String type;
		public String open;
		public String pub;
		//内容id
		public String sendContendId;
		//试卷id
		public String paperid;
		public String roid;

		public String getTitle() {
			return title;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getRead() {
			return read;
		}

		public String getType() {
			return type;
		}

		public String getOpen() {
			return open;
		}

		public String getPub() {
			return pub;
		}

		public String getSendContendId() {
			return sendContendId;
		}

		public String getPaperid() {
			return paperid;
		}

		public String getRoid() {
			return roid;
		}
	}

	/**
	 * 推荐问题.
	 */
	public static class ProblemAllListDatas {
		public String id;
		public String title;
		public String userImg;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getUserImg() {
			return userImg;
		}
	}
}
