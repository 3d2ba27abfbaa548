/*
 * Drives the home tab through Robolectric, with every test hosting a fresh YSMainFragment in a
 * bare FragmentActivity. Each test polls with SdkScreens.await until the asynchronous catalog load
 * has filled the views, then checks the text that SdkScreens.texts collects. setUp resets the
 * session's review flag and loads one ad config before every test. startSdk must run before
 * showHome for the catalog to answer with channels, and the third test depends on that order by
 * showing the home first without it. The helpers reach channel pages through the home's child
 * fragment manager, so they only work after showHome has committed the fragment.
 */
package com.lanrero.sdk.home;

import static com.lanrero.sdk.SdkScreens.await;
import static com.lanrero.sdk.SdkScreens.startSdk;
import static com.lanrero.sdk.SdkScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.sdk.R;
import com.lanrero.sdk.SdkScreens;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.home.fragment.ClassifyFragment;
import com.lanrero.sdk.home.fragment.HotFragment;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.widget.ResourceInfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The home tab (YSMainFragment in a host activity) on the native stand-in's catalog. */
@RunWith(RobolectricTestRunner.class)
public class YSMainFragmentTest {

    /**
     * Replaced by each showHome call, so view() always searches the newest host activity.
     */
    private FragmentActivity activity;
    private YSMainFragment home;

    @Before
    public void setUp() {
        // SessionState is a process-wide singleton, so the flag is reset before every test rather
        // than left from an earlier one.
        SessionState.getInstance().underReview = false;
        // the list banner (slot 3) is on; the ad stand-in answers "no ad"
        AdConfigManager.loadConfigs("{\"plat\":[{\"plat_id\":1,\"ad_app_key\":\"gdt_app\"}],"
                + "\"add_conf\":[{\"location\":3,\"plat_id\":1,\"add_id\":\"banner_pos\",\"type\":1}]}");
    }

    @Test
    public void homeShowsChannelTabsAndHotGroupsAndATitleOpensItsDetail() {
        // The SDK is started before the fragment exists, so the first catalog request already
        // finds channels.
        startSdk();
        showHome();
        // hotView() can be null until the HotFragment is added, so it is checked before its group
        // titles are read; four titles means the picks group plus three channel groups.
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return hotView() != null && texts(hotView(), R.id.ys_hot_group_title).size() == 4;
            }
        });
        View hot = hotView();
        // "推荐" first, then one tab per tp-3 channel
        assertEquals(Arrays.asList("推荐", "电影", "电视剧", "综艺"), texts(view(R.id.ys_classify_tab), 0));
        // one hot group per channel, the "热播" picks first
        assertEquals(Arrays.asList("热播", "电影", "电视剧", "综艺"), texts(hot, R.id.ys_hot_group_title));
        // Names are gathered in layout order across all groups, so index 0 is the first item of
        // the "热播" group.
        List<String> names = texts(hot, R.id.ys_resource_name_text);
        assertEquals("长安夜话", names.get(0));
        assertTrue(names.contains("欢乐周末"));

        // find walks depth-first, so this clicks the first ResourceInfoView, the same item as
        // names.get(0), which must open album 201.
        find(hot, ResourceInfoView.class).performClick();
        // Robolectric records the started intent instead of launching the activity, so its target
        // and extras can be read here.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201L, detail.getLongExtra("album_id", 0));

        // a group's "更多" goes to its channel's tab
        ViewGroup groups = hot.findViewById(R.id.ys_hot_group_container);
        // Child 2 is the third group, "电视剧"; its "更多" must select pager page 2, because "推荐" holds
        // page 0 and "电影" page 1.
        groups.getChildAt(2).findViewById(R.id.ys_hot_group_more).performClick();
        assertEquals(2, ((ViewPager) view(R.id.ys_classify_pager)).getCurrentItem());

        // the channel pages are the home tab's own: they leave with it
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void channelTabLoadsItsFirstPageWithTheBannerSlotThenTheNextPage() {
        startSdk();
        showHome();
        awaitTabs();
        // Tabs are selected by their displayed name.
        home.selectTab("电视剧");
        // Type code 3 is the channel behind the "电视剧" tab selected above.
        final RecyclerView list = channelList(3);
        // 12 series, 10 a page, and the banner slot after three rows of three
        awaitCount(list, 11);
        // scrolling to the end loads the next page behind the first
        list.smoothScrollToPosition(10);
        // 13 = 12 series plus the one banner slot, once the second page of 2 series is appended.
        awaitCount(list, 13);
        // Position 12 is the last series of the second page.
        assertEquals(View.VISIBLE, shownAt(list, 12).getVisibility());
        assertTrue(texts(list, R.id.ys_resource_name_text).contains("星辰大海"));
        // the banner slot holds the ad view, empty: the ad stand-in has no ad
        ViewGroup banner = shownAt(list, 9).findViewById(R.id.ys_ad_banner_container);
        // The banner container's first child is the ad view, which has no children because no ad
        // was returned.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void emptyCatalogAnswerShowsTheEmptyLayoutUntilARefreshFindsChannels() {
        // the native stand-in is not initialised: every catalog call fails, the provider answers empty
        InformationManager.getInstance().clear();
        // The SDK is not started here, so the first load can only produce the empty answer.
        showHome();
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return view(R.id.ys_home_empty_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Once the empty layout shows, the loading layout must be gone too, not shown over it.
        assertEquals(View.GONE, view(R.id.ys_home_loading_layout).getVisibility());

        // The SDK is started only now; onRefresh is what asks for the catalog again and makes the
        // tabs appear.
        startSdk();
        home.onRefresh();
        awaitTabs();
        assertEquals(View.GONE, view(R.id.ys_home_empty_layout).getVisibility());
    }

    /**
     * setup() takes the activity through create, start and resume, and commitNow attaches the
     * fragment synchronously, so its views exist on return.
     */
    private void showHome() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home = new YSMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    /**
     * Returns null while the HotFragment is not yet among the home's child fragments, which is why
     * callers poll on it.
     */
    private View hotView() {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment instanceof HotFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Waits until the tab strip has four children: "推荐" plus the three channels.
     */
    private void awaitTabs() {
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return texts(view(R.id.ys_classify_tab), 0).size() == 4;
            }
        });
    }

    /**
     * The one-element array lets the anonymous Condition hand back the page it found, since a
     * captured local must be final. A page also counts only once its view exists, so the
     * findViewById below always has a view to search.
     */
    private RecyclerView channelList(final int typeCode) {
        final ClassifyFragment[] page = new ClassifyFragment[1];
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
                    if (fragment instanceof ClassifyFragment && ((ClassifyFragment) fragment).getTypeCode() == typeCode
                            && fragment.getView() != null) {
                        page[0] = (ClassifyFragment) fragment;
                        return true;
                    }
                }
                return false;
            }
        });
        return page[0].getView().findViewById(R.id.ys_resource_list_view);
    }

    /**
     * Compares the adapter's item count, so it can pass before the new rows are laid out.
     */
    private static void awaitCount(final RecyclerView list, final int count) {
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * scrollToPosition alone does not bind the row, so this waits until layout has made a holder
     * for that adapter position and returns its root view.
     */
    private static View shownAt(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pre-order depth-first search: returns root itself if it matches, else the first match among
     * its descendants in child order, or null if none match.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
