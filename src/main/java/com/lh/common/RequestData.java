package com.lh.common;

/**
 * Request 전용 데이터
 *
 * isAuto는 Constants의 Yes 또는 No String값을 가진다.
 */
public class RequestData {
	public String pointPeriod;
	public String userName;
	public String userBirth;
	public String pushYN;
	public String pointStartTime;
	public String deviceToken;
	public String pointEndTime;
	public String accountId;
	public String device;
	public String accountPwd;

	/**
	 * Numeric IDs default to 0 and strings to null until set.
	 */
	public int categoryID;
	public int lectureID;

	public String secretToken;

	public String uuid;

	/**
	 * Defaults to Constants.No ("N").
	 */
	public String isAuto = Constants.No;
}
