/*
 * Result holder for a study detail view; activityStudyTime is a string, while the other times are
 * ints.
 */
package jni.struct;

/**
 * 
 * note : 전체학습 상세보기
 */
public class ResultStudyDetailInfo {
	public String study_title;
	public int curStudyOrder;
	public int week1StudyTime;
	public int week2StudyTime;
	public int averageStudyCount;

	public int curDayOrder;
	public int dayOfStudyCount;
	public int dayOfStudyTime;
	public String activityStudyTime;
	
	public int totalStudyCount;
	public int todayStudyCount;
	public int totalStudyTime;
}
