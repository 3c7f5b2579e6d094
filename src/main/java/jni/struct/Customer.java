/*
 * Plain data holder for a member record, with public fields and a list of UserInfo entries linked
 * to the member.
 */
package jni.struct;

import java.util.ArrayList;

/**
 * func : 회원정보
 * 
 *
 */
public class Customer {
	public int customer_no;
	public String name;
	public String contact;
	public int age;
	public boolean gender;
	public String p_name;
	public int user_no;
	public String profile_url;
	public String remain_addr;
	public int teacher_no;
	public int upload_seq;
	public ArrayList<UserInfo> user_info_arr;
}
