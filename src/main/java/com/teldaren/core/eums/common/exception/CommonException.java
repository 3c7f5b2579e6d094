/*
 * A PException subtype for failures in common operations, whose protected constructors are reached
 * through static buildException factories.
 */
package com.teldaren.core.eums.common.exception;

import com.teldaren.core.eums.exception.PException;

/**
 * If there is a issue during epopcorn common operation, this class is used to a reference
 */
public class CommonException extends PException {
    private static final long serialVersionUID = -4788898279022189334L;

    protected CommonException(Throwable cause) {
        super(cause);
    }

    protected CommonException(String message) {
        super(message);
    }

    protected CommonException(String message, Throwable cause) {
        super(message, cause);
    }

    protected CommonException(String errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }

    /**
     * The factories return the exception instead of throwing it, so callers write throw
     * CommonException.buildException(...) and keep control of where the throw happens.
     */
    public static CommonException buildException(String message) {
        return new CommonException(message);
    }

    public static CommonException buildException(String message, Throwable cause) {
        return new CommonException(message, cause);
    }

    public static CommonException buildException(String errCode, String message, Throwable cause) {
        return new CommonException(errCode, message, cause);
    }
}
