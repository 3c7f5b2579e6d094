/*
 * Builds messages whose request and response come fresh from PopcornRequestFactory and
 * PopcornResponseFactory, then optionally sets the channel or the service and status.
 */
package com.teldaren.core.eums.common.message;

import io.netty.channel.Channel;

public class PopcornMessageFactory {


    /***
     * 빈 요청/응답을 가진 메시지 생성
     * @return
     */
    public static TMessage newInstance() {
        PopcornMessage message = new PopcornMessage();
        message.setTcpRequest(PopcornRequestFactory.build());
        message.setTcpResponse(PopcornResponseFactory.build());
        return message;
    }

    /**
     * 빈 요청/응답을 가지고 요청에 채널을 지정한 메시지 생성
     * @param channel
     * @return
     */
    public static TMessage newInstance(Channel channel) {
        PopcornMessage message = new PopcornMessage();
        message.setTcpRequest(PopcornRequestFactory.build());
        message.setTcpResponse(PopcornResponseFactory.build());
        // Must come after setTcpRequest, because setChannel stores the channel on the request.
        message.setChannel(channel);
        return message;
    }


    /**
     * Service and status are set on the message itself, not on its request or response.
     */
    public static TMessage valueOf(String service, short type, short status) {
        PopcornMessage message = new PopcornMessage();
        message.setTcpRequest(PopcornRequestFactory.build());
        message.setTcpResponse(PopcornResponseFactory.build());
        message.setService(service);
        message.setPlatformStatus(status);
        return message;
    }

    public static TMessage valueOf(String service) {
        PopcornMessage message = new PopcornMessage();
        message.setTcpRequest(PopcornRequestFactory.build());
        message.setTcpResponse(PopcornResponseFactory.build());
        message.setService(service);
        // With no status given, the platform status defaults to 0.
        message.setPlatformStatus((short)0);
        return message;
    }



}
