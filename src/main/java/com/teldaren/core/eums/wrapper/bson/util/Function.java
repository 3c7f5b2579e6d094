/*
 * Maps one argument of type A to a result of type B.
 */
package com.teldaren.core.eums.wrapper.bson.util;

interface Function<A, B> {
    B apply(A arg);
}
