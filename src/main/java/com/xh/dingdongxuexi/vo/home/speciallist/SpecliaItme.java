/*
 * Pairs one SpecialDatas header with a list of ScListDatas entries, and both are nested static
 * classes of string fields. Each field is public and also has a getter and setter that read and
 * write that same field. No method derives or checks a value, and every field starts out as null.
 */
package com.xh.dingdongxuexi.vo.home.speciallist;

import java.util.List;

public class SpecliaItme {

	/**
	 * The header entry holds a picture, a title, an explanation and a push time, and it is null
	 * until assigned.
	 */
	public SpecialDatas special;

	/**
	 * Null until assigned, not an empty list.
	 */
	public List<ScListDatas> scList;

	/**
	 * No method here looks at send_type to choose between contendId and paperid, so callers must
	 * make that choice themselves.
	 */
	public static class ScListDatas{
		public String open;
		public String pub;
		public String state;
		public String browseVolume;//浏览量
		public String read;//阅读量
		/**
		 * status sits alongside state and each has its own accessors, so setting one does not
		 * change the other.
		 */
		public String status;
		public String contendId;//频道或试卷id
		public String paperid;
		public String id;//唯一标识
		public String title;//标题
		public String photoPath;//图片
		public String createtime;
		public String send_type;//结束的类型 通频道id1 或者 试卷id0

		public String getOpen() {
			return open;
		}

		public void setOpen(String open) {
			this.open = open;
		}

		public String getPub() {
			return pub;
		}

		public void setPub(String pub) {
			this.pub = pub;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getBrowseVolume() {
			return browseVolume;
		}

		public void setBrowseVolume(String browseVolume) {
			this.browseVolume = browseVolume;
		}

		public String getRead() {
			return read;
		}

		public void setRead(String read) {
			this.read = read;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Returns the raw contendId string without checking send_type.
		 */
		public String getContendId() {
			return contendId;
		}

		public void setContendId(String contendId) {
			this.contendId = contendId;
		}

		public String getPaperid() {
			return paperid;
		}

		public void setPaperid(String paperid) {
			this.paperid = paperid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		/**
		 * Keeps the field name as it stands, so the accessor pair is getSend_type and
		 * setSend_type.
		 */
		public String getSend_type() {
			return send_type;
		}

		public void setSend_type(String send_type) {
			this.send_type = send_type;
		}
	}

	/**
	 * Unlike SpecialList.Datas, this class has no id, belongs or views field.
	 */
	public static class SpecialDatas{

		public String spPictureUrl;
		public String spTitle;
		public String spExplain;
		public String spPushTime;

		public String getSpTitle() {
			return spTitle;
		}

		public void setSpTitle(String spTitle) {
			this.spTitle = spTitle;
		}

		public String getSpPictureUrl() {
			return spPictureUrl;
		}

		public void setSpPictureUrl(String spPictureUrl) {
			this.spPictureUrl = spPictureUrl;
		}

		public String getSpExplain() {
			return spExplain;
		}

		public void setSpExplain(String spExplain) {
			this.spExplain = spExplain;
		}

		public String getSpPushTime() {
			return spPushTime;
		}

		public void setSpPushTime(String spPushTime) {
			this.spPushTime = spPushTime;
		}
	}

}
