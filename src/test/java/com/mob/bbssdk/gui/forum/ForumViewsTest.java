/*
 * Drives the forum SDK's views inside a plain Robolectric Activity against StandInServer. It
 * covers ForumGroupView's grouped board list, ForumThreadView's WebView page and its reply bridge,
 * WriteThreadView shown in PageHostActivity, and the error and retry of ForumThreadListView. setUp
 * starts the server, clears the static registry, session store and read-state store, and
 * initialises the SDK before building the host activity, so every test starts with no user and no
 * read threads. The views load asynchronously, so the tests poll with await, which idles the main
 * looper between checks. Ids and colours are looked up by resource name through ResourceLookup.
 */
package com.mob.bbssdk.gui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrero.framework.AppContext;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.gui.ForumInitializer;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.views.EmptyView;
import com.mob.bbssdk.gui.views.ForumForumView;
import com.mob.bbssdk.gui.views.HtmlBaseView;
import com.mob.bbssdk.gui.views.ForumThreadListView;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.net.SessionStore;
import com.mob.tools.PageHostActivity;
import com.mob.tools.util.ResourceLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The forum SDK's own views as the app's forum screens use them, on the stand-in forum server:
 * the board list, the thread page, the write-thread page and a board's thread list. Run under
 * /tmp/standin.lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumViewsTest {

    /**
     * A bare Activity built in setUp; the tests set their view as its content or start pages from
     * it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        setStatic(ServiceLocator.class, "registry", null);
        setStatic(SessionStore.class, "instance", null);
        // Read state is reset too, so no thread counts as read when a test starts.
        setStatic(ReadStateStore.class, "instance", null);
        SessionHolder.setSession(null);
        AppContext.init(RuntimeEnvironment.getApplication());
        // AppContext is initialised first, then ForumInitializer with the application's key and
        // secret.
        ForumInitializer.init(RuntimeEnvironment.getApplication(), "bbs_sawadee_key", "sawadee-bbs-secret-0123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void boardListGroupsBoardsByParentAndShowsTodaysPosts() throws Exception {
        ForumGroupView view = new ForumGroupView(activity);
        // Collects each forum passed to the click listener.
        final List<Forum> opened = new ArrayList<>();
        view.setOnItemClickListener(new ForumForumView.OnItemClickListener() {
            @Override
            public void onItemClick(Forum forum) {
                opened.add(forum);
            }
        });
        activity.setContentView(view);
        // The wait below ends once the adapter has more than one row, which is when the boards
        // have been added.
        view.refresh(true);
        final ListView list = find(view, ListView.class);
        await(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 1;
            }
        });
        // the header, one row per parent board in the server's order, the "no more" row
        assertEquals(4, list.getAdapter().getCount());
        // getView builds rows straight from the adapter, so they can be read without scrolling;
        // position 0 is the header.
        View movies = list.getAdapter().getView(1, null, list);
        View site = list.getAdapter().getView(2, null, list);
        assertEquals("影视交流", text(movies, "bbs_theme0_groupName"));
        assertEquals("站务", text(site, "bbs_theme0_groupName"));

        ViewGroup boards = (ViewGroup) movies.findViewById(id("bbs_theme0_itemContainer"));
        assertEquals(2, boards.getChildCount());
        // The board container is sized to its rows at 65 dp each, so two boards give twice that
        // height.
        assertEquals(2 * ResourceLookup.dpToPx(activity, 65), boards.getLayoutParams().height);
        View film = boards.getChildAt(0);
        assertEquals("电影讨论", text(film, "bbs_subject_listitem_textViewTitle"));
        // The label shows the board's count of today's posts, 3.
        assertEquals("今日：3", text(film, "bbs_subject_listitem_textViewLabel"));
        assertEquals(View.VISIBLE, film.findViewById(id("bbs_subject_listitem_textViewLabel")).getVisibility());
        // The divider is hidden on the last board of a group.
        assertEquals(View.GONE, boards.getChildAt(1).findViewById(id("bbs_subject_listitem_viewDivider")).getVisibility());
        // no posts today: no label
        View feedback = ((ViewGroup) site.findViewById(id("bbs_theme0_itemContainer"))).getChildAt(0);
        assertEquals("意见反馈", text(feedback, "bbs_subject_listitem_textViewTitle"));
        assertEquals(View.GONE, feedback.findViewById(id("bbs_subject_listitem_textViewLabel")).getVisibility());

        film.performClick();
        assertEquals(1, opened.size());
        // A click passes the board's Forum to the listener, here board 2.
        assertEquals(2, opened.get(0).fid);
    }

    @Test
    public void threadViewLoadsThePageAndHandsItTheThreadAndItsReplies() throws Exception {
        // One-element arrays let the anonymous classes below store and read these values.
        final HtmlBaseView.PostsCallback[] replies = new HtmlBaseView.PostsCallback[1];
        final boolean[] allowed = {false};
        ForumThreadView view = new ForumThreadView(activity) {
            @Override
            public void loadPosts(PostsCallback callback) {
                // the app's thread view loads them from its own API
                replies[0] = callback;
            }
        };
        ThreadDetail thread = new ThreadDetail();
        thread.fid = 2;
        thread.tid = 3;
        view.setForumThread(thread);
        // With auto-loading off, nothing loads until loadData is called.
        view.disableAutoLoad();
        view.setOnOperateListener(new ForumThreadView.OperateListener() {
            @Override
            public boolean canOperate() {
                return allowed[0];
            }
        });
        activity.setContentView(view);
        view.loadData();
        final WebView web = find(view, WebView.class);
        await(new Check() {
            @Override
            public boolean done() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The page is a bundled asset, and loading it marks the thread read.
        assertEquals("file:///android_asset/bbssdk/htmlys/details/html/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(ReadStateStore.getInstance().isRead(thread));
        // nothing goes to the page before it has loaded
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
        // The test reports the page as loaded by calling the view's own WebViewClient; only then
        // is the thread handed to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The subject and attachment come from the server, since only fid and tid were set on the
        // thread.
        assertTrue(js, js.startsWith("showThread("));
        assertTrue(js, js.contains("周末看了一部老片，推荐给大家"));
        assertTrue(js, js.contains("poster.png"));

        Post reply = new Post();
        reply.position = 2;
        reply.author = "纪录片控";
        reply.message = "看过，结尾那段配乐特别好。";
        ArrayList<Post> posts = new ArrayList<>();
        posts.add(reply);
        // The captured callback delivers one reply, and the view passes the list on to the page
        // through showPosts.
        replies[0].onPostsLoaded(true, posts);
        js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("showPosts([") && js.contains("纪录片控") && js.contains("结尾那段配乐"));

        // the page's reply link opens the reply box only while the listener allows it
        Object bridge = shadowOf(web).getJavascriptInterface("bbs");
        // The bridge registered as bbs is reached by reflection, as the page's script would call
        // it; index 0 is the reply delivered above.
        Method replyPost = bridge.getClass().getMethod("replyPost", int.class);
        replyPost.setAccessible(true);
        replyPost.invoke(bridge, 0);
        idle();
        // While canOperate returns false, no popup is shown.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        allowed[0] = true;
        replyPost.invoke(bridge, 0);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        EditText input = (EditText) popup.getContentView().findViewById(id("bbs_reply_input"));
        // The hint names the author of the post being replied to.
        assertEquals("回复 纪录片控", input.getHint().toString());
    }

    @Test
    public void writeThreadPageRefusesAnEmptyTitle() throws Exception {
        WriteThreadView page = new WriteThreadView();
        Forum forum = new Forum();
        forum.fid = 2;
        page.setForum(forum);
        // show starts PageHostActivity with an intent, and the test builds that activity from the
        // intent to reach the page's views.
        page.show(activity);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageHostActivity.class.getName(), shown.getComponent().getClassName());
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class, shown).setup().get();

        assertEquals(View.GONE, page.checkBox.getVisibility());
        EditText content = (EditText) host.findViewById(id("bbs_writepost_content"));
        // the rules placeholder is drawn opaque
        assertEquals(0xffa1a1a1, content.getCurrentHintTextColor());
        // The content is filled in, so a title of only spaces is the sole reason to refuse.
        content.setText("第一季结尾留了好多悬念");
        ((EditText) host.findViewById(id("bbs_writepost_title"))).setText("  ");
        // Publishing with a blank title shows a toast and keeps the page open.
        page.rightButton.performClick();
        idle();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void failedListRequestLeavesTheListAbleToLoadAgain() throws Exception {
        // a board's thread list, on the list base the app's lists are built on
        final ForumThreadListView list = new ForumThreadListView(activity);
        list.setQuery(2L, null, null, 10);
        activity.setContentView(list);

        // the server is down: the request fails and the list shows the error view
        StandInServer.stop();
        // With the server stopped, refresh fails and the list falls back to an EmptyView.
        list.refresh();
        final EmptyView error = find(list, EmptyView.class);
        await(new Check() {
            @Override
            public boolean done() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // Being clickable is what lets the user retry from the error view.
        assertTrue(error.isClickable());
        final ListView rows = find(list, ListView.class);
        assertEquals(0, rows.getAdapter().getCount());

        // the server is back: a tap on the error view loads the board's threads
        StandInServer.start();
        ThreadDetail seen = new ThreadDetail();
        seen.tid = 3;
        // Thread 3 is marked read before the reload, so its row shows the read colour.
        ReadStateStore.getInstance().markRead(seen);
        // Tapping the error view runs the same query again.
        error.performClick();
        await(new Check() {
            @Override
            public boolean done() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // After a successful load the error view becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
        // the sticky thread first, then the newest; the thread in review is not listed; then the
        // "no more" row
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("【公告】电影讨论版版规", list.getItem(0).subject);
        assertEquals(7, list.getItem(1).tid);
        assertEquals(3, list.getItem(2).tid);
        // a thread read before shows its title greyed
        TextView unread = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(id("bbs_item_forumpost_textViewTitle"));
        // Row 1 is thread 7, which was never read; row 2 is thread 3, which was marked read above.
        TextView read = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(id("bbs_item_forumpost_textViewTitle"));
        // The colours are compared as the resolved values of the named colour resources.
        assertEquals(color("bbs_postitem_title"), unread.getCurrentTextColor());
        assertEquals(color("bbs_postitem_titleclicked"), read.getCurrentTextColor());
    }

    interface Check {
        boolean done();
    }

    private static void await(Check check) throws InterruptedException {
        // Up to 200 rounds of idling and sleeping 25 ms, about 5 seconds, before the final check
        // decides.
        for (int i = 0; i < 200 && !check.done(); i++) {
            idle();
            Thread.sleep(25);
        }
        // The condition is checked once more after the loop, so one that is met on the last round
        // still passes.
        assertTrue("timed out", check.done());
    }

    private static void idle() {
        // Runs what is queued on the main looper at this point.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        // Resolves a view id from its resource name.
        return ResourceLookup.getViewId(activity, name);
    }

    private int color(String name) {
        return activity.getResources().getColor(ResourceLookup.getColorId(activity, name));
    }

    private String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks the view itself first and returns the first match, or
        // null when no view of that type is found.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Same reflective write as in the API test: a private static field set through a null
        // receiver.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
