/*
 * Short numeric error codes handed to PException.buildException, with common errors numbered from
 * 1000 and source errors from 2000.
 */
package com.teldaren.core.eums.common.code;

import com.teldaren.core.eums.exception.MessageCode;

public class PopcornMessageCode extends MessageCode {
    /** Common Code **/
    public static final short SUCCESS = 0;

    public static final short NULL_POINT = 1000;

    public static final short INTERNAL_SERVER_ERROR = 1001;
    public static final short NO_SUCH_BEAN = 1002;
    public static final short NO_JSON_GENERATION = 1003;
    public static final short NO_JSON_MAPPING = 1004;
    public static final short NO_JSON_PARSE = 1005;
    /**
     * Thrown by PlatformVersion when a header carries a version number that has no matching
     * constant.
     */
    public static final short NO_PLATFORM_VERSION = 1006;
    public static final short INVALID_PART_COUNT = 1007;
    public static final short FILE_READ_ERROR_NETWORK = 1008;
    public static final short TEMP_DIR_NO_EXIST = 1009;
    public static final short TEMP_DIR_NO_READ_WRITE = 1010;
    public static final short INVALID_PART_PARSE = 1011;
    public static final short INVALID_PAYLOAD_PARSE = 1012;
    /**
     * Raised when FilePart cannot create its dated temp directory or open the temp file.
     */
    public static final short PART_FILE_CREATION_ERROR = 1013;
    public static final short NOT_SUPPRTED_OPERATION = 1014;
    /**
     * Raised by FilePart.parseFilePartContent and Part.parsePartMore when none of their handled
     * branches applies.
     */
    public static final short UNREACHABLE_CODE = 1015;
    public static final short PAYLOAD_COUNT_NOT_MATCH_PAYLOAD_LIST_SIZE = 1016;
    public static final short PART_COUNT_NOT_MATCH_PART_LIST_SIZE = 1017;
    public static final short PART_MIME_TYPE_NOT_EXIST = 1018;
    public static final short FILE_PART_FILE_NULL = 1019;
    public static final short FILE_PART_NO_READ_FILE = 1020;
    /**
     * FilePart.handlePart uses this code both for a missing filename and for one that resolves
     * outside the target directory.
     */
    public static final short FILE_PART_NO_FILENAME = 1021;
    public static final short FILE_PART_WRONG_FILESIZE = 1022;

    /** Source Code **/
    public static final short SOURCE_NOT_MAP = 2000;

}
