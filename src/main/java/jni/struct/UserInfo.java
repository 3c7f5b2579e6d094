/*
 * Links a user number to a customer number, plus p_name.
 */
package jni.struct;

public class UserInfo {
	public int user_no;
	public int customer_no;
	public String p_name;
}
