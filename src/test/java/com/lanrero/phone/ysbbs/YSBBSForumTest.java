/*
 * Drives the forum tab and the screens behind it against one StandInServer shared by the class.
 * The tab's board list lives in YSBBSFragment, a board's threads in YSBBSForumActivity and a
 * thread's WebView page in YSBBSDetailActivity; replies use a popup, while report and new-thread
 * pages open in PageHostActivity. Before each test, the ReadStateStore singleton is cleared by
 * reflection, ForumInitializer is set up with the flavour's forum key and secret, and the login is
 * cleared. Results come from background threads, so tests poll with waitFor, which idles the main
 * looper between short sleeps, or with stepUntil, which runs one main-thread task at a time. find
 * walks a view tree for the first view of a given type.
 */
package com.lanrero.phone.ysbbs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.util.SpUtils;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.lanrero.phone.ysbbs.forum2.ThreadDetailView;
import com.mob.bbssdk.gui.ForumInitializer;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.views.HtmlBaseView;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.PageHostActivity;
import com.mob.tools.util.ResourceLookup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum tab and the screens behind it on the stand-in forum server: boards, a board's threads,
 * a thread, reply, report and a new thread. Pictures are decoded as the start does, in native
 * graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YSBBSForumTest {

    // one server for the class: the app's HTTP client keeps its connections and does not retry
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // ReadStateStore keeps its instance in a static field; setting it to null drops the
        // threads that earlier tests marked as read, which the title colour checks depend on.
        Field readState = ReadStateStore.class.getDeclaredField("instance");
        readState.setAccessible(true);
        readState.set(null, null);
        ForumInitializer.init(RuntimeEnvironment.getApplication(), AppFlavors.getBbsKey(), AppFlavors.getBbsSecret());
        LoginManager.getInstance().clearLogin();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void forumTabListsTheBoardsGroupedAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YSBBSFragment fragment = new YSBBSFragment();
        // commitNow builds the fragment's view synchronously, so getView is usable at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("社区", text(host.findViewById(android.R.id.content), R.id.top_bar_title_view));
        final ListView list = find(fragment.getView(), ListView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter is set and holds more than one row, so the group rows
                // have arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // the header, one row per group in the server's order, the "no more" row
        assertEquals(4, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its content does not depend on
        // what the ListView has drawn.
        View movies = list.getAdapter().getView(1, null, list);
        View site = list.getAdapter().getView(2, null, list);
        assertEquals("影视交流", text(movies, R.id.bbs_theme0_groupName));
        assertEquals("站务", text(site, R.id.bbs_theme0_groupName));
        ViewGroup boards = (ViewGroup) movies.findViewById(R.id.bbs_theme0_itemContainer);
        assertEquals(2, boards.getChildCount());
        assertEquals("电影讨论", text(boards.getChildAt(0), R.id.bbs_subject_listitem_textViewTitle));
        // The label is "今日：" followed by the board's count for today, 3 here.
        assertEquals("今日：3", text(boards.getChildAt(0), R.id.bbs_subject_listitem_textViewLabel));
        assertEquals("剧集天地", text(boards.getChildAt(1), R.id.bbs_subject_listitem_textViewTitle));
        assertEquals(2, ((ViewGroup) site.findViewById(R.id.bbs_theme0_itemContainer)).getChildCount());
        // the board's icon comes from the server, in its colour
        final ImageView icon = (ImageView) boards.getChildAt(0).findViewById(R.id.bbs_subject_listitem_asyImageView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = icon.getDrawable();
                // Polls until the icon is a decoded bitmap whose top-left pixel equals the
                // expected colour; native graphics mode makes that pixel the real decoded value.
                return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == 0xFFE85D4A;
            }
        });

        boards.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(YSBBSForumActivity.class.getName(), opened.getComponent().getClassName());
        // The board travels as a serialized Forum under "forum_key"; fid 2 is the first board of
        // the first group, the same fid that openBoard uses.
        assertEquals(2, ((Forum) opened.getSerializableExtra("forum_key")).fid);
    }

    @Test
    public void boardListsItsThreadsAndAReadOneChangesColour() throws Exception {
        YSBBSForumActivity activity = openBoard();
        assertEquals("电影讨论", text(activity.findViewById(R.id.top_bar), R.id.top_bar_title_view));
        final ListView rows = find(activity.findViewById(R.id.bbs_forum_container), ListView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // the sticky thread, then the newest first; the one in review is not listed; "no more"
        assertEquals(4, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        TextView title = (TextView) first.findViewById(R.id.bbs_item_forumpost_textViewTitle);
        assertEquals("【公告】电影讨论版版规", title.getText().toString());
        // An unread thread's title uses the bbs_postitem_title colour.
        assertEquals(color(R.color.bbs_postitem_title), title.getCurrentTextColor());

        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSBBSDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The click passes a ThreadDetail with tid 1 under "key_forum" and at once recolours the
        // clicked row's title.
        assertEquals(1, ((ThreadDetail) opened.getSerializableExtra("key_forum")).tid);
        assertEquals(color(R.color.bbs_postitem_titleclicked), title.getCurrentTextColor());
        // drawn again the read thread stays grey, the others do not
        assertEquals(color(R.color.bbs_postitem_titleclicked), titleColour(rows, 0));
        assertEquals(color(R.color.bbs_postitem_title), titleColour(rows, 1));
    }

    @Test
    public void threadShowsItsBodyAttachmentRepliesAndQuote() throws Exception {
        YSBBSDetailActivity activity = openThread(3);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.bbs_forum_container);
        final WebView web = find(container, WebView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The page is a bundled asset; the thread and its replies are pushed into it by evaluated
        // JavaScript.
        assertEquals("file:///android_asset/bbssdk/htmlys/details/html/index.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric does not run page loads, so onPageFinished is called by hand, after which
        // the activity evaluates showPosts.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastEvaluatedJavascript().startsWith("showPosts(");
            }
        });
        // argument strips "showPosts(" and the closing parenthesis, leaving the JSON array of
        // replies.
        JSONArray replies = new JSONArray(argument(shadowOf(web).getLastEvaluatedJavascript(), "showPosts("));
        assertEquals(2, replies.length());
        assertEquals("纪录片控", replies.getJSONObject(0).getString("author"));
        assertEquals("看过，结尾那段配乐特别好。", replies.getJSONObject(0).getString("message"));
        // the quote is split off the second reply
        JSONObject quoting = replies.getJSONObject(1);
        assertEquals("同意，配乐是点睛之笔。", quoting.getString("message"));
        // The quoted text moves into prePost, while the reply's own message keeps only the text
        // written after the quote.
        assertTrue(quoting.getJSONObject("prePost").getString("message").contains("看过，结尾那段配乐特别好。"));

        // loaded again, one task at a time, with the page finishing at once: the thread goes to
        // the page before its replies come back
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        find(container, ThreadDetailView.class).loadData();
        stepUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastEvaluatedJavascript().startsWith("showThread(");
            }
        });
        JSONObject thread = new JSONObject(argument(shadowOf(web).getLastEvaluatedJavascript(), "showThread("));
        assertEquals("周末看了一部老片，推荐给大家", thread.getString("subject"));
        String body = thread.getString("message");
        // Attachments become img tags whose src is the absolute URL under StandInServer.BASE, and
        // no raw <attach> tag is left.
        assertTrue(body, body.contains("<img") && body.contains("src=\"" + StandInServer.BASE + "/files/forum/poster.png\""));
        assertTrue(body, body.contains("节奏很慢") && !body.contains("<attach>"));

        // a thread without replies is answered on the main thread too
        final boolean[] answered = new boolean[2];
        ForumApi.getPostPage("7", new HtmlBaseView.PostsCallback() {
            @Override
            public void onPostsLoaded(boolean success, ArrayList<Post> posts) {
                answered[0] = success && posts.isEmpty();
                answered[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        assertTrue(answered[1]);

        // the thread's time is a number, and the last-post time is read from it
        final ThreadDetail[] info = new ThreadDetail[1];
        ForumApi.getThreadInfo("3", new ForumApi.ThreadInfoCallback() {
            @Override
            public void onResult(boolean success, ThreadDetail data) {
                info[0] = data;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info[0] != null;
            }
        });
        // Thread 3's time is given as a number, and both createdOn and lastPost must hold that
        // same value.
        assertEquals(1539820800L, info[0].createdOn);
        assertEquals(1539820800L, info[0].lastPost);
    }

    @Test
    public void replyAsksForLoginThenShowsTheReviewNotice() throws Exception {
        YSBBSDetailActivity activity = openThread(3);
        final WebView web = find(activity.findViewById(R.id.bbs_forum_container), WebView.class);
        // the thread is in: the reply box names its author
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        View send = activity.findViewById(R.id.sendTv);
        send.performClick();
        // While logged out, send opens WxLoginActivity and shows no reply popup.
        assertEquals(WxLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // With a saved login, the same click opens the reply popup, whose hint is "回复 " followed
        // by the thread author.
        LoginManager.getInstance().saveLogin("10001", "app_key", "sid");
        send.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText input = (EditText) popup.getContentView().findViewById(R.id.bbs_reply_input);
        assertEquals("回复 追剧达人", input.getHint().toString());
        input.setText("同感");
        popup.getContentView().findViewById(R.id.bbs_reply_send).performClick();
        waitFor(toast("评论成功"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice shown after the reply is a dialog whose view_title text is read through its
        // decor view.
        assertEquals("发布成功，需要管理员审核后显示", text(notice.getWindow().getDecorView(), R.id.view_title));

        // "don't remind me" ticked: the next comment shows no notice
        notice.findViewById(R.id.view_checked_layout).performClick();
        notice.findViewById(R.id.view_button).performClick();
        idle();
        assertFalse(SpUtils.getBoolean("prefer_common_name", "key_comment", true));
        // Clearing the toast makes the waitFor below wait for the second reply's toast rather than
        // see the first one.
        ShadowToast.reset();
        send.performClick();
        // The first popup's input and send button are used again, so this relies on send showing
        // the same popup.
        input.setText("再顶");
        popup.getContentView().findViewById(R.id.bbs_reply_send).performClick();
        waitFor(toast("评论成功"));
        // The latest dialog is still the first, dismissed notice, so no new notice was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportFromTheMenuNeedsAReason() throws Exception {
        YSBBSDetailActivity activity = openThread(3);
        activity.findViewById(R.id.top_bar_right_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric does not dispatch menu clicks, so the listener is called directly with the
        // first item, which opens the report page.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        PageHostActivity page = openPage(activity);

        // The report page's views are looked up by name through ResourceLookup, not through R ids.
        View submit = page.findViewById(ResourceLookup.getViewId(page, "bbs_report_submit"));
        submit.performClick();
        idle();
        // Submitting with an empty reason shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        ((EditText) page.findViewById(ResourceLookup.getViewId(page, "bbs_report_reason"))).setText("广告");
        submit.performClick();
        waitFor(toast("举报成功"));
    }

    @Test
    public void newThreadRefusesAOneCharacterTitleAndEndsWithTheReviewNotice() throws Exception {
        // The login is saved before the board opens.
        LoginManager.getInstance().saveLogin("10001", "app_key", "sid");
        YSBBSForumActivity activity = openBoard();
        activity.findViewById(R.id.bbs_create_bt).performClick();
        PageHostActivity page = openPage(activity);

        EditText title = (EditText) page.findViewById(R.id.bbs_writepost_title);
        TextView publish = (TextView) page.findViewById(R.id.bbs_titlebar_right_text);
        assertEquals("发布", publish.getText().toString());
        ((EditText) page.findViewById(R.id.bbs_writepost_content)).setText("节奏很慢，后劲很足");
        // A one-character title is refused with a toast asking for at least 2 characters.
        title.setText("好");
        publish.performClick();
        idle();
        assertEquals("请填写标题不少于2个字", ShadowToast.getTextOfLatestToast());

        // the terms box turns publishing off and on
        View terms = page.findViewById(R.id.bbs_writepost_provisions_checked);
        // Each click toggles the terms box; publish stays disabled while it is unticked.
        terms.performClick();
        assertFalse(publish.isEnabled());
        terms.performClick();
        assertTrue(publish.isEnabled());

        title.setText("好片推荐");
        publish.performClick();
        waitFor(toast("发送成功"));
        // A successful send finishes the page, and the board activity then shows the notice.
        assertTrue(page.isFinishing());
        // the board screen tells that the thread waits for review
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.findViewById(R.id.view_title) != null;
            }
        });
        assertEquals("发布成功，需要管理员审核后显示",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.view_title));
    }

    private YSBBSForumActivity openBoard() {
        Forum forum = new Forum();
        forum.fid = 2;
        forum.name = "电影讨论";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSBBSForumActivity.class);
        intent.putExtra("forum_key", forum);
        return Robolectric.buildActivity(YSBBSForumActivity.class, intent).setup().get();
    }

    private YSBBSDetailActivity openThread(long tid) {
        ThreadDetail thread = new ThreadDetail();
        thread.tid = tid;
        thread.fid = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSBBSDetailActivity.class);
        intent.putExtra("key_forum", thread);
        return Robolectric.buildActivity(YSBBSDetailActivity.class, intent).setup().get();
    }

    /** The forum page the activity asked for, in its host activity. */
    private static PageHostActivity openPage(android.app.Activity from) {
        // The page request arrives as a started intent for PageHostActivity, and building that
        // activity from it shows the page.
        Intent shown = shadowOf(from).getNextStartedActivity();
        assertEquals(PageHostActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(PageHostActivity.class, shown).setup().get();
    }

    private static String argument(String js, String call) {
        // The shape is checked before stripping, so a different call fails with the full script as
        // its message.
        assertTrue(js, js.startsWith(call) && js.endsWith(")"));
        return js.substring(call.length(), js.length() - 1);
    }

    private static int titleColour(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.bbs_item_forumpost_textViewTitle)).getCurrentTextColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // text.equals on a missing toast's null text is false, so no toast counts as not
                // yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idling the looper and sleeping 20 ms, about 6 s in all, before it
        // fails.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** As waitFor, running the main thread's tasks one by one. */
    private static void stepUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            if (condition.call()) {
                return;
            }
            // When the looper is empty it sleeps briefly so background work can post; otherwise it
            // runs exactly one task so intermediate states can be observed, for up to 3000 rounds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and preorder: the view itself is returned if it matches, then the first
        // match in child order, and null if none matches.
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
}
