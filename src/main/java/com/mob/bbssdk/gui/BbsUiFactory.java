/*
 * Central factory through which the SDK gets its list items, state views, widgets and dialogs,
 * plus a few theme colors. One shared instance is held statically. setInstance installs a caller's
 * subclass, or a plain BbsUiFactory when given null, and getInstance installs that default on
 * first use. Each create method returns a new object, so a subclass can replace one component by
 * overriding only that method. loadUserProfile is the one method that does more than build UI: it
 * asks the PortalApi service for the current user.
 */
package com.mob.bbssdk.gui;

import android.content.Context;

import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.pages.BaseView;
import com.mob.bbssdk.gui.pages.WebActivity;
import com.mob.bbssdk.gui.article.detail.page.ArticleDetailPage;
import com.mob.bbssdk.gui.pages.items.ArticleListItem;
import com.mob.bbssdk.gui.pages.items.ForumListItem;
import com.mob.bbssdk.gui.pages.items.MessageListItem;
import com.mob.bbssdk.gui.pages.items.NoticeListItem;
import com.mob.bbssdk.gui.pages.items.ThreadListItem;
import com.mob.bbssdk.gui.pages.items.UserListItem;
import com.mob.bbssdk.gui.pages.user.PostItem;
import com.mob.bbssdk.gui.pages.posts.PostListView;
import com.mob.bbssdk.gui.pages.posts.ReplyView;
import com.mob.bbssdk.gui.pages.states.EmptyView;
import com.mob.bbssdk.gui.pages.states.ErrorView;
import com.mob.bbssdk.gui.pages.states.ProgressView;
import com.mob.bbssdk.gui.pages.widgets.AlertView;
import com.mob.bbssdk.gui.pages.attachment.AttachmentHandler;
import com.mob.bbssdk.gui.pages.widgets.AvatarView;
import com.mob.bbssdk.gui.pages.base.ButtonView;
import com.mob.bbssdk.gui.pages.forum.DialogView;
import com.mob.bbssdk.gui.pages.forum.FormField;
import com.mob.bbssdk.gui.pages.widgets.LoadingView;
import com.mob.bbssdk.gui.pages.widgets.PickerView;
import com.mob.bbssdk.gui.reply.NavigationDrawer;
import com.mob.bbssdk.gui.views.CustomView;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

/**
 * UI工厂类，SDK内所有的UI对象都在这里创建。
 */
public class BbsUiFactory {

    /**
     * Shared factory. It stays null until setInstance or the first getInstance call assigns it,
     * and this code never sets it back to null.
     */
    private static BbsUiFactory instance;
    
    /**
     * Synchronized on the class, so concurrent installs run one after another. A null argument
     * falls back to the stock factory; it does not clear the instance.
     */
    public synchronized static void setInstance(BbsUiFactory factory) {
        if (instance != null) {
        }
        
        if (factory == null) {
            instance = new BbsUiFactory();
        } else {
            instance = factory;
        }
    }

    /**
     * Not synchronized itself. When nothing is installed it calls the synchronized
     * setInstance(null), so the first caller gets a plain BbsUiFactory.
     */
    public static BbsUiFactory getInstance() {
        if (instance == null) {
            setInstance(null);
        }
        return instance;
    }


    /**
     * Get default status bar background color
     */
    public int getStatusBarColor(Context context) {
        // Finds the color resource named bbs_statusbar_bg by name through ResourceLookup and
        // resolves it with the context's resources. A subclass can override this to change the bar
        // color.
        return context.getResources().getColor(ResourceLookup.getColorId(context,"bbs_statusbar_bg"));
    }
    
    /**
     * This method and the color getters after getDefaultStatusBarColor return null in this base
     * class. An overriding factory can return a real color instead.
     */
    public Integer getStatusBarColorPlaceholder(Context context) {
        return null;
    }
    
    /**
     * Delegates to getStatusBarColor, so overriding that one method changes both results. The int
     * is boxed into an Integer.
     */
    public Integer getDefaultStatusBarColor(Context context) {
        return getStatusBarColor(context);
    }
    
    public Integer getNavBarColor(Context context) {
        return null;
    }
    
    public Integer getHeaderColor(Context context) {
        return null;
    }
    
    public Integer getDividerColor(Context context) {
        return null;
    }
    
    public Integer getSelectorColor(Context context) {
        return null;
    }
    
    public Integer getPrimaryColor(Context context) {
        return null;
    }

    /**
     * 创建论坛板块列表项
     */
    public ForumListItem createForumListItem() {
        return new ForumListItem();
    }

    /**
     * 创建论坛帖子列表项
     */
    public ThreadListItem createThreadListItem() {
        return new ThreadListItem();
    }

    /**
     * 创建论坛文章列表项
     */
    public ArticleListItem createArticleListItem() {
        return new ArticleListItem();
    }

    /**
     * 创建用户列表项
     */
    public UserListItem createUserListItem() {
        return new UserListItem();
    }

    /**
     * 创建我的通知列表项
     */
    public NoticeListItem createNoticeListItem() {
        return new NoticeListItem();
    }

    /**
     * 创建我的私信列表项
     */
    public MessageListItem createMessageListItem() {
        return new MessageListItem();
    }

    /**
     * Create an item of post list
     */
    public PostItem createPostItem() {
        return new PostItem();
    }
    
    /**
     * Create a post list view component
     */
    public PostListView createPostListView() {
        return new PostListView();
    }

    /**
     * Create a post list view component
     */
    public PostListView createThreadListView() {
        // Builds the same PostListView type as createPostListView. The two are separate hooks, so
        // overriding one leaves the other unchanged.
        return new PostListView();
    }

    /**
     * Returned as the BaseView supertype, so callers see only BaseView's members unless they cast.
     */
    public BaseView createReplyListItem() {
        return new ReplyView();
    }
    
    /**
     * Create a loading view show as a progress
     */
    public LoadingView createLoadingView() {
        return new LoadingView();
    }

    /**
     * Create a alert view for confirmation
     */
    public AlertView createAlertView() {
        return new AlertView();
    }

    /**
     * Create a progress view
     */
    public ProgressView createProgressView() {
        return new ProgressView();
    }

    /**
     * Create an empty view
     */
    public EmptyView createEmptyView() {
        return new EmptyView();
    }

    /**
     * Create an error view
     */
    public ErrorView createErrorView() {
        return new ErrorView();
    }

    public AttachmentHandler createPostEditor() {
        return new AttachmentHandler();
    }

    public CustomView createCustomView(Context context) {
        return new CustomView(context);
    }

    public FormField createFormField() {
        return new FormField();
    }

    public AvatarView createAvatarView() {
        return new AvatarView();
    }

    public DialogView createDialogView() {
        return new DialogView();
    }

    public PickerView createPickerView() {
        return new PickerView();
    }
    
    public WebActivity createToolbar() {
        return new WebActivity();
    }
    
    public ButtonView createButtonView() {
        return new ButtonView();
    }

    /**
     * Passes the context, drawer mode and listener straight to the NavigationDrawer constructor.
     */
    public NavigationDrawer createNavigationDrawer(Context context, NavigationDrawer.DrawerMode mode, NavigationDrawer.DrawerListener listener) {
        return new NavigationDrawer(context, mode, listener);
    }

    public ArticleDetailPage createArticleDetailPage() {
        return null;
    }

    /**
     * 加载当前用户信息 （添加错误提示）
     */
    public UserProfile loadUserProfile(boolean withAlert) {
        // Starts as null. Any exception from the service lookup or from getCurrentUser, including
        // one caused by a null service, is swallowed by the empty catch and leaves the result
        // null.
        UserProfile profile = null;
        try {
            PortalApi bbsApi = ServiceLocator.getService(PortalApi.class);
            profile = bbsApi.getCurrentUser();
        } catch (Exception e) { }
        // Runs only when no profile was obtained and the caller asked for an alert. It shows the
        // item from createForumListItem on the context held by SdkContext, and the null profile is
        // still returned.
        if (profile == null && withAlert) {
            createForumListItem().show(com.mob.SdkContext.getContext());
        }
        return profile;
    }
}
