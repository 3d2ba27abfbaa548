/*
 * Fetches forum data from a bulletin-board HTTP API on a background executor and delivers it to
 * callbacks on the main thread, mapped into the SDK's Forum, ThreadDetail and Post models. Each
 * public fetch sends a GET to index.php with a mod parameter, treats only an "errornum" of
 * "E00000" as success, and maps the JSON. Any other code, or any exception, produces a failure
 * callback carrying an empty list or null. Thread detail and reply pages both request
 * mod=thread_info1: the detail call reads the first "data" entry and the page call reads the rest.
 * Message HTML passes through parseMessage, and quoted text in replies is split out into a
 * prePost.
 */
package com.lanrero.phone.ysbbs.forum;

import android.text.TextUtils;
import android.util.Log;

import com.lanrero.phone.App;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.http.HttpGetClient;
import com.lanrero.phone.http.TaskExecutor;
import com.mob.bbssdk.gui.views.HtmlBaseView;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumApi {

    /**
     * Read once when the class initialises; every request URL is this host followed by
     * "/appapi/index.php" and a query string.
     */
    private static final String baseUrl = AppFlavors.getBbsHost();
    public static String sessionToken = "";
    public static String sessionSecret = "";

    
    /**
     * Flattens a two-level response into one list: each "data" entry is a group holding a
     * "subforums" array, and every subforum becomes a Forum stamped with its group's name. For
     * example, two groups with 3 and 2 subforums give 5 Forum objects, in response order.
     */
    public static void getForumList(final ForumListCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = baseUrl + "/appapi/index.php";
                    String qs = "?mod=forum_list";
                    String result = HttpGetClient.get(apiUrl+qs, "");
                    Log.d("YSBBSModule", "run: result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "errornum" reads as "" through optString, so it fails this check
                    // just like a non-zero code, and the else branch logs the code and "errormsg".
                    if (TextUtils.equals("E00000", jsonObject.optString("errornum"))) {
                        JSONArray groupList = jsonObject.optJSONArray("data");
                        final ArrayList<Forum> forums = new ArrayList<>();
                        // optJSONArray returns null when "data" or "subforums" is absent; calling
                        // length() on it then throws, and the catch below reports failure.
                        for (int i = 0; i < groupList.length(); i++) {
                            JSONObject groupObject = groupList.getJSONObject(i);
                            String groupName = groupObject.optString("name");
                            JSONArray childForumArray = groupObject.optJSONArray("subforums");
                            for (int j = 0; j < childForumArray.length(); j++) {
                                JSONObject forumJson = childForumArray.getJSONObject(j);
                                Forum forum = new Forum();
                                // Numeric fields arrive as strings and are parsed strictly, so one
                                // empty or non-numeric value throws NumberFormatException and
                                // fails the whole list rather than skipping that forum.
                                forum.fid = Long.parseLong(forumJson.optString("fid"));
                                forum.type = forumJson.optString("type");
                                forum.name = forumJson.optString("name");
                                forum.displayOrder = Integer.parseInt(forumJson.optString("displayorder"));
                                forum.description = forumJson.optString("description");
                                // The same "icon" URL fills both the small and the large picture
                                // fields.
                                forum.forumPic = forumJson.optString("icon");
                                forum.forumBigPic = forumJson.optString("icon");
                                // allowAnonymous is set to 1 for every forum, not read from the
                                // response.
                                forum.allowAnonymous = 1;
                                forum.fup = Integer.parseInt(forumJson.optString("fup"));
                                forum.groupName = groupName;
                                forum.todayposts = Integer.parseInt(forumJson.optString("todayposts"));
                                Log.d("dbg", "run: name = " + forum.name + " url = " + forum.forumPic);
                                forums.add(forum);
                            }
                        }
                        // The list is fully built on the worker thread before being handed over,
                        // and the callback runs on the main thread.
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(true, forums);
                            }
                        });
                    } else {
                        Log.d("YSBBSModule", "run: failed, code=" + jsonObject.optString("errornum") + " msg=" + jsonObject.optString("errormsg"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, new ArrayList<Forum>());
                            }
                        });
                    }
                } catch (Exception e) {
                    // One catch covers network, JSON and number-format errors alike; on this path
                    // the callback receives an empty list, never null.
                    Log.d("YSBBSModule", "run: exception = " + e);
                    App.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, new ArrayList<Forum>());
                        }
                    });
                }
            }
        });
    }

    /**
     * fid is concatenated into the query string exactly as given. The thread entries are read from
     * the "threadlist" array inside the "data" object.
     */
    public static void getThreadList(final String fid, final ThreadListCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = baseUrl + "/appapi/index.php";
                    String qs = "?" + "mod=thread_list&fid=" + fid;
                    String result = HttpGetClient.get(apiUrl+qs, "");
                        JSONObject jsonObject = new JSONObject(result);
                        if (TextUtils.equals("E00000", jsonObject.optString("errornum"))) {
                            Log.d("YSBBSModule", "run: getPostList result = " + result);
                            JSONObject object = jsonObject.optJSONObject("data");
                            JSONArray postArray = object.optJSONArray("threadlist");
                            final ArrayList<ThreadDetail> postList = new ArrayList<ThreadDetail>();
                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject postJson = postArray.getJSONObject(i);
                                ThreadDetail threadDetail = new ThreadDetail();
                                // optLong returns 0 for a missing or non-numeric field instead of
                                // throwing, unlike the Integer.parseInt fields below.
                                threadDetail.tid = postJson.optLong("tid");
                                threadDetail.fid = postJson.optLong("fid");
                                threadDetail.author = postJson.optString("author");
                                threadDetail.authorId = postJson.optLong("authorid");
                                threadDetail.subject = postJson.optString("subject");
                                // strPOITitle receives the raw "dateline" string, unparsed.
                                threadDetail.strPOITitle = postJson.optString("dateline");
                                // displayOrder, views and replies are parsed strictly; one bad
                                // value fails the whole list, which the catch reports as an empty
                                // failure.
                                threadDetail.displayOrder = Integer.parseInt(postJson.optString("displayorder"));
                                threadDetail.views = Integer.parseInt(postJson.optString("views"));
                                threadDetail.replies = Integer.parseInt(postJson.optString("replies"));
                                postList.add(threadDetail);
                            }
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(true, postList);
                            }
                        });
                    } else {
                        Log.d("YSBBSModule", "run: getPostList failed, code=" + jsonObject.optString("errornum") + " msg=" + jsonObject.optString("errormsg"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, new ArrayList<ThreadDetail>());
                            }
                        });
                    }
                } catch (Exception e) {
                   Log.d("YSBBSModule", "run: exception = " + e);
                    App.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, new ArrayList<ThreadDetail>());
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Sends the same mod=thread_info1 request as getPostPage but uses only element 0 of "data",
     * which is the thread's opening entry.
     */
    public static void getThreadInfo(final String tid, final ThreadInfoCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = baseUrl + "/appapi/index.php";
                    String qs = "?" +  "mod=thread_info1&tid=" + tid;
                    String result = HttpGetClient.get(apiUrl+qs, "");
                        JSONObject jsonObject = new JSONObject(result);
                        if (TextUtils.equals("E00000", jsonObject.optString("errornum"))) {
                          Log.d("YSBBSModule", "run: getPostList result = " + result);
                            JSONArray postArray = jsonObject.optJSONArray("data");
                            // On an empty "data" array getJSONObject(0) throws JSONException,
                            // which the catch turns into a null failure result.
                            JSONObject postJson = postArray.getJSONObject(0);
                            final ThreadDetail threadDetail = new ThreadDetail();
                            threadDetail.tid= Long.parseLong(postJson.optString("tid"));
                            threadDetail.fid = Long.parseLong(postJson.optString("fid"));
                            // forumName is left empty here; the forum is identified only through
                            // fid.
                            threadDetail.forumName = "";
                            threadDetail.subject = postJson.optString("subject");
                            // The message body goes through parseMessage, so <attach> tags become
                            // image tags or are dropped before display.
                            threadDetail.message = parseMessage(postJson.optString("message"), postJson.optString("attachments"));                              threadDetail.author = postJson.optString("author");
                            threadDetail.authorId = Long.parseLong(postJson.optString("authorid"));
                            threadDetail.avatar = postJson.optString("authoravatar");
                            // createdOn and lastPost both take the same "dbdateline" value.
                            threadDetail.createdOn = Long.parseLong(postJson.optString("dbdateline"));
                            threadDetail.lastPost = Long.parseLong(postJson.optString("dbdateline"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(true, threadDetail);
                            }
                        });
                    } else {
                        Log.d("YSBBSModule", "run: getPostList failed, code=" + jsonObject.optString("errornum") + " msg=" + jsonObject.optString("errormsg"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the ThreadDetail is null, so callers must check
                                // success before using it.
                                callback.onResult(false, null);
                            }
                        });
                    }
                } catch (Exception e) {
                  Log.d("YSBBSModule", "run: exception = " + e);
                    App.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, null);
                        }
                    });
                }
            }
        });
    }

    // Loads the replies of a thread; the first entry of "data" is the thread itself and is skipped.
    public static void getPostPage(final String tid, final HtmlBaseView.PostsCallback callback) {
        // Replies are taken from "data" starting at index 1. For example, a length-4 array yields
        // posts built from indices 1, 2 and 3.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = baseUrl + "/appapi/index.php";
                    String qs = "?" +  "mod=thread_info1&tid=" + tid;
                    String result = HttpGetClient.get(apiUrl+qs, "");
                    
                        JSONObject jsonObject = new JSONObject(result);
                        if (TextUtils.equals("E00000", jsonObject.optString("errornum"))) {
                          Log.d("YSBBSModule", "run: getPostList result = " + result);
                            JSONArray postArray =jsonObject.optJSONArray("data");
                            // A length of 0 or 1 means there are no replies. That case is reported
                            // as success with an empty list, while an API failure reports null.
                            if (postArray.length()<=1){
                                App.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onPostsLoaded(true, new ArrayList<Post>());
                                    }
                                });
                            }
                            else {
                                final ArrayList<Post> postList = new ArrayList<Post>();
                                for (int i = 1; i < postArray.length(); i++) {
                                    JSONObject postJson = postArray.optJSONObject(i);
                                    Post post = new Post();
                                    post.author = postJson.optString("author");
                                    // authorid and dbdateline are parsed strictly and fail the
                                    // whole page on bad input. position uses optInt and defaults
                                    // to 0.
                                    post.authorId = Long.parseLong(postJson.optString("authorid"));
                                    post.avatar =  postJson.optString("authoravatar");
                                    post.createdOn = Long.parseLong(postJson.optString("dbdateline"));
                                    post.position = postJson.optInt("position");
                                    String parsedMessage = parseMessage(postJson.optString("message"), postJson.optString("attachments"));
                                    // Quote splitting runs only when both tags are present, and it
                                    // handles only the first <quote> and the first </quote>.
                                    // Example: "A<quote>B</quote>C" gives a message of "AC" and a
                                    // prePost whose message is "<quote>B".
                                    if (parsedMessage.contains("<quote>") && parsedMessage.contains("</quote>")){
                                        String message = removeQuote(parsedMessage);
                                        Log.d("dbg", "run: json = " + postJson.optString("message"));
                                        Log.d("dbg", "run: message = " + parsedMessage);
                                        Log.d("dbg", "run: result = " + message);
                                        Post prePost = extractQuote(parsedMessage);
                                        post.message = message;
                                        post.prePost = prePost;
                                    } else {
                                        post.message =parsedMessage;
                                    }
                                    postList.add(post);
                                }

                                App.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onPostsLoaded(true, postList);
                                    }
                                });
                            }
                           
                        
                    } else {
                        Log.d("YSBBSModule", "run: getPostList failed, code=" + jsonObject.optString("errornum") + " msg=" + jsonObject.optString("errormsg"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the no-replies case, both failure paths pass null rather
                                // than an empty list.
                                callback.onPostsLoaded(false, null);
                            }
                        });
                    }
                } catch (Exception e) {
                  Log.d("YSBBSModule", "run: exception = " + e);
                    App.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPostsLoaded(false, null);
                        }
                    });
                }
            }
        });
    }
    
    // Reports success on the main thread after a one second delay.
    public static void finishAfterDelay(final SimpleCallback callback) {
        // The sleep runs on the executor thread, so the main thread is not blocked. If the sleep
        // is interrupted, the stack trace is printed and the callback still fires with true.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                App.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });
    }
    
    /**
     * Behaves the same as the SimpleCallback overload, but delivers to a StatusCallback.
     */
    public static void finishAfterDelay(final StatusCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                App.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });
    }
    
    /**
     * Behaves the same as the other overloads, but delivers to a CompletionCallback.
     */
    public static void finishAfterDelay(final CompletionCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                App.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });
    }



    // Replaces <attach> tags with image tags taken from the attachments JSON; non-image attachments are dropped.
    private static String parseMessage(String message, String attachmentsJsonString) {
        try {
            JSONObject attachmentsJson = new JSONObject(attachmentsJsonString);
            // Surrounding every tag with "###" lets the split isolate each tag as its own chunk.
            // Example: "Hi<attach>12</attach>bye" becomes "Hi###<attach>12</attach>###bye", which
            // splits into "Hi", "<attach>12</attach>" and "bye". Any literal "###" already in the
            // message also splits and disappears when the chunks are rejoined.
            message = message.replaceAll("<attach>", "###<attach>");
            message = message.replaceAll("</attach>", "</attach>###");
            String[] raw = message.split("###");
            for (int i = 0; i < raw.length; i++) {
                String paragraph = raw[i];
                // A chunk is replaced only if it is exactly one tag whose content has no
                // whitespace. That content is the key into the attachments object, so
                // "<attach>12</attach>" looks up key "12".
                if (paragraph.matches("<attach>[^\\s]*</attach>")) {
                    JSONObject att = attachmentsJson.optJSONObject(
                            paragraph.replaceAll("<attach>", "").replaceAll("</attach>", ""));
                    // Only entries with isimage equal to 1 become images; the chunk is rebuilt
                    // from the attachment URL.
                    if (att.optInt("isimage") == 1) {
                        String attachmentUrl = att.optString("attachment");
                        raw[i] = buildImageTag(attachmentUrl, att.optInt("thumbwidth"), att.optInt("thumbheight"));
                    } else {
                        raw[i] = "";  
                    }
                }
            }
            // The chunks are rejoined with no separator, so the "###" markers leave no trace in
            // the output.
            StringBuilder sb = new StringBuilder();
            for (String chunk : raw) {
                sb.append(chunk);
            }
            return sb.toString();
        } catch (JSONException e) {
           Log.d("YSBBSModule", "parseMessage: exception = " + e);
            // Only the JSONObject constructor at the top of the try throws JSONException, so the
            // message is still unmodified here. If the attachments string is not a JSON object,
            // every attachment tag is simply removed.
            return stripAttachments(message);
        }
    }

    private static String buildImageTag(String url, int width, int height) {
        // The URL is HTML-escaped with TextUtils.htmlEncode, so quotes or ampersands in it cannot
        // end the src attribute early.
        return "<img \" src=\"" + TextUtils.htmlEncode(url) + "\" border=\"0\" alt=\"\" />";
    }

    private static String stripAttachments(String message) {
        // Uses the same tag pattern that parseMessage tests, so it removes exactly the tags that
        // would otherwise have been replaced.
        return message.replaceAll("<attach>[^\\s]*</attach>", "");
    }

    private static String removeQuote(String message){
        int start = message.indexOf("<quote>");
        int end = message.indexOf("</quote>");
        // Keeps the text before the first "<quote>" and the text after the first "</quote>". The
        // length of "</quote>" (8) skips past the closing tag.
        return message.substring(0, start) + message.substring(end + "</quote>".length());
    }

    private static Post extractQuote(String message) {
        int start = message.indexOf("<quote>");
        int end = message.indexOf("</quote>");
        Post prePost = new Post();
        // The span starts at the opening tag and stops just before the closing tag, so it keeps
        // "<quote>" but not "</quote>". If "</quote>" comes first, substring throws, and
        // getPostPage's catch reports failure.
        prePost.message = message.substring(start, end);
        return prePost;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern in the device's default time zone and returns epoch
     * milliseconds. Any failure, including null input, returns 0.
     */
    private static long parseDate(String lastpost) {
        long time=0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            time = sdf.parse(lastpost).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Every callback in this class is invoked through App.runOnMainThread, so implementations may
     * update the UI directly.
     */
    public interface ForumListCallback {
        void onResult(boolean success, ArrayList<Forum> data);
    }

    /**
     * Receives an empty list, not null, when the request fails.
     */
    public interface ThreadListCallback {
        void onResult(boolean success, ArrayList<ThreadDetail> data);
    }

    /**
     * Receives null data whenever success is false.
     */
    public interface ThreadInfoCallback {
        void onResult(boolean success, ThreadDetail data);
    }
    
    /**
     * This interface and the two below it are identical one-method interfaces, each used by its
     * own finishAfterDelay overload.
     */
    public interface SimpleCallback {
        void onResult(boolean success);
    }

     public interface StatusCallback {
        void onResult(boolean success);
    }
    public interface CompletionCallback {
        void onResult(boolean success);
    }
}
