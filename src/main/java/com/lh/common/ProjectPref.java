/*
 * Key names for the app's stored preferences, read and written through BasicPreference. They cover
 * login and account details, last-visit records, first-run and help flags, profile fields, push
 * and message-chat switches, and mobile-data use. Each key string matches its constant's name.
 * Changing a string changes the stored key and leaves data saved under the old key unread.
 */
package com.lh.common;

import android.content.Context;

import com.lh.framework.BasicPreference;

public class ProjectPref extends BasicPreference {
    public static final String REFRESH = "REFRESH";

    public static final String TELDAREN_ID = "TELDAREN_ID";

    public static final String APP_URL = "APP_URL";
    public static final String APP_VER = "APP_VER";

    //자동 로그인 여부
    public static final String AUTO_LOGIN = "AUTO_LOGIN";

    public static final String LAST_VISIT_DATE = "LAST_VISIT_DATE";
    public static final String LAST_VISIT_SEQ = "LAST_VISIT_SEQ";
    public static final String LAST_VISIT_CUSTOMER = "LAST_VISIT_CUSTOMER";
    /**
     * SAVED_ID is a separate key from ID below, so the two values are stored independently.
     */
    public static final String SAVED_ID = "SAVED_ID";
    public static final String PRODUCT_CODE = "PRODUCT_CODE";
    public static final String NAME = "NAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String USER_NO = "USER_NO";
    public static final String TEACHER_NO = "TEACHER_NO";
    public static final String TEACHER_NAME = "TEACHER_NAME";
    public static final String CUSTOMER_NO = "CUSTOMER_NO";

    //Preference
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String ID = "ID";
    public static final String PORTFOLIO_TYPE = "PORTFOLIO_TYPE";
    public static final String HELP = "HELP";
    /**
     * P_NAME and C_NAME are separate keys from NAME, so each name is stored on its own.
     */
    public static final String P_NAME = "P_NAME";
    public static final String C_NAME = "C_NAME";
    public static final String C_AGE = "C_AGE";
    public static final String C_PROFILE_URL = "C_PROFILE_URL";

    //Push 알람
    ////////////////////////////////////////////////////////////////////////////////////////////////

    //On Off
    public static final String PUSH_ONOFF = "PUSH_ONOFF";

    //Message
    public static final String NEW_MESSAGE_CHAT = "NEW_MESSAGE_CHAT";
    /**
     * Separate from NEW_MESSAGE_CHAT, so the new-message state and its push setting are stored as
     * two entries.
     */
    public static final String NEW_MESSAGE_CHAT_PUSH = "NEW_MESSAGE_CHAT_PUSH";

    //3G LTE 사용
    public static final String USE_3GLTE = "USE_3GLTE";

    public static final String LAST_VISIT_SEQ_STACK = "LAST_VISIT_SEQ_STACK";
    public static final String LAST_VISIT_SEQ_WAIT = "LAST_VISIT_SEQ_WAIT";


    /**
     * Passes the context straight to BasicPreference and adds no state of its own.
     */
    public ProjectPref(Context context) {
        super(context);
    }
}
