package com.teldaren.core.eums.common.code;

/**
 * This class is used to represent version
 */
public class Version {
    /**
     * Version 1
     */
    public static final int VERSION_1 = 1;
}
