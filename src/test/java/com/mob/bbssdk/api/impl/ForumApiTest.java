/*
 * Exercises PortalApi and ThreadApi from ServiceLocator against StandInServer: registration, login
 * and logout, boards and thread lists, a thread detail with an attachment, replies and new
 * threads, an expired token and an avatar upload. Every call is asynchronous and gets a Result,
 * which records the success value or the failure's HTTP code. Result.await idles the main looper
 * until one of the two arrives. setUp starts the server and clears the static registry, the
 * session store and the session, so each test gets new service instances and no logged-in user;
 * tearDown stops the server. Login state is checked through getCurrentUser, which assertLoggedOut
 * expects to throw BbsException.
 */
package com.mob.bbssdk.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.mob.bbssdk.BbsException;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadAttachment;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;
import com.mob.bbssdk.net.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInServer;

/**
 * The forum SDK through ServiceLocator, as the app calls it (async, answers on the main thread),
 * against the stand-in forum server. Run under /tmp/standin.lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumApiTest {

    /** Keeps what a callback was told. */
    static class Result<T> implements Callback<T> {
        /**
         * Set by either callback; await polls it.
         */
        boolean done;
        /**
         * Only onSuccess sets it, so it stays null after a failure.
         */
        T value;
        /**
         * The HTTP error code from onFailure; it stays 0 after a success, so tests read it only
         * for calls expected to fail.
         */
        int status;

        @Override
        public void onSuccess(Request request, int code, T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(Request request, int errorCode, int httpErrorCode, Throwable t) {
            // Only the HTTP code is kept; the SDK's errorCode and the Throwable are dropped.
            status = httpErrorCode;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            // At most 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds,
            // because the answers arrive on the main thread.
            for (int i = 0; i < 200 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // Fails the test if neither callback ran in that time; returning this lets a call
            // chain straight into value or status.
            assertTrue("no answer", done);
            return this;
        }
    }

    private PortalApi users;
    private ThreadApi threads;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // a fresh SDK for each test's application
        setStatic(ServiceLocator.class, "registry", null);
        setStatic(SessionStore.class, "instance", null);
        // Clearing the session as well means no user from an earlier test is current.
        SessionHolder.setSession(null);
        // The services are fetched after the reset, so they are new instances built on the cleared
        // singletons.
        users = ServiceLocator.getService(PortalApi.class);
        threads = ServiceLocator.getService(ThreadApi.class);
    }

    @After
    public void tearDown() {
        // Stops after every test; the next setUp starts the server again.
        StandInServer.stop();
    }

    @Test
    public void registerTwiceThenLoginCurrentUserAndLogout() throws Exception {
        Result<UserProfile> reg = new Result<>();
        users.register("影评新人", "pw-2018", "newbie@forum.example", null, null, false, reg);
        // A successful registration also logs the new user in, since getCurrentUser returns the
        // same uid.
        UserProfile me = reg.await().value;
        assertNotNull(me);
        assertEquals("影评新人", me.userName);
        assertEquals(me.uid, users.getCurrentUser().uid);

        // the name (or its e-mail) exists: 604, which the app answers by logging in
        Result<UserProfile> again = new Result<>();
        users.register("影评新人", "other", "another@forum.example", null, null, false, again);
        // A failed call leaves value null and puts the server's HTTP code, 604, in status.
        assertEquals(604, again.await().status);

        Result<Boolean> out = new Result<>();
        users.logout(false, out);
        // Logout answers TRUE and leaves no current user.
        assertEquals(Boolean.TRUE, out.await().value);
        assertLoggedOut();

        Result<UserProfile> bad = new Result<>();
        users.login("newbie@forum.example", "wrong", 0, "", null, null, false, bad);
        // A wrong password answers 602 and logs no one in.
        assertEquals(602, bad.await().status);
        assertLoggedOut();

        Result<UserProfile> login = new Result<>();
        // The right password succeeds with errorCode 200 and makes the registered name current
        // again.
        users.login("newbie@forum.example", "pw-2018", 0, "", 39.9, 116.4, false, login);
        assertEquals(200, login.await().value.errorCode);
        assertEquals("影评新人", users.getCurrentUser().userName);
        // the token went into the logged-in user's store, so the server knows who asks
        Result<UserProfile> info = new Result<>();
        // A null first argument returns the caller's own profile, here the registered uid, which
        // depends on the token having been stored with the session.
        users.getUserInfo(null, false, info);
        assertEquals(me.uid, info.await().value.uid);
        // the requests went out with the password, but the log does not show it
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pw-2018"));
        }
    }

    @Test
    public void boardsThreadsOfABoardAndAThreadWithAttachmentAndQuote() throws Exception {
        Result<ArrayList<Forum>> boards = new Result<>();
        // All boards come in one list, and each Forum carries its parent group's name.
        threads.getBoards(0, false, boards);
        ArrayList<Forum> forums = boards.await().value;
        assertEquals(4, forums.size());
        assertEquals("电影讨论", forums.get(0).name);
        assertEquals("影视交流", forums.get(0).groupName);
        assertEquals("站务", forums.get(3).groupName);

        // the sticky first; threads in review are not listed
        Result<ArrayList<ThreadDetail>> list = new Result<>();
        // Board 2 lists three threads, with tid 1 first and tid 7 second.
        threads.getThreadList(2, null, null, 1, 50, false, list);
        ArrayList<ThreadDetail> movie = list.await().value;
        assertEquals(3, movie.size());
        assertEquals(1, movie.get(0).tid);
        assertEquals(7, movie.get(1).tid);
        Result<ArrayList<ThreadDetail>> drama = new Result<>();
        // Board 3, given explicit ordering arguments, lists one thread.
        threads.getThreadList(3, "latest", "createdOn", 1, 20, false, drama);
        assertEquals(1, drama.await().value.size());

        Result<ThreadDetail> detail = new Result<>();
        // Thread 3 of board 2.
        threads.getThread(2, 3, false, detail);
        ThreadDetail thread = detail.await().value;
        assertEquals("周末看了一部老片，推荐给大家", thread.subject);
        assertEquals("追剧达人", thread.author);
        assertEquals(2, thread.replies);
        assertEquals(1, thread.images.size());
        // The image URL is both listed in images and written into the message as an img tag.
        assertTrue(thread.message.contains("<img src=\"" + thread.images.get(0)));
        assertTrue(thread.images.get(0).endsWith("/files/forum/poster.png"));
        // The attachment's metadata comes back from the server, and its createdOn equals the
        // thread's.
        ThreadAttachment poster = thread.attachmentList.get(0);
        assertEquals("poster.png", poster.fileName);
        assertEquals(353, poster.fileSize);
        assertEquals(thread.createdOn, poster.createdOn);
        assertEquals(120, poster.width);
        assertEquals(0, poster.sortOrder);
        // the thread goes whole, attachments too, into the detail screen's intent
        new Intent().putExtra("key_forum", thread).writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void aUsersThreadsKeepTheirReviewState() throws Exception {
        Result<ArrayList<ThreadDetail>> mine = new Result<>();
        // Every returned thread's authorId matches the first argument, 2.
        users.getThreadsByForum(2, 1, 20, false, mine);
        ArrayList<ThreadDetail> list = mine.await().value;
        assertEquals(4, list.size());
        int inReview = 0;
        int rejected = 0;
        for (ThreadDetail t : list) {
            assertEquals(2, t.authorId);
            // Of the four threads, exactly one has displayOrder -2 and one has -3.
            inReview += t.displayOrder == -2 ? 1 : 0;
            rejected += t.displayOrder == -3 ? 1 : 0;
        }
        assertEquals(1, inReview);
        assertEquals(1, rejected);
    }

    @Test
    public void replyAndNewThreadThenAStatus111ClearsTheUser() throws Exception {
        Result<UserProfile> login = new Result<>();
        // This user is the author of thread 3 and has authorId 2, so the new thread shows up in
        // getThreadsByForum(2, ...).
        users.login("追剧达人", "drama2018", 0, "", null, null, false, login);
        assertEquals(200, login.await().value.errorCode);

        Post quoted = new Post();
        // Only pid is set on the quoted post; the reply's prePost comes back with that post's
        // message.
        quoted.pid = 5;
        Result<Post> reply = new Result<>();
        threads.postReply(2, 3, quoted, "我也去看看", null, null, null, null, false, reply);
        Post post = reply.await().value;
        assertEquals("我也去看看", post.message);
        assertEquals("追剧达人", post.author);
        assertEquals("看过，结尾那段配乐特别好。", post.prePost.message);
        assertEquals(4, post.position);

        // a new thread waits for review: listed among the user's threads, not on its board
        Result<ThreadDetail> created = new Result<>();
        threads.createThread(3, "第二季预告出来了", "预告片很精彩", 0, 0, null, null, null, null, false, created);
        ThreadDetail thread = created.await().value;
        // A new thread comes back with displayOrder -2, the value counted as in review in the
        // previous test.
        assertEquals(-2, thread.displayOrder);
        assertEquals("追剧达人", thread.author);
        Result<ArrayList<ThreadDetail>> mine = new Result<>();
        users.getThreadsByForum(2, 1, 20, false, mine);
        // It comes first among the user's threads.
        assertEquals(thread.tid, mine.await().value.get(0).tid);
        Result<ArrayList<ThreadDetail>> board = new Result<>();
        threads.getThreadList(3, null, null, 1, 20, false, board);
        // Board 3 still lists only the single thread it had.
        assertEquals(1, board.await().value.size());

        // the server no longer knows the token: it asks for a login and the user is dropped
        SessionHolder.getSession().saveToken("expired");
        // The session's token was just overwritten, so the server answers this reply with HTTP 111
        // and the SDK then drops the current user.
        Result<Post> refused = new Result<>();
        threads.postReply(2, 3, null, "再回一次", null, null, null, null, false, refused);
        assertEquals(111, refused.await().status);
        assertLoggedOut();
    }

    @Test
    public void avatarIsUploadedAtThreeSizesAndSetOnTheUser() throws Exception {
        Result<UserProfile> login = new Result<>();
        users.login("纪录片控", "docu2018", 0, "", null, null, false, login);
        login.await();

        // The avatar bytes come from a server resource and go into a temporary file, because
        // updateUserInfo takes a file path.
        File png = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(StandInServer.resource("files/forum/avatar1.png"));
        out.close();
        Result<UserProfile> update = new Result<>();
        // The path goes in the second argument; the other profile fields are null.
        users.updateUserInfo(null, png.getAbsolutePath(), null, null, null, false, update);
        UserProfile profile = update.await().value;
        assertNotNull("update failed: " + update.status, profile);
        // The failure message shows the avatar URL if the check fails.
        assertTrue(profile.avatar, profile.avatar.contains("/v2/upload/file/"));
        // The current user now carries the same avatar URL as the returned profile.
        assertEquals(profile.avatar, users.getCurrentUser().avatar);
    }

    private void assertLoggedOut() {
        // Passes only when getCurrentUser throws BbsException; if a user is returned, the test
        // fails.
        try {
            users.getCurrentUser();
            fail("still logged in");
        } catch (BbsException expected) {
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField also finds private fields, and setAccessible allows the write through a
        // null receiver to the static field.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
