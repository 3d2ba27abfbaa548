/*
 * Checks that EventBus.post from a worker thread queues delivery on the main looper. Delivery
 * reaches each MessageSubscriber registered for that event, in subscription order, and an event
 * nobody listens to has no effect. release must stop delivery, including for messages posted
 * before release but not yet run.
 */
package com.lanrero.framework.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void postFromWorkerReachesEverySubscriberOnMainThreadUntilReleased() throws Exception {
        // Synchronized lists because a listener might be called on any thread; the later loop
        // checks that it was the main one.
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        EventBus.EventListener listener = new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                got.add("a:" + event);
                threads.add(Thread.currentThread());
            }
        };
        MessageSubscriber page = new MessageSubscriber();
        // One listener covers two events, but only the login event is posted in the first phase.
        page.subscribe("msg_login_success", listener);
        page.subscribe("msg_send_post_success", listener);
        // a second page listening to the same message
        MessageSubscriber other = new MessageSubscriber();
        other.subscribe("msg_login_success", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                got.add("b:" + event);
                threads.add(Thread.currentThread());
            }
        });

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post("msg_login_success");
                // No subscriber has this event, so it must add nothing and the count stays at two.
                EventBus.getInstance().post("msg_nobody_listens");
            }
        });
        worker.start();
        worker.join();
        // join ensures both posts are finished, so an empty list here shows that delivery waits
        // for the main looper.
        assertEquals("nothing runs before the main looper does", 0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        // page subscribed before other, so the a: entry must come before the b: entry.
        assertEquals("a:msg_login_success", got.get(0));
        assertEquals("b:msg_login_success", got.get(1));
        for (Thread t : threads) {
            assertEquals(Looper.getMainLooper().getThread(), t);
        }

        // released before delivery: a message already posted does not reach the page any more
        EventBus.getInstance().post("msg_login_success");
        EventBus.getInstance().post("msg_send_post_success");
        // Releasing after posting but before the looper runs must drop both deliveries queued for
        // page. Only other's b: entry for login arrives, which brings the total to three.
        page.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        assertEquals("b:msg_login_success", got.get(2));

        other.release();
        EventBus.getInstance().post("msg_login_success");
        shadowOf(Looper.getMainLooper()).idle();
        // With both subscribers released, a new post adds nothing.
        assertEquals(3, got.size());
    }
}
