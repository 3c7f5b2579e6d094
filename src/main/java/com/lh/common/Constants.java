/*
 * Shared constants for the app: device-class codes, season codes, screen animation types, intent
 * key names, a protocol prefix, view and portfolio action codes, and Y/N flag strings. Fields
 * without final, such as LogTag, intentReach, ProtocolBase, Yes and No, can be reassigned at run
 * time.
 */
package com.lh.common;

public class Constants {
    public static String LogTag = "zalravan.yooniemom";
    public static final int PHONE_GENERAL = 1;
    public static final int PHONE_HD = 2;
    public static final int PHONE_NOTEONE = 3;
    public static final int PHONE_TAB = 4;
    public static final int PHONE_TABTEN = 5;
    public static final String SEASON1 = "1";
    public static final String SEASON2 = "2";

    //activity ani type
    public static final int ANI_NONE = 10;
    /**
     * IntentData.aniType defaults to ANI_FLIP.
     */
    public static final int ANI_FADE = 11;
    public static final int ANI_FLIP = 12;

    public static String intentReach = "reachability";
    public static String intentTitle = "intentObject";

    public static String ProtocolBase = "yooniejs";
    //Thanks 뷰를 이용할 타입인지 정의 501 : Analysis View , 502 Graph View
    public static final int TYPE_ANALYSIS_VIEW = 501;
    public static final int TYPE_GRAPH_VIEW = 502;

    //포트폴리오 타입. 생성, 수정
    public static final int TYPE_PORTFOLIO_MAKE = 401;
    public static final int TYPE_PORTFOLIO_MODIFY = 402;

    public static final int TYPE_PORTFOLIO_DELETE = 601;
    public static final int TYPE_PORTFOLIO_SEND_HEART = 602;



    /**
     * RequestData.isAuto starts as No. Because Yes and No are not final, reassigning either
     * changes the value every later reader sees.
     */
    public static String Yes = "Y";
    public static String No  = "N";
}
