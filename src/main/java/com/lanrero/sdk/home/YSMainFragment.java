/*
 * Builds the SDK home screen. It inflates the layout, applies theme icons and colors, wires the
 * search bar and play-record icon, then asks a HomePresenter for channel types. onDataLoaded
 * rebuilds two parallel lists, tabTitles and tabFragments: a HotFragment always comes first, then
 * one ClassifyFragment per custom type name. It also starts the hot-list and per-type loads, whose
 * results come back through onHotListLoaded (page 0) and onResourceListLoaded (matched by type
 * code). ClassPagerAdapter reads both lists straight from the outer fields, so they must change
 * together before a new adapter is set.
 */
package com.lanrero.sdk.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrero.framework.design.TabLayout;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.base.BaseFragment;
import com.lanrero.sdk.config.ThemeResources;
import com.lanrero.sdk.home.fragment.ClassifyFragment;
import com.lanrero.sdk.home.fragment.HotFragment;
import com.lanrero.sdk.home.mvp.HomePresenter;
import com.lanrero.sdk.record.YSPlayRecordActivity;
import com.lanrero.sdk.search.YSSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class YSMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomePresenter.HomeView {

    /**
     * Inflated with a null parent; every view lookup in this class goes through it.
     */
    private View rootView;
    private FragmentActivity activity;

    private View searchBar;
    private View recordIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ClassPagerAdapter pagerAdapter;
    private SwipeRefreshLayout refreshLayout;
    
    private View emptyLayout;
    private View loadingLayout;

    /**
     * Created once per onCreateView and handed to every page fragment, so pages and this fragment
     * share one presenter.
     */
    private HomePresenter presenter;

    /**
     * Kept parallel to tabFragments: entry i is the title of page i. Both are replaced with fresh
     * lists on each onDataLoaded.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<BaseFragment> tabFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // applyThemeColors and initViews both need rootView. loadData runs last, so every view
        // field is set before any result is handled.
        rootView = View.inflate(getContext(), R.layout.ys_fragment_main, null);
        applyThemeColors();
        initViews();
        applyStatusBarPadding();
        loadData();
        return rootView;
    }

    /**
     * All icons and color resource ids come from the ThemeResources singleton. Unselected tab text
     * uses a fixed color, and selected text and the indicator share tabSelectedColor.
     */
    private void applyThemeColors() {
        ThemeResources themeResources = ThemeResources.getInstance();

        ImageView homeIcon = (ImageView) rootView.findViewById(R.id.ys_main_top_left_ic);
        homeIcon.setImageResource(themeResources.homeIcon);

        rootView.findViewById(R.id.ys_main_top_bar).setBackgroundResource(themeResources.topBackground);

        // A local lookup, because the tabLayout field is only assigned later in initViews.
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.ys_classify_tab);

        tabLayout.setTabTextColors(Color.parseColor("#848080"), getResources().getColor(themeResources.tabSelectedColor));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(themeResources.tabSelectedColor));

        ImageView recordIcon = (ImageView) rootView.findViewById(R.id.ys_main_top_record_ic);
        recordIcon.setImageResource(themeResources.recordIcon);
    }


    private void initViews() {

        activity = getActivity();

        searchBar = rootView.findViewById(R.id.ys_search_bar);
        recordIcon = rootView.findViewById(R.id.ys_main_top_record_ic);//播放记录图标
        tabLayout = (TabLayout) rootView.findViewById(R.id.ys_classify_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.ys_classify_pager);
        emptyLayout = rootView.findViewById(R.id.ys_home_empty_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ys_home_empty_refresh);
        loadingLayout = rootView.findViewById(R.id.ys_home_loading_layout);

        refreshLayout.setColorSchemeColors(Color.parseColor("#ff728e"));
        refreshLayout.setOnRefreshListener(this);
        // After this, the tabs take their labels from the pager adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.setSelectedTabIndicatorWidth(activity.getResources().getDimensionPixelSize(R.dimen.px38_dp));
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setSelectedTextSize(activity.getResources().getDimensionPixelSize(R.dimen.px44_dp));

        // getActivity() is read at click time, not at setup.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSSearchActivity.launch(getActivity());
            }
        });
        recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSPlayRecordActivity.start(getActivity());//播放记录界面
            }
        });
    }

    /**
     * Linear search using the null-tolerant TextUtils.equals, and the first match wins. An unknown
     * title falls back to index 0, the hot page. Example: with titles [推荐, A, B], "B" gives 2 and
     * "X" gives 0.
     */
    public void selectTab(String title) {
        int index = 0;
        for (int i = 0; i < tabTitles.size(); i++) {
            String name = tabTitles.get(i);
            if (TextUtils.equals(title, name)) {
                index = i;
                break;
            }
        }
        viewPager.setCurrentItem(index, true);
    }

    private void loadData() {
        // The presenter is given the host activity and this fragment as its view.
        presenter = new HomePresenter(getActivity(), this);
        presenter.loadTypes();
    }

    @Override
    public void onDataLoaded(List<ChannelType> channelTypes) {
        // The pages belong to this fragment's own manager, so an answer that comes after the
        // fragment has left is dropped.
        if (!isAdded()) {
            return;
        }
        // Both the empty and the filled branch must end the refresh spinner and the loading view,
        // so this runs before the branch.
        refreshLayout.setRefreshing(false);
        
        loadingLayout.setVisibility(View.GONE);

        // The lists are reset before the input check, so an empty result leaves them empty and
        // returns before any adapter is set.
        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();

        if (channelTypes == null || channelTypes.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        // The fixed first title pairs with hotFragment at index 0. onHotListLoaded depends on that
        // position.
        tabTitles.add("推荐");

        HotFragment hotFragment = new HotFragment();
        hotFragment.setMainFragment(this);

        tabFragments.add(hotFragment);


        // Collects each distinct typeCode from every type, custom or not, in first-seen order.
        // Example: codes 3, 5, 3 give [3, 5].
        List<Integer> allType = new ArrayList<>();

        for (ChannelType type : channelTypes) {
            int typeCode = type.getTypeCode();
            if (!allType.contains(typeCode)) {
                allType.add(typeCode);
            }
        }

        hotFragment.setPresenter(presenter);
        hotFragment.setTypeCodes(allType);

        // A single hot-list request covers all collected type codes.
        presenter.loadHotList(allType);

        for (ChannelType type : channelTypes) {
            // Only TP_CUSTOM types get a tab, and repeated names are skipped. So two types with
            // the same name give one tab, which uses the first type's code.
            if (type.getTp() == ChannelType.TP_CUSTOM && !tabTitles.contains(type.getTypeName())) {
                tabTitles.add(type.getTypeName());

                ClassifyFragment fragment = new ClassifyFragment();
                fragment.setPresenter(presenter);
                fragment.setTypeCode(type.getTypeCode());
                tabFragments.add(fragment);

                presenter.loadTypeResources(type.getTypeCode());
            }
        }

        // A new adapter on each load makes the ViewPager rebuild its pages from the new lists.
        pagerAdapter = new ClassPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(activity.getResources().getDimensionPixelSize(R.dimen.px20_dp));
    }

    @Override
    public void onHotListLoaded(List<VideoGroup> groups) {
        // Hot results go to position 0 and are delivered only if that page is a HotFragment.
        BaseFragment fragment = tabFragments.get(0);
        if (fragment instanceof HotFragment) {
            ((HotFragment) fragment).setHotGroups(groups);
        }
    }

    @Override
    public void onResourceListLoaded(int type, AlbumSection albumSection) {

        // Every ClassifyFragment whose code matches receives the section, so more than one page
        // can share one result.
        for (BaseFragment baseFragment : tabFragments) {
            if (baseFragment instanceof ClassifyFragment) {
                ClassifyFragment fragment = (ClassifyFragment) baseFragment;
                if (fragment.getTypeCode() == type) {
                    fragment.setAlbumSection(albumSection);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared again when onDataLoaded handles the reloaded types.
        refreshLayout.setRefreshing(true);
        presenter.loadTypes();
    }
    /**
     * Acts only when the decor view has the LAYOUT_FULLSCREEN flag. It then inserts a spacer as
     * the first child of the top bar, so the bar's content sits below the status bar. Without an
     * activity or window it does nothing.
     */
    private void applyStatusBarPadding() {
        Activity currentActivity = getActivity();

        if (currentActivity == null) return;

        Window window = currentActivity.getWindow();
        if (window == null) return;
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();

        if ((systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            LinearLayout statusBarView = (LinearLayout) rootView.findViewById(R.id.ys_main_top_bar);
            statusBarView.addView(createStatusBarView(), 0);
        }
    }
    private View createStatusBarView() {
        // The height is read from the platform's own status_bar_height dimension, looked up by
        // name.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(android.R.color.transparent);
        return statusBarView;
    }

    /**
     * getItem hands back the existing instances from tabFragments rather than creating pages.
     * getCount takes the smaller of the two list sizes so that getItem and getPageTitle stay
     * within both lists.
     */
    private class ClassPagerAdapter extends FragmentStatePagerAdapter {

        ClassPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return Math.min(tabTitles.size(), tabFragments.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
