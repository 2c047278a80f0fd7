package com.wellebex.t2sdk.interfaces.core.channel;

/**
 * 消息处理接口，为用户提供了监听消息的接口，用户只要实现该接口的处理方法，
 * 来处理接收到的内容（消息），实现用户所需的业务功能。
 *
 */
public interface IMessageHandler {
    /**
     * 当响应消息返回时调用。
     *
     * @param message 对应于请求的响应消息。
     */
    void onMessageReceived(Object message);
}
