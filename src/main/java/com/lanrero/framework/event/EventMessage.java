package com.lanrero.framework.event;

/**
 * 事件消息，目前只作为 EventListener 的参数类型
 */
public class EventMessage {
}
