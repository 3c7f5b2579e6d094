package com.teldaren.core.eums.wrapper.bson.assertions;

/**
 * Design by contract assertions, through {@link org.bson.assertions.Assertions}.
 */
public final class Assertions {

    private Assertions() {
    }

    /**
     * Throw IllegalArgumentException if the condition if false.
     * @param name the name of the state that is being checked
     * @param condition the condition about the parameter to check
     * @throws IllegalArgumentException if the condition is false
     */
    public static void isTrueArgument(final String name, final boolean condition) {
        org.bson.assertions.Assertions.isTrueArgument(name, condition);
    }
}
