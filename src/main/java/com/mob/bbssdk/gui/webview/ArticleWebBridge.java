/*
 * Serves as the JavaScript interface of an article-detail WebView: the page pulls the article as a
 * JSON string, requests comment pages and likes, and asks the native side to open images,
 * attachments, author pages, links, related articles and map locations. The WebView client is held
 * through a weak reference, so every action that needs it does nothing once that client has been
 * collected or was never given. Asynchronous results go back to the page by naming a JavaScript
 * function, which callJavascript turns into a call expression and runs on the main thread.
 */
package com.mob.bbssdk.gui.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.NewsApi;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.gui.pages.WebActivity;
import com.mob.bbssdk.gui.article.detail.page.ArticleDetailPage;
import com.mob.bbssdk.gui.pages.attachment.AttachmentHandler;
import com.mob.bbssdk.gui.article.detail.base.ArticleDetailBase;
import com.mob.bbssdk.gui.pages.user.PostItem;
import com.mob.bbssdk.gui.image.StringWidthUtils;
import com.mob.bbssdk.gui.other.locator.LocationHelper;
import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ArticleAttachment;
import com.mob.bbssdk.model.ClickStats;
import com.mob.bbssdk.model.PrivateMessage;
import com.mob.bbssdk.model.Poi;
import com.mob.bbssdk.model.RelatedArticle;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.JsonHelper;
import com.mob.tools.util.ResourceLookup;
import com.mob.tools.util.MainHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleWebBridge {
	/**
	 * Set only when the constructor receives a non-null client, so this reference itself can be
	 * null as well as empty.
	 */
	private WeakReference<ArticleWebViewClient> clientRef;
	/**
	 * Cleared once a comment page comes back shorter than the requested count, and never set back
	 * to true.
	 */
	private boolean hasMore;
	private Context context;
	/**
	 * Created together with the client reference, so it is null whenever the bridge was built
	 * without a client; parseParams absorbs that case by returning null.
	 */
	private JsonHelper jsonParser;
	private Article article;

	public ArticleWebBridge(Context context, ArticleWebViewClient webViewClient, Article article) {
		hasMore = true;
		if (webViewClient != null) {
			clientRef = new WeakReference<ArticleWebViewClient>(webViewClient);
			jsonParser = new JsonHelper();
		}
		this.article = article;
		this.context = context;
	}

	/**
	 * Called synchronously by the page and returns the article as JSON text, or null when there is
	 * no article or anything in the building throws.
	 */
	@JavascriptInterface
	public String getNewsArticleDetails() {
		if (article != null) {
			try {
				JSONObject result = new JSONObject();
				result.put("catid", article.catid);
				result.put("aid", article.aid);
				result.put("title", article.title);
				// The display author falls back to the username when author is empty, and is cut
				// down by StringWidthUtils when its measured width exceeds 20.
				String author = TextUtils.isEmpty(article.author) ? article.username : article.author;
				if (!TextUtils.isEmpty(author) && StringWidthUtils.textWidth(author) > 20) {
					author = StringWidthUtils.truncateToWidth(author, 20);
				}
				result.put("author", author);
				result.put("uid", article.uid);
				result.put("username", article.username);
				result.put("avatar", article.avatar);
				result.put("dateline", article.dateline);
				result.put("summary", article.summary);
				result.put("viewnum", article.viewnum);
				result.put("commentnum", article.commentnum);
				result.put("sharetimes", article.sharetimes);
				result.put("favtimes", article.favtimes);
				result.put("allowcomment", article.allowcomment);
				result.put("content", article.content);
				result.put("pic", article.pic);
				result.put("click1", article.click1);
				result.put("click2", article.click2);
				result.put("click3", article.click3);
				result.put("click4", article.click4);
				result.put("click5", article.click5);
				result.put("isPlug", ApiConfig.isProxyEnabled());

				// at most three related articles are handed to the page
				JSONArray related = new JSONArray();
				// Related articles are taken in list order; with five entries, the check after the
				// third append stops the loop, so the page sees only the first three.
				if (article.related != null && article.related.size() > 0) {
					for (RelatedArticle ra : article.related) {
						JSONObject jo = new JSONObject();
						jo.put("aid", ra.aid);
						jo.put("summary", ra.summary);
						jo.put("title", ra.title);
						jo.put("pic", ra.pic);
						jo.put("displayorder", ra.displayorder);
						related.put(jo);
						if (related.length() == 3) {
							break;
						}
					}
				}
				result.put("related", related);

				JSONArray attachments = new JSONArray();
				if (article.attachments != null && article.attachments.size() > 0) {
					// This inner try means a JSONException keeps the attachments already appended,
					// drops the failing one and all later ones, and still puts the partial array
					// into the result.
					try {
						for (ArticleAttachment attachment : article.attachments) {
							JSONObject jo = new JSONObject();
							jo.put("dateline", attachment.dateline);
							jo.put("filename", attachment.filename);
							jo.put("filesize", attachment.filesize);
							jo.put("isimage", attachment.isimage);
							jo.put("attachid", attachment.attachid);
							jo.put("filetype", attachment.filetype);
							jo.put("uid", attachment.uid);
							jo.put("url", attachment.url);
							jo.put("aid", attachment.aid);
							jo.put("attachment", attachment.attachment);
							jo.put("thumb", attachment.thumb);
							jo.put("remote", attachment.remote);
							// filePath is added only when the client is still alive and
							// AttachmentHandler reports a non-empty local path for the attachment
							// URL, so the page can open a file that is already on the device.
							if (clientRef != null && clientRef.get() != null) {
								String filePath = AttachmentHandler.getLocalPath(clientRef.get()
										.getContext(), attachment.url);
								if (!TextUtils.isEmpty(filePath)) {
									jo.put("filePath", filePath);
								}
							}
							attachments.put(jo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				result.put("attachments", attachments);

				// Any failure while looking up the logged-in user is printed and treated as no
				// user.
				UserProfile currentUser = null;
				try {
					currentUser = ServiceLocator.getService(PortalApi.class)
							.getCurrentUser();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (currentUser != null && currentUser.uid != article.uid) {

				}

				return result.toString();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The aid argument from the page is sent to the service, not article.aid; the article only
	 * decides whether a request is made at all.
	 */
	@JavascriptInterface
	public void getComments(long aid, final int page, final int count, final String callback) {
		if (article == null) {
			// The cast passes a one-element array holding null rather than a null varargs array;
			// both forms produce "callback(null);".
			callJavascript(callback, (Object) null);
		} else {
			ServiceLocator.getService(NewsApi.class).getCommentList(aid, count, page,
					false, new Callback<ArrayList<PrivateMessage>>() {

						@Override
						public void onSuccess(Request request, int tag,
								ArrayList<PrivateMessage> pComments) {
							if (pComments != null) {
								// For example, asking for count 10 and receiving 7 comments marks
								// that there are no more pages.
								if (pComments.size() < count) {
									hasMore = false;
								}
								JSONArray pmresp = new JSONArray();
								try {
									if (pComments != null && pComments.size() > 0) {
										for (PrivateMessage pm : pComments) {
											JSONObject resp = new JSONObject();
											resp.put("cid", pm.cid);
											resp.put("id", pm.id);
											resp.put("dateline", pm.dateline);
											resp.put("idtype", pm.idtype);
											resp.put("uid", pm.uid);
											resp.put("username", pm.username);
											resp.put("avatar", pm.avatar);
											resp.put("message", pm.message);
											resp.put("postip", pm.postip);
											resp.put("deviceName", pm.fromType);
											resp.put("POITitle", pm.strPOITitle);
											resp.put("lat", pm.lat);
											resp.put("lon", pm.lon);
											pmresp.put(resp);
										}
										// The JSON array text is spliced directly into the
										// JavaScript call, so the page receives a real array
										// literal; a null list, an empty list, a JSONException or
										// a failure all fall through to a null argument.
										callJavascript(callback, pmresp.toString());
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							callJavascript(callback, (Object) null);
						}

						@Override
						public void onFailure(Request request, int tag,
								int errorCode, Throwable throwable) {
							callJavascript(callback, (Object) null);
						}
					});
		}
	}

	@JavascriptInterface
	public void openImage(String[] imageUrls, int index) {
		if (clientRef != null && clientRef.get() != null) {
			clientRef.get().showImages(imageUrls, index);
		}
	}

	@JavascriptInterface
	public void downloadImages(String[] photos) {
		if (clientRef != null && clientRef.get() != null) {
			// Unlike openImage, the starting index comes from the client's current image index,
			// not from the page.
			clientRef.get().showImages(photos, clientRef.get().getImageIndex());
		}
	}

	@JavascriptInterface
	public void onImageLongPressed(final String imageUrl) {
		if (clientRef != null && clientRef.get() != null) {
			// Bridge methods are called on the WebView's own thread, so the client callback is
			// posted to the main thread.
			MainHandler.sendEmptyMessage(0, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					clientRef.get().onImageLongPressed(imageUrl);
					return false;
				}
			});
		}
	}

	@JavascriptInterface
	public void openAttachment(String params) {
		if (clientRef != null && clientRef.get() != null) {
			// Missing numeric keys default to 0 and missing strings stay null; aid and attachment
			// are not read, and nothing happens for an empty or unparseable payload.
			HashMap<String, Object> data = jsonParser.fromJson(params);
			if (data != null && !data.isEmpty()) {
				ArticleAttachment attachment = new ArticleAttachment();
				attachment.attachid = ResourceLookup.cast(data.get("attachid"), 0L).longValue();
				attachment.dateline = ResourceLookup.cast(data.get("dateline"), 0L).longValue();
				attachment.filename = (String) ResourceLookup.cast(data.get("filename"));
				attachment.filesize = ResourceLookup.cast(data.get("filesize"), 0L).longValue();
				attachment.isimage = ResourceLookup.cast(data.get("isimage"), 0).intValue();
				attachment.filetype = (String) ResourceLookup.cast(data.get("filetype"));
				attachment.remote = ResourceLookup.cast(data.get("remote"), 0).intValue();
				attachment.uid = ResourceLookup.cast(data.get("uid"), 0L).longValue();
				attachment.url = (String) ResourceLookup.cast(data.get("url"));
				attachment.thumb = ResourceLookup.cast(data.get("thumb"), 0).intValue();
				clientRef.get().openAttachment(attachment);
			}
		}
	}

	// Builds "functionName(arg1, arg2);" and runs it on the main thread.
	private void callJavascript(String functionName, Object... arguments) {
		// Nothing is built or run when the client is gone. For example, Boolean.TRUE produces
		// "cb(true);" and a null argument produces "cb(null);".
		if (clientRef != null && clientRef.get() != null) {
			final StringBuilder buf = new StringBuilder();
			buf.append(functionName).append("(");
			if (arguments != null && arguments.length >= 1) {
				for (int i = 0; i < arguments.length; i++) {
					if (arguments[i] == null) {
						buf.append("null");
					} else {
						// Arguments are appended with toString and no quoting, so a string
						// argument must already be valid JavaScript, such as JSON text.
						buf.append(arguments[i]);
					}
					if (i != (arguments.length - 1)) {
						buf.append(", ");
					}
				}
			} else {
				// A call with no arguments still passes one explicit null, giving "cb(null);".
				buf.append("null");
			}
			buf.append(");");
			// On the main thread the script runs immediately; on any other thread, such as a
			// network callback, it is posted to the main handler.
			if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
				MainHandler.sendEmptyMessage(0, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						clientRef.get().runJavascript(buf.toString());
						return false;
					}
				});
			} else {
				clientRef.get().runJavascript(buf.toString());
			}
		}
	}

	/**
	 * A failed user lookup counts as not logged in, so the uid is then always opened as another
	 * user's post page.
	 */
	@JavascriptInterface
	public void openAuthor(int uid) {
		UserProfile loginedUser = null;
		try {
			loginedUser = ServiceLocator.getService(PortalApi.class).getCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping one's own uid opens the reply list instead of a post page for that uid.
		if (loginedUser != null && loginedUser.uid == uid) {
			BbsUiFactory.getInstance().createReplyListItem().show(context);
		} else {
			PostItem page = BbsUiFactory.getInstance().createPostItem();
			page.setUid(uid);
			page.show(context);
		}
	}

	@JavascriptInterface
	public void likeArticle(int aid, final String callback) {
		// When no user profile is loaded, no request is made and the page's callback is never
		// invoked.
		if (BbsUiFactory.getInstance().loadUserProfile(true) != null) {
			ServiceLocator.getService(NewsApi.class).likeArticle(aid, 1, false,
					new Callback<ClickStats>() {

						@Override
						public void onSuccess(Request request, int code,
								ClickStats clickStats) {
							callJavascript(callback, Boolean.TRUE);
						}

						@Override
						public void onFailure(Request request, int code, int errorCode,
								Throwable throwable) {
							// On failure the error is shown natively before the page gets null,
							// while success reports true and ignores the returned stats.
							ErrorUtils.handleError(context, errorCode, throwable);
							callJavascript(callback, (Object) null);
						}
					});
		}

	}

	/**
	 * For example, a link with mod=attachment and id=42 opens the article's attachment whose
	 * attachid is 42 inside the app.
	 */
	@JavascriptInterface
	public void openHref(String href) {
		String mod = null;
		int attachId = -1;
		try {
			Uri uri = Uri.parse(href);
			mod = uri.getQueryParameter("mod");
			// A missing or non-numeric id throws after mod has already been read, leaving attachId
			// at -1, so no attachment can match and the link falls through.
			attachId = Integer.valueOf(Uri.parse(href).getQueryParameter("id"));
		} catch (Exception e) {
		}
		if ("attachment".equals(mod) && article != null && article.attachments != null
				&& article.attachments.size() > 0) {
			for (ArticleAttachment aa : article.attachments) {
				if (aa.attachid == attachId) {
					clientRef.get().openAttachment(aa);
					return;
				}
			}
		}
		// Links ending in ".jpg" are not opened here; every other link, including an empty one,
		// goes to a web page.
		if (TextUtils.isEmpty(href) || !href.endsWith(".jpg")) {
			WebActivity wp = BbsUiFactory.getInstance().createToolbar();
			wp.setUrl(href);
			wp.show(context);
		}
	}

	@JavascriptInterface
	public void openRelatedArticle(long aid) {
		// The detail page receives an Article with only aid filled in.
		ArticleDetailPage aadp = BbsUiFactory.getInstance().createArticleDetailPage();
		Article relatedArticle = new Article();
		relatedArticle.aid = aid;
		aadp.setArticle(relatedArticle);
		aadp.show(context);
	}

	@JavascriptInterface
	public void showAddress(String params) {
		// A null map covers both an unparseable payload and a bridge built without a parser.
		HashMap<String, Object> data = parseParams(params);
		if (data == null) {
			return;
		}
		Poi ap = new Poi();
		// Missing coordinates default to 0.0 and a missing title stays null.
		ap.latitude = ResourceLookup.cast(data.get("lat"), 0d).doubleValue();
		ap.longitude = ResourceLookup.cast(data.get("lon"), 0d).doubleValue();
		ap.title = (String) ResourceLookup.cast(data.get("POITitle"));
		ArticleDetailBase adp = LocationHelper.getInstance(context)
				.createOtherLocationPage();
		// The location helper may return no page, in which case nothing is shown.
		if (adp != null) {
			adp.bind(ap);
			adp.show(context);
		}
	}

	/**
	 * Public but not exposed to JavaScript; any Throwable during parsing, including a null parser,
	 * yields null instead of propagating.
	 */
	public HashMap<String, Object> parseParams(String params) {
		HashMap<String, Object> map = null;
		try {
			map = jsonParser.fromJson(params);
		} catch (Throwable t) {
		}
		return map;
	}
}
