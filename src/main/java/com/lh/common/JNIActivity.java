/*
 * Base activity that loads two native libraries when the class is initialized. It declares native
 * entry points for study lists and resources, diary and week data, notices, visit reports,
 * portfolio hearts and sharing, message chat, customers and book codes. Results come back either
 * as JSON strings or as lists of jni.struct objects. Several calls only set a value on the native
 * side, such as JNISetCurrentIndex, JNISetWeekOffset and JNISetCurrentSeasonCode, and take effect
 * only through later native getters. The only Java logic, JNI_StudyResourceList, wraps the static
 * StudyList call.
 */
package com.lh.common;

import android.util.Log;

import com.lh.framework.BasicActivity;

import java.util.ArrayList;

import jni.struct.Customer;
import jni.struct.Enums;
import jni.struct.MessageChat;
import jni.struct.Notice;
import jni.struct.Portfolio;
import jni.struct.StudyInfo;
import jni.struct.StudyResource;
import jni.struct.VisitReport;

public class JNIActivity extends BasicActivity {

    static {
        // Both libraries load once, in this order, before any native method here can be called. If
        // either cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeZalravanDrmAgent");
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * 학습 목록의 첫 항목이 가진 리소스 목록을 반환
     */
    protected ArrayList<StudyResource> JNI_StudyResourceList(final Enums.study_list studyListType, String bookCode, final int grade, final String studyCode)
    {
        // Logs the request arguments at error level on every call, including normal ones.
        Log.e("JNI_StudyResourceList", studyListType.ordinal() + ", " + bookCode + ", " + grade + ", " + studyCode);

        // The enum travels as its ordinal, so reordering the Enums.study_list constants changes
        // the number the native side receives.
        ArrayList<StudyInfo> listStudyInfo = StudyList(studyListType.ordinal(), bookCode, grade, studyCode);
        // Only the first StudyInfo's resources are returned. StudyList must return a non-empty
        // list, or get(0) throws IndexOutOfBoundsException.
        return listStudyInfo.get(0).arrResource;
    }

    public native String JNIGetTitle();

    public native String JNIGetThumbPathJson();

    public native String JNIGetResultJson();

    public native String JNIGetWordJson();

    public native String JNIGetSentenceJson();

    public native String JNISentenceResultStudySode(String studyCode);

    /**
     * Together with JNIGetCurrentIndex, this stores and reads an index held on the native side
     * rather than in a Java field.
     */
    public native void JNISetCurrentIndex(int currentIndex);

    public native int JNIGetCurrentIndex();

    public native void JNISetAnalysisData();

    public native String JNISentenceStudyCode(String studyCode);

    public native String JNIWordStudyCode(String studyCode);

    //일지 정보 관련
    public native void JNISetCurrentSeasonCode(String season);

    public native void JNISetWeekOffset(int offSet);

    public native void JNISetWeekData();

    public native void JNISetHelperInitialize(boolean isHelper);

    public native String JNIGetActivityResultJson();

    public native String JNIGetRecentActivityJson();

    public native String JNIGetGoalGraphJson();

    public native String JNIGetActivityGraphJson();

    public native String JNIGetDayOfWeekJson();

    // Titlebar 정보 관련
    public native ArrayList<Notice> JNINoticeList();

    public native String JNIGetNoticeView(int index);

    // Visit 정보 관련
    public native ArrayList<VisitReport> JNIVisitReport(int index, String seasonCode);

    public native String getLastPraiseDate(int index);

    // 포트폴리오 자신의 아이디를 설정
    public native void JNISetCurrentCustomer(int grade);

    public native void JNISendHeart(Portfolio portfolio, int type); // 자신의 마음 보내기

    public native void JNIToggleHeart(Portfolio portfolio); // 하트 온오프

    // Message Chat
    public native ArrayList<MessageChat> JNIGetMessageChat(int index, int startId);

    public native void JNIUploadMessageChat(MessageChat item);

    public native void JNIDeleteMessageChat(int index, int type);


    //lib.jar JNI 함수
    public static native ArrayList<StudyInfo> StudyList(int Msg,String srcPath, int nRet,String szFilePath);

    /**
     * Unlike most of the declarations above, this and the following static natives need no
     * activity instance and can be called from anywhere.
     */
    public static native ArrayList<StudyResource> JNIStudyResourceList( String pkgName);

    public static native void JNIPutMessageChat(MessageChat item);

    public static native void JNIPutToken(String token);

    public static native int JNIgetBookNumber(String strEncrypt);

    public static native String JNIgetBookSeasonCode(String strEncrypt);

    public static native void JNIPutVisitReport(VisitReport item);

    public static native void putPraise(int type, String custCode, String nowDate);

    public static native ArrayList<Customer> getActiveCustomerList();

    public static native String JNIgetBookTitle(String strEncrypt);

    public native void sharePortfolio(Portfolio item, int kind, boolean isShow, int shareKind, String direction, int shareInt);
}
