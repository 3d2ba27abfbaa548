/*
 * Drives YSSearchActivity under Robolectric through its input box. Typing shows suggestions and
 * the IME search action submits; the tests then check the results, the no-result view, the toast
 * for a blank query and the search history. setUp builds a new activity for every test and keeps
 * its EditText. The helpers wait with SdkScreens.await, either on a view's visibility or on the
 * keywords kept in YSSdk's search history, which a second activity also reads.
 */
package com.lanrero.sdk.search;

import static com.lanrero.sdk.SdkScreens.await;
import static com.lanrero.sdk.SdkScreens.startSdk;
import static com.lanrero.sdk.SdkScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanrero.sdk.R;
import com.lanrero.sdk.SdkScreens;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.openapi.YSSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search screen on the native stand-in's catalog and the search history store. */
@RunWith(RobolectricTestRunner.class)
public class YSSearchActivityTest {

    /**
     * Only set in setUp; the history test later builds a second activity but uses only that
     * activity's views, never input.
     */
    private YSSearchActivity activity;
    private EditText input;

    @Before
    public void setUp() {
        startSdk();
        activity = Robolectric.buildActivity(YSSearchActivity.class).setup().get();
        input = activity.findViewById(R.id.ys_search_input);
    }

    @Test
    public void typingShowsSuggestionsAndSubmittingShowsResultsThatOpenTheDetail() {
        // Setting text alone, without submitting, shows the suggestion list and the clear button.
        input.setText("海");
        awaitShown(R.id.ys_search_key_list_layout);
        assertEquals(Arrays.asList("星海远航", "海港往事", "星辰大海"), texts(view(R.id.ys_search_key_list), R.id.ys_item_key_text));
        assertEquals(View.VISIBLE, view(R.id.ys_search_input_clear).getVisibility());

        // Submitting hides the suggestions and fills the result list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = (RecyclerView) ((ViewGroup) view(R.id.ys_search_result_list)).getChildAt(0);
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                // Waits for all three results in the adapter and for more than one row laid out,
                // since the texts read below come only from laid-out children.
                return results.getAdapter().getItemCount() == 3 && results.getChildCount() > 1;
            }
        });
        assertEquals(View.GONE, view(R.id.ys_search_key_list_layout).getVisibility());
        assertEquals(Arrays.asList("星海远航", "海港往事"), texts(results, R.id.ys_item_resource_name).subList(0, 2));
        // a movie shows its director, a series only its cast
        assertEquals(Arrays.asList("林一舟"), texts(results, R.id.ys_item_resource_director));

        // The first result row opens the detail screen for album 101.
        results.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("album_id", 0));
    }

    @Test
    public void searchesWithoutResultsOrWithOnlySpacesSayNothingFound() {
        input.setText("不存在的片名");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows the no-result view in place of the result list.
        awaitShown(R.id.ys_search_no_result);
        assertEquals(View.GONE, view(R.id.ys_search_result_list).getVisibility());

        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper lets the toast for a query of only spaces appear before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索内容不能只包含空格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsSearchesDeletesOneAndClearsAll() {
        // Two searches in order; the history lists the later one first.
        search("长安");
        search("海");
        // emptying the box shows the history, newest first
        view(R.id.ys_search_input_clear).performClick();
        awaitHistory(Arrays.asList("海", "长安"));

        // a new screen finds it kept
        activity = Robolectric.buildActivity(YSSearchActivity.class).setup().get();
        // A new activity reads the same history, so the keywords are kept beyond one screen.
        awaitHistory(Arrays.asList("海", "长安"));

        // the row's delete icon removes that one
        ViewGroup rows = (ViewGroup) ((ViewGroup) view(R.id.ys_search_history_list)).getChildAt(0);
        // Row 0 is the newest keyword, so its delete icon removes that one and leaves the older
        // one.
        rows.getChildAt(0).findViewById(R.id.ys_item_key_del).performClick();
        awaitHistory(Collections.singletonList("长安"));

        // The clear layout removes every keyword, and the history layout hides once the list is
        // empty.
        view(R.id.ys_search_clear_layout).performClick();
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return view(R.id.ys_search_key_history_layout).getVisibility() == View.GONE;
            }
        });
        assertTrue(YSSdk.getInfoProvider().getSearchHistory().getKeywords().isEmpty());
    }

    /** Types a word, submits it once its suggestions show, and waits until it is kept. */
    private void search(final String word) {
        // Each step waits for its view before the next, and the last wait checks the provider's
        // history, so a later search or history check already sees this word kept.
        input.setText(word);
        awaitShown(R.id.ys_search_key_list_layout);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(R.id.ys_search_key_result_layout);
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return YSSdk.getInfoProvider().getSearchHistory().getKeywords().contains(word);
            }
        });
    }

    private void awaitHistory(final List<String> words) {
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                // Both the visibility and the exact order of the keywords must match; a correct
                // list that is hidden does not count.
                return view(R.id.ys_search_key_history_layout).getVisibility() == View.VISIBLE
                        && texts(view(R.id.ys_search_history_list), R.id.ys_item_key_text).equals(words);
            }
        });
    }

    private void awaitShown(final int id) {
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return view(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private View view(int id) {
        // Always resolves against the current activity field.
        return activity.findViewById(id);
    }
}
