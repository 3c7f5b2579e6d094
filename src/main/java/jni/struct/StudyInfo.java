package jni.struct;

import java.util.ArrayList;

/**
 * 
 * note : 교재 공부 및 리소스 리스트 (회차, 날짜, 공부 타입, 줄거리)
 */
public class StudyInfo {

	public String product_code;
	public String season_code;
	public String study_code;
	public String study_title;
	public int study_order;
	public int day_order;
	public int activity_type;
	public int study_type;
	public int goal_type;
	/**
	 * Not initialized here, so this stays null until assigned.
	 */
	public ArrayList<StudyResource> arrResource;

}
