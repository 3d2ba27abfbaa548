package com.lanrero.framework.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一个页面订阅的消息，页面销毁时 release 一次全部取消
 */
public class MessageSubscriber {

    private final List<String> events = new ArrayList<>();
    private final List<EventBus.EventListener> listeners = new ArrayList<>();

    public void subscribe(String event, EventBus.EventListener listener) {
        events.add(event);
        listeners.add(listener);
        EventBus.getInstance().subscribe(event, listener);
    }

    public void release() {
        for (int i = 0; i < events.size(); i++) {
            EventBus.getInstance().unsubscribe(events.get(i), listeners.get(i));
        }
        events.clear();
        listeners.clear();
    }
}
