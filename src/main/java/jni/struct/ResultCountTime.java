package jni.struct;

/**
 * 
 * note : 전체(일/주)학습(시작횟수/시간), 마지막 학습시간
 */
public class ResultCountTime {
	/**
	 * Explicit zeros match the int default; an unfilled result reads as zero.
	 */
	public int totalCount = 0;
	public int totalStudyTime = 0;
	public int lastStudyTime = 0;

}
