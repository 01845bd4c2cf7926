/*
 * Declares five int constants, 1 through 5, for callers to compare against; the class itself holds
 * no state.
 */
package com.quavidex.xxt.android.entiy;

/**
 * 名称：发送过来的短信数据 
 * */
public class SMS {
	

	
	public static final int PERSONAL_SMS = 1;//个人短信
	public static final int CLASS_SMS = 2;//班级短信
	public static final int TEACHER_SMS = 3;//教师短信
	public static final int SCHOOL_SMS = 4;//校内短信
	
	

	
	public static final int INBOX_SMS = 5;
	
 

}
