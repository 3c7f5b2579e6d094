/*
 * An empty class with no fields or methods.
 */
package com.teldaren.core.eums.exception;

public class MessageCode
{
}
