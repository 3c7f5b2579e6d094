/*
 * Holds the key under which each channel keeps the queue of response listeners that
 * PopcornClient.sendRequest waits on.
 */
package com.teldaren.core.eums.client.attribute;

import com.teldaren.core.eums.client.handler.reponse.PopcornResponseListener;

import io.netty.util.AttributeKey;

import java.util.concurrent.BlockingQueue;

public class ChannelAttribute {
    public static AttributeKey<BlockingQueue<PopcornResponseListener>> requestKey = AttributeKey
            .valueOf("syncKey");
}
