/*
 * Converts decoded response maps from the forum API into model objects: threads, favorites, user
 * profiles, portal articles and comments. Each list parser reads an array under the top-level
 * "res" map and runs every element through an item parser, returning a new empty list when the
 * array is missing or empty. Item parsers wrap the raw map in DataMap for typed reads. Thread and
 * favorite parsing share filterImages to keep only image-like URLs, and thread attachments take
 * their extension from fileExtension. The class keeps no state, and all its methods are static.
 */
package com.mob.bbssdk.api.impl;

import android.text.TextUtils;

import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ArticleAttachment;
import com.mob.bbssdk.model.BoardOverview;
import com.mob.bbssdk.model.PrivateMessage;
import com.mob.bbssdk.model.RelatedArticle;
import com.mob.bbssdk.model.ThreadAttachment;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;
import com.mob.bbssdk.util.DataMap;
import com.mob.bbssdk.util.StringUtils;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForumParser {
	/**
	 * Reads a mixed feed in which each entry carries a type string and an item map. Only "thread"
	 * and "portal" entries produce output, so the list holds ThreadDetail and Article objects in
	 * feed order.
	 */
	static ArrayList<Object> parseFeedList(Map<String, Object> res) {
		ArrayList<Object> out = new ArrayList<Object>();
		// Any exception, such as a missing "res" map or a failed cast, is printed, and the entries
		// parsed before it are still returned.
		try {
			Object v = res.get("res");
			v = ((Map<String,Object>)v).get("list");
			if (v == null) {
				return out;
			}
			List<Map<String,Object>> list = (List<Map<String,Object>>)v;
			if (list.isEmpty()) return out;
			for (Map<String, Object> map : list) {
				String type = ResourceLookup.cast(map.get("type"));
				Map<String, Object> item = (Map<String,Object>)map.get("item");
				// Entries with an empty type are skipped, and types matching no branch are dropped
				// without output.
				if (StringUtils.isEmpty(type)) continue;
				if (type.equals("thread")) {
					out.add(parseThread(item));
				} else if (type.equals("user")) {
					// user entries are skipped
				} else if (type.equals("post")) {
					// post entries are skipped
				} else if (type.equals("portal")) {
					out.add(parseArticle(item));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**
	 * Builds a fresh profile and fills it through fillUser.
	 */
	static UserProfile parseUser(Map<String, Object> src) {
		UserProfile user = new UserProfile();
		return fillUser(user, src);
	}

	/**
	 * Writes into the given profile and returns that same instance, so a caller can refresh an
	 * object it already holds.
	 */
	static UserProfile fillUser(UserProfile user, Map<String, Object> src) {
		DataMap m = new DataMap(src);
		user.uid = m.getInteger("uid");
		user.email = m.getString("email");
		user.userName = m.getString("userName");
		user.nickName = m.getString("nickName");
		// An empty nick name falls back to the user name; for example, userName "abc" with
		// nickName "" leaves nickName "abc".
		if (TextUtils.isEmpty(user.nickName)) {
			user.nickName = user.userName;
		}
		user.gender = m.getInteger("gender");
		user.groupId = m.getInteger("groupId");
		user.groupName = m.getString("groupName");
		user.emailStatus = m.getInteger("emailStatus");
		user.avatar = m.getString("avatar");
		user.regDate = m.getLong("regDate");
		user.readAccess = m.getInteger("readAccess");
		user.allowPost = m.getInteger("allowPost");
		user.allowReply = m.getInteger("allowReply");
		user.resideprovince = m.getString("resideprovince");
		user.residecity = m.getString("residecity");
		user.residedist = m.getString("residedist");
		user.residecommunity = m.getString("residecommunity");
		user.residesuite = m.getString("residesuite");
		user.sightml = m.getString("sightml");
		user.birthyear = m.getInteger("birthyear");
		user.birthmonth = m.getInteger("birthmonth");
		user.birthday = m.getInteger("birthday");
		user.follow = m.getBoolean("follow");
		user.allowAnonymous = m.getInteger("allowAnonymous");
		return user;
	}

	/**
	 * Reads res.threads and maps each entry through parseThread, keeping the response order.
	 */
	static ArrayList<ThreadDetail> parseThreadList(Map<String, Object> res) {

		List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) res.get("res")).get("threads");
		ArrayList<ThreadDetail> out = new ArrayList<ThreadDetail>();
		if (list == null || list.isEmpty()) {
			return out;
		}
		for (Map<String, Object> map : list) {
			out.add(parseThread(map));
		}
		return out;
	}

	/**
	 * Reads res.favorites and maps each entry through parseFavorite; a missing or empty array
	 * gives an empty list.
	 */
	static ArrayList<BoardOverview> parseFavoriteList(Map<String, Object> res) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) res.get("res")).get("favorites");
		ArrayList<BoardOverview> out = new ArrayList<BoardOverview>();
		if (list == null || list.isEmpty()) {
			return out;
		}
		for (Map<String, Object> map : list) {
			out.add(parseFavorite(map));
		}
		return out;
	}

	/**
	 * Several response keys feed more than one field: lastPost fills lastPostTime, updateTime and
	 * endTime; createdOn fills createdOn and startTime; and author fills startAuthor and
	 * lastAuthor.
	 */
	static BoardOverview parseFavorite(Map<String, Object> map) {
		BoardOverview board = new BoardOverview();
		DataMap m = new DataMap(map);
		board.lastPostTime = m.getLong("lastPost");
		board.createdOn = m.getLong("createdOn");
		board.title = m.getString("summary");
		board.forumId = m.getLong("favid");
		board.forumPic = m.getString("forumPic");
		board.forumName = m.getString("forumName");
		board.threadCount = m.getLong("digest");
		board.heatLevel = m.getInteger("heats");
		board.iconUrl = m.getString("avatar");
		board.updateTime = m.getLong("lastPost");
		board.startAuthor = m.getString("author");
		board.startTime = m.getLong("createdOn");
		board.lastAuthor = m.getString("author");
		board.favoriteCount = m.getLong("views");
		board.endTime = m.getLong("lastPost");
		board.replyCount = m.getInteger("displayOrder");
		board.recommendCount = m.getInteger("phoneViews");
		board.expiry = m.getLong("tid");
		board.displayOrder = m.getInteger("phoneReplies");
		board.status = m.getInteger("recommend_add");

		// The images value is cast to a list of strings, and a missing list becomes an empty one
		// through filterImages.
		board.imageUrls = filterImages((ArrayList<String>) map.get("images"));
		board.summary = m.getString("POITitle");
		board.lat = m.getDouble("lat");
		board.lon = m.getDouble("lon");
		return board;
	}


	/**
	 * Attachments are built only when the attachments array has entries; otherwise attachmentList
	 * is not assigned here.
	 */
	static ThreadDetail parseThread(Map<String, Object> map) {

		ThreadDetail tdi = new ThreadDetail();
		DataMap m = new DataMap(map);
		tdi.tid = m.getLong("tid");
		tdi.fid = m.getLong("fid");
		tdi.subject = m.getString("subject");
		tdi.heatLevel = m.getInteger("heatLevel");
		tdi.forumName = m.getString("forumName");
		tdi.displayOrder = m.getInteger("displayOrder");
		tdi.digest = m.getInteger("digest");
		tdi.highlight = m.getInteger("highLight");
		tdi.deviceName = m.getString("deviceName");

		tdi.lastPost = m.getLong("lastPost");
		tdi.summary = m.getString("summary");
		tdi.images = filterImages((ArrayList<String>) map.get("images"));
		tdi.message = m.getString("message");
		List<Map<String, Object>> attachmentList = (List<Map<String, Object>>) map.get("attachments");
		if (attachmentList != null && !attachmentList.isEmpty()) {
			tdi.attachmentList = new ArrayList<ThreadAttachment>();
			for (Map<String, Object> am : attachmentList) {
				DataMap atm = new DataMap(am);
				ThreadAttachment attachment = new ThreadAttachment();
				attachment.fileSize = atm.getLong("fileSize");
				attachment.fileName = atm.getString("fileName");
				attachment.createdOn = atm.getLong("createdOn");
				attachment.width = atm.getInteger("width");
				attachment.rating = atm.getFloat("price");
				attachment.height = atm.getInteger("height");
				attachment.attachId = atm.getLong("uid");
				attachment.url = atm.getString("url");
				// its place among the thread's attachments, which come in thread order
				attachment.sortOrder = tdi.attachmentList.size();
				// mimeType receives only the lower-cased file extension; for example, "Photo.JPG"
				// gives "jpg".
				attachment.mimeType = fileExtension(attachment.fileName);
				tdi.attachmentList.add(attachment);
			}
		}

		tdi.author = m.getString("author");
		tdi.authorId = m.getLong("authorId");
		tdi.avatar = m.getString("avatar");
		tdi.createdOn = m.getLong("createdOn");
		tdi.replies = m.getInteger("replies");
		tdi.views = m.getInteger("views");
		tdi.favtimes = m.getInteger("favtimes");
		tdi.recommendadd = m.getInteger("recommend_add");
		tdi.recommendsub = m.getInteger("recommend_sub");
		tdi.recommends = m.getInteger("recommends");
		tdi.threadurl = m.getString("threadurl");
		tdi.follow = m.getBoolean("follow");
		tdi.favid = m.getLong("favid");
		tdi.forumPic = m.getString("forumPic");
		tdi.strPOITitle = m.getString("POITitle");
		tdi.address = m.getString("address");
		tdi.lat = m.getDouble("lat");
		tdi.lon = m.getDouble("lon");
		tdi.replyShow = m.getInteger("replyShow");
		return tdi;
	}

	
	/**
	 * Keeps a URL if it contains .jpg, .png, .jpeg or .gif anywhere, or if its last path segment,
	 * with the query removed, has no dot. Null, empty and other-extension entries are dropped.
	 */
	static ArrayList<String> filterImages(ArrayList<String> input) {
		ArrayList<String> output = new ArrayList<String>();
		if (input != null && input.size() > 0) {
			for(String item : input) {
				if (TextUtils.isEmpty(item)) {
					continue;
				}
				if (item.contains(".jpg") || item.contains(".png") || item.contains(".jpeg") || item.contains(".gif")) {
					output.add(item);
					continue;
				}
				String temp = "";
				// The query is cut at the last "?" only when that character is past index 0.
				int ops = item.lastIndexOf("?");
				if (ops > 0) {
					temp = item.substring(0, ops);
				} else {
					temp = item;
				}
				ops = temp.lastIndexOf("/");
				if (ops > 0) {
					temp = temp.substring(ops, temp.length());
				}
				if (!temp.contains(".")) {
					output.add(item);
					continue;
				}
			}
		}
		return output;
	}
	
	/**
	 * Returns the text after the last dot, lower-cased, or null for null, empty or dot-less input.
	 * For example, "a.tar.GZ" gives "gz" and "name." gives an empty string.
	 */
	static String fileExtension(String src) {
		String ext = null;
		if (src != null && src.length() > 0){
			int index = src.lastIndexOf(".");
			if (index != -1) {
				ext = src.substring(index + 1).toLowerCase();
			}
		}
	  return ext;
	}




	@SuppressWarnings("unchecked")
    static Article parseArticle(Map<String, Object> map) {
		Article article = new Article();
		DataMap m = new DataMap(map);
		article.aid = m.getLong("aid");
		article.title = m.getString("title");
		// A trailing "..." is cut off, so "News..." becomes "News"; related-article titles get the
		// same treatment below.
		if (!TextUtils.isEmpty(article.title) && article.title.endsWith("...")) {
			article.title = article.title.substring(0, article.title.length() - 3); 
		}
		article.author = m.getString("author");
		article.uid = m.getLong("uid");
		article.username = m.getString("username");
		article.avatar = m.getString("avatar");
		article.dateline = m.getLong("dateline");
		article.viewnum = m.getInteger("viewnum");
		article.commentnum = m.getInteger("commentnum");
		article.sharetimes = m.getInteger("sharetimes");
		article.favtimes = m.getInteger("favtimes");
		article.summary = m.getString("summary");
		article.pic = m.getString("pic");
		article.content = m.getString("content");
		article.click1 = m.getInteger("click1");
		article.click2 = m.getInteger("click2");
		article.click3 = m.getInteger("click3");
		article.click4 = m.getInteger("click4");
		article.click5 = m.getInteger("click5");
		article.shareurl = m.getString("shareurl");
		article.allowcomment = m.getInteger("allowcomment");
		article.catname = m.getString("catname");
		
		// The related and attachments lists are allocated only when the response has entries, so
		// an empty or missing array leaves the field unset here.
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get("related");
		if (mapList != null && !mapList.isEmpty()) {
			article.related = new ArrayList<RelatedArticle>();
			for (Map<String, Object> ra : mapList) {
				RelatedArticle item = new RelatedArticle();
				DataMap dm = new DataMap(ra);
				item.aid = dm.getLong("aid");
				item.summary = dm.getString("summary");
				item.title = dm.getString("title");
				if (!TextUtils.isEmpty(item.title) && item.title.endsWith("...")) {
					item.title = item.title.substring(0, item.title.length() - 3); 
				}
				item.pic = dm.getString("pic");
				item.displayorder = dm.getInteger("displayorder");
				article.related.add(item);
			}
		}
		
		// mapList is reused to read the "attachment" array.
		mapList = (List<Map<String, Object>>) map.get("attachment");
		if (mapList != null && !mapList.isEmpty()) {
			article.attachments = new ArrayList<ArticleAttachment>();
			for (Map<String, Object> am : mapList) {
				ArticleAttachment item = new ArticleAttachment();
				DataMap dm = new DataMap(am);
				item.aid = dm.getLong("aid");
				item.attachid = dm.getLong("attachid");
				item.dateline = dm.getLong("dateline");
				item.filename = dm.getString("filename");
				item.filetype = dm.getString("filetype");
				item.filesize = dm.getLong("filesize");
				item.isimage = dm.getInteger("isimage");
				item.attachment = dm.getString("attachment");
				item.remote = dm.getInteger("remote");
				item.url = dm.getString("url");
				item.thumb = dm.getInteger("thumb");
				article.attachments.add(item);
			}
		}

		return article;
	}

	@SuppressWarnings("unchecked")
    static ArrayList<PrivateMessage> parseCommentList(Map<String, Object> res) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) res.get("res")).get("comments");
		ArrayList<PrivateMessage> out = new ArrayList<PrivateMessage>();
		if (list == null || list.isEmpty()) {
			return out;
		}
		for (Map<String, Object> map : list) {
			out.add(parseComment(map));
		}
		return out;
	}

	/**
	 * Reads fields straight through ResourceLookup.cast. Status passes 1 as its fallback, while ids, uid,
	 * dateline and the coordinates pass 0.
	 */
	static PrivateMessage parseComment(Map<String, Object> map) {
		PrivateMessage pm = new PrivateMessage();
		pm.cid = ResourceLookup.cast(map.get("cid"), 0L);
		pm.id = ResourceLookup.cast(map.get("id"), 0L);
		pm.idtype = ResourceLookup.cast(map.get("idtype"));
		pm.username = ResourceLookup.cast(map.get("username"));
		pm.uid = ResourceLookup.cast(map.get("uid"), 0L);
		pm.dateline = ResourceLookup.cast(map.get("dateline"), 0L);
		pm.message = ResourceLookup.cast(map.get("message"));
		pm.postip = ResourceLookup.cast(map.get("postip"));
		pm.status = ResourceLookup.cast(map.get("status"), 1);
		pm.fromType = ResourceLookup.cast(map.get("fromType"));
		pm.avatar = ResourceLookup.cast(map.get("avatar"));
		pm.strPOITitle = ResourceLookup.cast(map.get("POITitle"));
		pm.lat = ResourceLookup.cast(map.get("lat"), 0D);
		pm.lon = ResourceLookup.cast(map.get("lon"), 0D);
		return pm;
	}
}
