/*
 * Builds the "mine" tab: a header that shows either a login button or the masked user name with
 * avatar, a BBS entry whose visibility depends on review mode, flavor and account state, and rows
 * that open play records, sharing, feedback and settings. Login state is read from LoginManager
 * when views are created and on every resume. EventBus messages keep the header current while the
 * fragment lives: msg_get_user_info switches to the logged-in layout and msg_login_out brings back
 * the login button. Both subscriptions share one MessageSubscriber, which onDestroy releases.
 */
package com.lanrero.phone.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.dependency.ShareUtil;
import com.lanrero.dependency.SdkConfig;
import com.lanrero.framework.image.ImageLoader;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.framework.event.MessageSubscriber;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.config.FeatureFlags;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.phone.mine.settings.SettingActivity;
import com.lanrero.phone.util.DensityUtils;
import com.lanrero.phone.util.PhoneNumberChecker;
import com.lanrero.phone.widget.PhotoRoundImageView;
import com.lanrero.phone.ysbbs.YSBBSMinePostActivity;
import com.lanrero.sdk.record.YSPlayRecordActivity;

public class MineFragment extends Fragment {

    private View rootView;
    private Button loginButton;
    private TextView phoneText;
    private PhotoRoundImageView headerImage;
    private ImageView headerPlaceholder;
    private View bbsEntry;

    /**
     * Created on the first subscribe call and shared by both subscriptions, so null means nothing
     * has been subscribed yet.
     */
    private MessageSubscriber subscription = null;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        // initViews must run first, because the click listeners are attached to the views it looks
        // up.
        initViews();
        bindClickListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again each time the tab returns, so it overrides the header
        // choice made in initViews.
        if (LoginManager.getInstance().isLoggedIn()) {
            showLoggedInState();
            // The avatar check comes after showLoggedInState so that its visibility choice wins,
            // and TextUtils.isEmpty treats null and "" alike. If no UserInfo is cached yet,
            // getUserInfo starts a fetch and returns an empty object, so the placeholder shows
            // until a later resume.
            if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getAvatar())) {
                ImageLoader.load(headerImage, LoginManager.getInstance().getUserInfo().getAvatar());
                headerPlaceholder.setVisibility(View.GONE);
                headerImage.setVisibility(View.VISIBLE);
            } else {
                headerPlaceholder.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.GONE);
            }
        } else {
            headerPlaceholder.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
        }
    }

    private String maskPhone() {
        String phone = LoginManager.getInstance().getUserInfo().getUserName();
        if (PhoneNumberChecker.isValid(phone)) {
            // For example "13800001111" passes the checker and becomes "138****1111": the first
            // three characters and everything from index 7 are kept. A name the checker rejects is
            // shown unchanged.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            return phone;
        }
    }

    private void initViews() {
        loginButton = rootView.findViewById(R.id.btn_login);

        phoneText = rootView.findViewById(R.id.tv_phone_code);
        phoneText.setVisibility(View.GONE);

        headerImage = rootView.findViewById(R.id.iv_header);
        headerImage.setEnabled(false);
        // 45dp is converted to pixels for the current screen density before being used as the
        // corner radius.
        headerImage.setRadius(DensityUtils.dpToPx(getContext(), 45.0F));
        headerPlaceholder = rootView.findViewById(R.id.iv_header_normal);

        bbsEntry = rootView.findViewById(R.id.view_mine_bbs);
        updateBbsVisibility();

        if (LoginManager.getInstance().isLoggedIn()) {
            showLoggedInState();
        } else {
            // When logged out, the image view rather than the placeholder is made visible here,
            // and onResume then shows the placeholder before the fragment appears.
            headerPlaceholder.setVisibility(View.GONE);
            headerImage.setVisibility(View.VISIBLE);
        }

        subscribe("msg_get_user_info", new EventBus.EventListener() {
            @Override
            public void onEvent(String id, EventMessage message) {
                // There is no isLoggedIn check here, because the message is posted only after a
                // login or user-info fetch succeeds, and updateBbsVisibility then rechecks with
                // the fresh info.
                showLoggedInState();
                updateBbsVisibility();
            }
        });

        subscribe("msg_login_out", new EventBus.EventListener() {

            @Override
            public void onEvent(String id, EventMessage message) {
                // logout clears the stored session before posting this message, so
                // updateBbsVisibility below sees a logged-out user and hides the entry outside the
                // Sawadee flavor.
                phoneText.setText("");
                phoneText.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                updateBbsVisibility();
            }
        });
    }

    /**
     * The entry is hidden when not under review and always shown in the Thai flavor. Otherwise
     * it shows only when logged in with a complete BBS account. The bottom line always follows the
     * entry.
     */
    private void updateBbsVisibility() {
        if (!FeatureFlags.isUnderReview()) {
            bbsEntry.setVisibility(View.GONE);
            rootView.findViewById(R.id.view_mine_bbs_bottom_line).setVisibility(View.GONE);
        } else if (AppFlavors.isSawadeeFlavor()) {
            bbsEntry.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.view_mine_bbs_bottom_line).setVisibility(View.VISIBLE);
        } else {
            if (LoginManager.getInstance().isLoggedIn()) {
                // getUserInfo may start a fetch here and return an empty object, and when that
                // fetch succeeds its msg_get_user_info listener calls this method again with the
                // real info.
                if (LoginManager.getInstance().getUserInfo().isBbsAccountComplete()) {
                    bbsEntry.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.view_mine_bbs_bottom_line).setVisibility(View.VISIBLE);
                } else {
                    bbsEntry.setVisibility(View.GONE);
                    rootView.findViewById(R.id.view_mine_bbs_bottom_line).setVisibility(View.GONE);
                }
            } else {
                bbsEntry.setVisibility(View.GONE);
                rootView.findViewById(R.id.view_mine_bbs_bottom_line).setVisibility(View.GONE);
            }
        }
    }

    private void showLoggedInState() {
        phoneText.setText(maskPhone());
        phoneText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        headerPlaceholder.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The masked name opens the nickname screen only while a stored session exists.
                if (LoginManager.getInstance().isLoggedIn()) {
                    NicknameInfoActivity.start(getActivity());
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxLoginActivity.start(getActivity());
            }
        });

        rootView.findViewById(R.id.view_player_recode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSPlayRecordActivity.start(getActivity());
            }
        });

        bbsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged-out branch is reachable in the Sawadee flavor, where the entry shows
                // regardless of login, so the tap falls back to the login screen.
                if (LoginManager.getInstance().isLoggedIn()) {
                    YSBBSMinePostActivity.start(getActivity());
                } else {
                    WxLoginActivity.start(getActivity());
                }
            }
        });

        rootView.findViewById(R.id.view_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share content is built again on each tap from the current flavor.
                ShareUtil.openShareBoard(getActivity(), buildShareContent());
            }
        });

        rootView.findViewById(R.id.view_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUrl.start(getActivity(), "意见反馈", UrlConstants.adviceUrl);
            }
        });

        rootView.findViewById(R.id.view_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(getActivity());
            }
        });

    }

    private void subscribe(String msg, EventBus.EventListener eventListener) {
        // The subscriber is created on first use, so onDestroy has a single object to release.
        if (subscription == null) {
            subscription = new MessageSubscriber();
        }
        subscription.subscribe(msg, eventListener);
    }

    private SdkConfig.ShareParams buildShareContent() {
        SdkConfig.ShareParams sp = new SdkConfig.ShareParams();
        // Flavors other than Bofuns and Sawadee get a ShareParams with none of these fields set.
        if (AppFlavors.isBofunsFlavor()) {
            sp.title = "圈粉TV-最新韩剧等你来看";
            sp.summary = "韩星粉丝集中地，追踪韩星们的最新动态";
            sp.content = "最新韩剧等你来看！韩星粉丝集中地，追踪韩星们的最新动态!\n分享自圈粉TV\n";
            sp.targetUrl = UrlConstants.downloadUrl;
            sp.appName = getString(R.string.app_name);
        } else if (AppFlavors.isSawadeeFlavor()) {
            sp.title = "萨瓦滴-最新泰剧等你来看";
            sp.summary = "泰星粉丝集中地，追踪泰星们的最新动态";
            sp.content = "最新泰剧等你来看！泰星粉丝集中地，追踪泰星们的最新动态!\n分享自萨瓦滴\n";
            sp.targetUrl = UrlConstants.downloadUrl;
            sp.appName = getString(R.string.app_name);
        }

        return sp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Releasing stops the listeners, which update this fragment's views, from running
            // after destroy.
            subscription.release();
        }
    }
}
