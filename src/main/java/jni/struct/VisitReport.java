/*
 * Visit report record that holds the linked users and a list of VisitResult entries.
 */
package jni.struct;

import java.util.ArrayList;

/**
 * func : 즉석 알림장 리스트
 * 
 * 
 */
public class VisitReport {
	public int seq;
	public int customer_no;
	public int teacher_no;
	public String visit_dt;
	public int schedule_type;
	public String product_code;
	public String season_code;
	public int week_order;
	public String message;
	public int upload_seq;
	public String upload_dt;
	public String regist_dt;
	public ArrayList<UserInfo> user_info_arr;
	public ArrayList<VisitResult> arrResult;
	public String result_message;
	
	/**
	 * Both lists start empty, so callers can append without null checks.
	 */
	public VisitReport() {
		user_info_arr = new ArrayList<UserInfo>();
		arrResult = new ArrayList<VisitResult>();
	}
}
