/*
 * Extends THomeWorkBase with a record's sound URL, id and photo URL plus paging values (current,
 * previous and next page, page size, total count and total pages). Every added field is a String.
 * Fields are declared among the accessors, and their placement has no effect.
 */
package com.quavidex.xxt.android.entiy;

public class THomeWorkRecordBase extends THomeWorkBase{
	private String soundurl;//语音url
	public String getSoundurl() {
		return soundurl;
	}
	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
	}
	private String homeworkid;//记录id
	private String photourl;//图片路径
	private String nextpage;//下一页
	public String getHomeworkid() {
		return homeworkid;
	}
	public void setHomeworkid(String homeworkid) {
		this.homeworkid = homeworkid;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public String getNextpage() {
		return nextpage;
	}
	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}
	public String getPreviouspage() {
		return previouspage;
	}
	public void setPreviouspage(String previouspage) {
		this.previouspage = previouspage;
	}
	/**
	 * Total count, page size and total pages are stored independently; nothing here computes one
	 * from the others. With totalcount "25" and pagesize "10", totalPage holds whatever was set,
	 * not "3". The paging values are text, so comparing or adding them needs parsing first.
	 */
	public String getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
	/**
	 * Note the casing: the getter is getTotalPage here but getTotalcount above, so name-based
	 * lookups must match each one exactly.
	 */
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	private String previouspage;//上一页
	private String totalcount;//总条数
	private String totalPage;//总页数
	private String updatetime;//更新时间
	private String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	private String currentpage; //当前页
	public String getCurrentpage() {
		return currentpage;
	}
	public void setCurrentpage(String currentpage) {
		this.currentpage = currentpage;
	}
	public String getPagesize() {
		return pagesize;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	private String pagesize; //每页条数
	 
	
	
	
}
