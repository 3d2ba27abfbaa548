package com.lanrero.framework.event;

import com.lanrero.framework.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以字符串为 key 的消息总线。post 可在任意线程调用，监听者总在主线程收到消息。
 */
public class EventBus {

    public interface EventListener {
        void onEvent(String event, EventMessage msg);
    }

    private static final EventBus instance = new EventBus();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void subscribe(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public synchronized void unsubscribe(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * The listeners are read when the message is delivered on the main thread, so one removed
     * in between gets nothing.
     */
    public void post(final String event) {
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<EventListener> copy;
                synchronized (EventBus.this) {
                    List<EventListener> list = listeners.get(event);
                    if (list == null) {
                        return;
                    }
                    copy = new ArrayList<>(list);
                }
                EventMessage msg = new EventMessage();
                for (EventListener listener : copy) {
                    synchronized (EventBus.this) {
                        if (!listeners.get(event).contains(listener)) {
                            continue;
                        }
                    }
                    listener.onEvent(event, msg);
                }
            }
        });
    }
}
