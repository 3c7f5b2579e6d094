package jni.struct;

/**
 * func : 교재 배송 조회 정보
 * 
 */
public class Delivery {
	public int customer_no;
	public String 	product_no;
	public String 	product_name;
	public String 	product_code;
	public String 	product_kind;
	/**
	 * status is a plain int; no enum here defines its values.
	 */
	public int status;
}
