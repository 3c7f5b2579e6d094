/*
 * Pairs a portfolio sequence number with the owning customer number.
 */
package jni.struct;

public class DeleteStudyPortfolio {
	public int pf_seq;
	public int customer_no;
}
