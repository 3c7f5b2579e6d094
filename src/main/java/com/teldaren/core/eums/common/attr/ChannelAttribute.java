/*
 * Empty class with no members; the sync handler imports its requestKey from a ChannelAttribute in
 * another package.
 */
package com.teldaren.core.eums.common.attr;

public class ChannelAttribute {
}
