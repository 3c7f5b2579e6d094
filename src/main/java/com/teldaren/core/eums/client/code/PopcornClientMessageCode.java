/*
 * Client-side short error codes: one for a failed connection, one for a request that got no reply.
 */
package com.teldaren.core.eums.client.code;

import com.teldaren.core.eums.common.code.PopcornMessageCode;

public class PopcornClientMessageCode extends PopcornMessageCode {

    public static final short NO_POPCORN_CLIENT_CREATION = 30000;
    public static final short POPCORN_CLIENT_NO_RESPONSE = 30001;
}
