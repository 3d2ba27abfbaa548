/*
 * Shows one article in a web-based detail view, with a title bar whose right button opens a report
 * popup menu. Callers set the article and category before binding. bindViews then gives
 * articleView a shared web client and loads the content, or shows an empty state. That client
 * sends image attachments to the image viewer and other attachments to an attachment handler.
 * createBodyView yields no view, so a subclass has to create articleView, and onRelease frees it
 * along with the base page.
 */
package com.mob.bbssdk.gui.article.detail.page;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.pages.ArticleDetailBaseView;
import com.mob.bbssdk.gui.pages.attachment.AttachmentHandler;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.views.ArticleDetailView;
import com.mob.bbssdk.gui.views.TitleBar;
import com.mob.bbssdk.gui.webview.ArticleWebViewClient;
import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ForumCategory;
import com.mob.bbssdk.model.ThreadAttachment;
import com.mob.bbssdk.model.UserProfile;

public class ArticleDetailPage extends ArticleDetailBaseView {

	protected ArticleDetailView articleView;

	protected Article article;

	protected ForumCategory category;

	/**
	 * Only stores the reference; it takes effect on the next bindViews call, which shows the empty
	 * state when it is null.
	 */
	public void setArticle(Article article) {
		this.article = article;
	}

	@Override
	protected View createBodyView(Context context) {
		// Returns no view, so a subclass must build the layout and assign articleView before
		// bindViews runs.
		return null;
	}

	@Override
	protected void bindViews(View v) {
		// bindViews cannot proceed without articleView, so it fails fast here.
		if (articleView == null) {
			throw new IllegalArgumentException(
					"newsArticleDetailView is not initialized!");
		}
		// The client is created once and kept across repeated bindViews calls.
		if (jsViewClient == null) {
			jsViewClient = new ArticleWebViewClient(getPageContext()) {
				@Override
				public void onDownloadAttachment(ThreadAttachment attachment) {
					String type = attachment.mimeType;
					// Images open in the image viewer, other attachments in the attachment page
					if ("jpg".equals(type) || "jpeg".equals(type)
							|| "png".equals(type) || "bmp".equals(type)
							|| "gif".equals(type)) {
						String[] images = new String[1];
						images[0] = attachment.url;
						showImages(images, 0);
					} else {
						AttachmentHandler handler = BbsUiFactory.getInstance()
								.createPostEditor();
						handler.setAttachment(attachment);
						handler.show(ArticleDetailPage.this.getPageContext());
					}
				}

                @Override
                public void showImages(String[] prev, int index) {
                    super.showImages(prev, index);
                }

			};
		}

		articleView.setJsViewClient(jsViewClient);
		// category is never assigned in this class, so it stays null unless a subclass sets it.
		articleView.setCategory(category);
		titleBar.reset();
		titleBar.setRightImageResource(getImageResId("bbs_title_more"));
		// A null article shows the empty state; otherwise the view is reset before the new article
		// is set and its content loaded.
		if (article == null) {
			articleView.showEmpty();
		} else {
			articleView.reset();
			articleView.setNewsArticle(this.article);
			articleView.loadContent();
		}
	}

	/**
	 * Looks up a menu resource id by its name through ResourceLookup.
	 */
	public static Integer getMenuResId(Context context, String resName) {
		return com.mob.tools.util.ResourceLookup.getResourceId(context, "menu", resName);
	}

	@Override
	protected void setupTitleBar(final TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		// The popup is themed with the BBS_PopupMenu style by wrapping the page context, and is
		// anchored to the title bar's right image.
		int style = com.mob.tools.util.ResourceLookup.getStyleId(getPageContext(), "BBS_PopupMenu");
		Context popupContext = new ContextThemeWrapper(getPageContext(), style);
		final PopupMenu popup = new PopupMenu(popupContext,
				titleBar.getRightImageView());
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(getMenuResId(getPageContext(), "bbs_popup_threaddetail"),
				popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
			    // Every menu item leads to the same check; with no article set nothing is shown,
			    // yet the click is still reported as handled by returning true.
			    if (ArticleDetailPage.this.article != null) {
					UserProfile profile = null;
					// A failed lookup of the current user is treated like no user, so the report
					// toast is shown instead of the self-report warning.
					try {
						profile = ServiceLocator.getService(PortalApi.class)
								.getCurrentUser();
					} catch (Exception e) {
						profile = null;
					}
					// An article by the current user gets the cannot-report-self toast:
					// profile.uid 5 with article.uid 5 gives that toast, while 5 with 7 gives the
					// report toast.
					if (profile != null && profile.uid == ArticleDetailPage.this.article.uid) {
						ToastUtils.show(ArticleDetailPage.this.getPageContext(),
								com.mob.tools.util.ResourceLookup.getStringId(ArticleDetailPage.this.getPageContext(),
										"bbs_cant_reportaccusation_self"));
					} else {
						ToastUtils.show(ArticleDetailPage.this.getPageContext(),
								com.mob.tools.util.ResourceLookup.getStringId(ArticleDetailPage.this.getPageContext(), "bbs_report"));
					}
			    }
				return true;
			}
		});
		// One popup is built per title bar setup and is only shown again on each tap of the right
		// image.
		titleBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// articleView may still be null if a subclass never created it, so release is guarded.
		if (articleView != null) {
			articleView.release();
		}
	}

	/**
	 * Null until the first bindViews call creates it.
	 */
	private ArticleWebViewClient jsViewClient;

}
