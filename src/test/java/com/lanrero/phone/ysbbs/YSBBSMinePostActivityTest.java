/*
 * Signs a forum account in through PortalApi, opens YSBBSMinePostActivity and checks its
 * PostListView rows against the threads served by StandInServer. It then deletes one thread
 * through the row's confirmation dialog and asks ForumApi whether that thread still exists. A
 * second test opens the same screen with no one signed in and expects the non-clickable empty
 * view. setUp resets the SDK's static registry, session store and held session before
 * ForumInitializer.init runs again, so a login in one test cannot reach the next. Callbacks arrive
 * asynchronously and are awaited with waitFor, which runs the main looper between checks.
 */
package com.lanrero.phone.ysbbs;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.bbs.postlist.PostListView;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.gui.ForumInitializer;
import com.mob.bbssdk.gui.views.EmptyView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.net.SessionStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * My posts on the stand-in forum server: the forum user's threads with their review states, and a
 * delete.
 */
@RunWith(RobolectricTestRunner.class)
public class YSBBSMinePostActivityTest {

    // one server for the class: the app's HTTP client keeps its connections and does not retry
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The statics are nulled by reflection before init runs, so the services and session store it
     * sets up start from nothing rather than from what the previous test left; init must come
     * after the reset.
     */
    @Before
    public void setUp() throws Exception {
        setStatic(ServiceLocator.class, "registry", null);
        setStatic(SessionStore.class, "instance", null);
        SessionHolder.setSession(null);
        ForumInitializer.init(RuntimeEnvironment.getApplication(), AppFlavors.getBbsKey(), AppFlavors.getBbsSecret());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void listsTheUsersThreadsWithTheirStatesAndDeletesOne() throws Exception {
        // the forum account signed in, as after the app's login
        final boolean[] in = new boolean[1];
        // The callback only records success, so a failed login leaves in[0] false and the wait
        // below times out after its 300 rounds instead of reporting the HTTP code.
        ServiceLocator.getService(PortalApi.class).login("追剧达人", "drama2018", false, new Callback<Boolean>() {
            @Override
            public void onSuccess(Request request, int code, Boolean ok) {
                in[0] = ok;
            }

            @Override
            public void onFailure(Request request, int code, int httpCode, Throwable t) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return in[0];
            }
        });

        // setup() takes the activity through create, start and resume; the list fills later, which
        // is why the adapter is polled until it has rows.
        YSBBSMinePostActivity activity = Robolectric.buildActivity(YSBBSMinePostActivity.class).setup().get();
        assertEquals("我的帖子", ((TextView) activity.findViewById(R.id.top_bar_title_view)).getText().toString());
        final PostListView posts = YSBBSForumTest.find(activity.findViewById(R.id.bbs_mine_post_container), PostListView.class);
        final ListView rows = YSBBSForumTest.find(posts, ListView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // newest first, in review and rejected ones too, then the "no more" row
        assertEquals(5, rows.getAdapter().getCount());
        // The four thread rows in adapter order, each title paired by index with its review state
        // text; the fifth row is not checked here.
        String[] titles = {"广告帖", "新剧资源分享", "这部剧的第二季什么时候上？", "周末看了一部老片，推荐给大家"};
        String[] states = {"审核未通过", "审核中", "已通过", "已通过"};
        for (int i = 0; i < titles.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(titles[i], text(row, R.id.bbs_item_forumpost_textViewTitle));
            assertEquals(states[i], text(row, R.id.bbs_item_forumpost_textViewStatus));
        }

        // delete the one in review, after the confirmation
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.bbs_item_forumpost_imageViewDelete).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the confirmation opened
        // by row 1's delete icon.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除该帖子？", text(confirm.getWindow().getDecorView(), R.id.dialog_content));
        // right_button confirms the deletion; the request runs in the background and ends with the
        // success toast polled below.
        confirm.findViewById(R.id.right_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // One more looper pass lets the list refresh after the toast before its count and items
        // are read.
        idle();
        assertEquals(3, rows.getAdapter().getCount());
        // The remaining threads are checked by tid in display order.
        assertEquals(12, posts.getItem(0).tid);
        assertEquals(8, posts.getItem(1).tid);
        assertEquals(3, posts.getItem(2).tid);
        // and gone on the server
        final Boolean[] found = new Boolean[1];
        // Thread 11 is the one removed, so its lookup must report failure; a Boolean array lets
        // null mean no answer yet, apart from false.
        ForumApi.getThreadInfo("11", new ForumApi.ThreadInfoCallback() {
            @Override
            public void onResult(boolean success, ThreadDetail data) {
                found[0] = success;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found[0] != null;
            }
        });
        assertFalse(found[0]);
    }

    @Test
    public void withoutAForumAccountTheListShowsItsEmptyState() throws Exception {
        // No login happens in this test and setUp cleared the session, so the list is requested
        // without a forum account.
        YSBBSMinePostActivity activity = Robolectric.buildActivity(YSBBSMinePostActivity.class).setup().get();
        View list = activity.findViewById(R.id.bbs_mine_post_container);
        final EmptyView empty = YSBBSForumTest.find(list, EmptyView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // an empty list is no failure: nothing to retry
        assertEquals("暂无内容", YSBBSForumTest.find(empty, TextView.class).getText().toString());
        assertFalse(empty.isClickable());
        // The adapter has no rows at all when the list is empty.
        assertEquals(0, YSBBSForumTest.find(list, ListView.class).getAdapter().getCount());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task already queued on the main looper, so callbacks posted by worker threads
     * reach the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the looper, checks, then sleeps 20 ms on a miss; 300 rounds give the condition about 6
     * s of wall time, and an exception from the condition ends the wait with that exception.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }


    /**
     * For static fields only: set is called with a null target object.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
