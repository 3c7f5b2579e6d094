package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

/**
 * An exception that is thrown when there is a configuration problem with the CodecRegistry.
 */
public class CodecConfigurationException extends RuntimeException {

    /**
     * A fixed serialization id keeps serialized instances readable when the class changes.
     */
    private static final long serialVersionUID = -5656763889202800056L;

    /**
     * @param msg the message
     */
    public CodecConfigurationException(final String msg) {
        super(msg);
    }
}
