/*
 * Adds two short message codes, 31000 and 31001, to the ones inherited from MessageCode.
 */
package com.teldaren.core.eums.utils.code;

import com.teldaren.core.eums.exception.MessageCode;

public class PopcornMessageUtilsCode extends MessageCode {
	public static final short NO_MAC_ADDRESS = 31000;
	public static final short NO_LOCAL_IP = 31001;
}
