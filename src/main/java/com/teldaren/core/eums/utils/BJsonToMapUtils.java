/*
 * Declares a public class that has no fields or methods.
 */
package com.teldaren.core.eums.utils;

public class BJsonToMapUtils {
}
