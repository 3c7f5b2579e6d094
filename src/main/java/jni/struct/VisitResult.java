/*
 * One result item with item and result codes for a product and week order.
 */
package jni.struct;

/**
 * 
 * note : 즉석 알림장 학습결과
 */
public class VisitResult {
	public int seq;
	public int vr_seq;
	public int customer_no;
	public String product_code;
	public int week_order;
	public String report_item_code;
	public String report_result_code;
	public String regist_dt;
}
