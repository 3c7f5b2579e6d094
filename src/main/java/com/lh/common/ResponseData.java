package com.lh.common;

/**
 * Response 전용 데이터
 */
public class ResponseData
{
	/**
	 * Stays null and result stays 0 until the response is filled in.
	 */
	public String[] message;
	public int result;
}
