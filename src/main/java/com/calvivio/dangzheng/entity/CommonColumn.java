/*
 * Holds one column row in fields that setters fill and getters read, with no checks or logic. The
 * fields carry the names of BusinessDataBase's column_list columns. columnId and parentId are held
 * as strings, while that table declares them INTEGER.
 */
package com.calvivio.dangzheng.entity;

/**
 * One column (menu) row, as CommonColumnUtils reads it.
 */
public class CommonColumn {
	private String columnId;
	private String columnName;
	private String parentId;
	private String imgUrl;
	/**
	 * isShow, atype, isreview, isshare and iscollect are ints, like their INTEGER columns; no
	 * range is enforced here.
	 */
	private int isShow;
	private String typeid;
	/**
	 * An int, as the table's INTEGER timeStamp column.
	 */
	private int timeStamp;
	private String areacode;
	private String remoteid;
	private int atype;
	private int isreview;
	private int isshare;
	private int iscollect;
	private String dataurl;
	private String description;
	/**
	 * Same name and int type as PullRefreshListFragmentImpl's "isLun" argument, where 1 puts the
	 * head gallery over the list.
	 */
	private int isLun;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getRemoteid() {
		return remoteid;
	}

	public void setRemoteid(String remoteid) {
		this.remoteid = remoteid;
	}

	public void setAtype(int atype) {
		this.atype = atype;
	}

	public void setIsreview(int isreview) {
		this.isreview = isreview;
	}

	public void setIsshare(int isshare) {
		this.isshare = isshare;
	}

	public int getIscollect() {
		return iscollect;
	}

	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	public String getDataurl() {
		return dataurl;
	}

	public void setDataurl(String dataurl) {
		this.dataurl = dataurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsLun() {
		return isLun;
	}

	public void setIsLun(int isLun) {
		this.isLun = isLun;
	}
}
