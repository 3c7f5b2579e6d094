/*
 * Study resource record that links a resource code to its study and product codes.
 */
package jni.struct;

/**
 * 
 * note : 교재 리소스 리스트
 */
public class StudyResource {
	public String resource_code;
	public String study_code;
	public String product_code;
	public String content;
	public String resource_image;
	public String resource_voice;
	public String resource_movie;
}
