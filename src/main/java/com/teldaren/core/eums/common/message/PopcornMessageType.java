/*
 * Message kind codes: NORMAL is 1 and MULTIPART is 2.
 */
package com.teldaren.core.eums.common.message;

/**
 * PopcornMessage 유형 상수.
 *
 */
public class PopcornMessageType {

    public static short NORMAL = 1;
    public static short MULTIPART = 2;

}
