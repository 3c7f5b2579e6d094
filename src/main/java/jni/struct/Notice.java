/*
 * Notice-board entry; top_yn and check_yn hold flags as strings, not booleans.
 */
package jni.struct;

/**
 * func : 공지사항
 * 
 */
public class Notice {
	
	public int	notice_seq;
	public String	title;
	public String	create_dt;
	public String	update_dt;
	public String	content_url;
	public String	date;
	public String	top_yn;
	public String	check_yn;
}
