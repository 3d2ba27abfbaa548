/*
 * Drives YSPlayRecordActivity under Robolectric on records the tests first report through YSSdk's
 * info provider, then checks the list, the detail launch, edit-mode deletion and the empty layout.
 * Each test reports its records before it builds the activity. Every check that depends on the
 * list, which fills asynchronously, goes through SdkScreens.await with a condition over views
 * looked up by view(). row() resolves adapter positions on the RecyclerView inside the list
 * layout. Position 0 holds the date heading, so the first record sits at position 1.
 */
package com.lanrero.sdk.record;

import static com.lanrero.sdk.SdkScreens.await;
import static com.lanrero.sdk.SdkScreens.startSdk;
import static com.lanrero.sdk.SdkScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.SdkScreens;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.openapi.YSSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The play-record screen on the native stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class YSPlayRecordActivityTest {

    /**
     * Rebuilt by each test; view() and row() read from whichever instance was built last.
     */
    private YSPlayRecordActivity activity;

    @Before
    public void setUp() {
        // Runs before every test; each test builds the activity itself so that records can be
        // reported first.
        startSdk();
    }

    @Test
    public void listsReportedRecordsOpensOneAndDeletesTheSelectedOnes() {
        // as the detail screen reports them: a movie watched to the end, then a series left at 2:05
        report(101, 2, 0);
        // Reported second, album 201 is listed first because the rows are newest first, so it
        // carries the text for 2 minutes left (125 seconds) and album 101 the watched-to-end text.
        report(201, 3, 125);
        activity = Robolectric.buildActivity(YSPlayRecordActivity.class).setup().get();
        awaitNames(2);
        // Both records fall under one date heading.
        assertEquals(Arrays.asList("今天"), texts(view(R.id.ys_record_list_view), R.id.ys_record_item_title));
        List<String> names = texts(view(R.id.ys_record_list_view), R.id.ys_record_item_name);
        assertTrue(names.get(0), names.get(0).startsWith("长安夜话"));
        assertTrue(names.get(1), names.get(1).startsWith("星海远航"));
        assertEquals(Arrays.asList("剩余2分钟", "已观看完"), texts(view(R.id.ys_record_list_view), R.id.ys_record_item_des));
        assertEquals(View.GONE, view(R.id.ys_record_empty_view).getVisibility());

        // Position 1 is the first record, album 201, since position 0 holds the heading; outside
        // edit mode a click opens its detail.
        row(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201L, detail.getLongExtra("album_id", 0));

        // edit mode: select the series and delete it
        view(R.id.ys_record_top_bar_right_view).performClick();
        // The top-bar right view has just switched to edit mode, which shows the bottom bar; in
        // edit mode the same row click selects the row instead of opening it.
        assertEquals(View.VISIBLE, view(R.id.ys_record_bottom_bar).getVisibility());
        row(1).performClick();
        TextView delete = (TextView) view(R.id.ys_record_bottom_right_text);
        // The delete label carries the number of selected rows, here 1.
        assertEquals("删除（1）", delete.getText().toString());
        delete.performClick();
        // Deletion is awaited because the list refreshes asynchronously; afterwards only album 101
        // remains, both on screen and in the provider.
        awaitNames(1);
        assertTrue(texts(view(R.id.ys_record_list_view), R.id.ys_record_item_name).get(0).startsWith("星海远航"));
        assertEquals(1, YSSdk.getInfoProvider().getPlayRecordList().getAlbums().size());

        // select all and delete: the empty layout
        view(R.id.ys_record_bottom_left_text).performClick();
        // With one record left, select-all still yields a count of 1.
        assertEquals("删除（1）", delete.getText().toString());
        delete.performClick();
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                return view(R.id.ys_record_empty_view).getVisibility() == View.VISIBLE;
            }
        });
        // Deleting the last record swaps the list for the empty layout and leaves the provider's
        // list empty.
        assertEquals(View.GONE, view(R.id.ys_record_list_view).getVisibility());
        assertTrue(YSSdk.getInfoProvider().getPlayRecordList().getAlbums().isEmpty());
    }

    @Test
    public void noRecordsShowTheEmptyLayoutAndLongPressStartsSelecting() {
        // With nothing reported, idling the main looper is enough to reach the empty state; no
        // rows are awaited.
        activity = Robolectric.buildActivity(YSPlayRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.ys_record_empty_view).getVisibility());
        // The top-bar edit view is hidden while there is nothing to edit.
        assertEquals(View.GONE, view(R.id.ys_record_top_bar_right_view).getVisibility());

        report(102, 2, 30);
        // A new activity is built after the report, and this is the instance whose list is
        // checked.
        activity = Robolectric.buildActivity(YSPlayRecordActivity.class).setup().get();
        awaitNames(1);
        // A long press enters edit mode and selects that row at once, so the count is 1; with
        // every row selected, the left label offers to deselect all.
        row(1).performLongClick();
        assertEquals(View.VISIBLE, view(R.id.ys_record_bottom_bar).getVisibility());
        assertEquals("删除（1）", ((TextView) view(R.id.ys_record_bottom_right_text)).getText().toString());
        assertEquals("全不选", ((TextView) view(R.id.ys_record_bottom_left_text)).getText().toString());
        // Back leaves edit mode first
        activity.onBackPressed();
        // The first Back press only closes edit mode: the bottom bar hides and the activity keeps
        // running.
        assertEquals(View.GONE, view(R.id.ys_record_bottom_bar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** As the detail screen reports what it plays, with the type code it was opened with. */
    private static void report(long id, int typeCode, int remainSeconds) {
        // Fetches the album's detail, sets the current video's remaining seconds, then reports it;
        // 0 seconds is what the list shows as watched to the end.
        IInfoProvider provider = YSSdk.getInfoProvider();
        Album album = provider.getResourceDetail(id, "");
        album.getCurrentVideo().setRemainTime(remainSeconds);
        provider.reportPlayRecord(album, typeCode);
    }

    private void awaitNames(final int count) {
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                // Counts the name TextViews inside the list layout, so the condition also matches
                // once rows have been removed.
                return texts(view(R.id.ys_record_list_view), R.id.ys_record_item_name).size() == count;
            }
        });
    }

    /** The row at this adapter position, once the list has laid it out. */
    private View row(final int position) {
        // The list layout wraps the RecyclerView as its first child.
        final RecyclerView list = (RecyclerView) ((ViewGroup) view(R.id.ys_record_list_view)).getChildAt(0);
        await(new SdkScreens.Condition() {
            @Override
            public boolean met() {
                // Also waits out pending adapter updates, so a holder from before a deletion is
                // not returned for a position whose content has changed.
                return !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View view(int id) {
        // Looks the id up on the current activity field, so it follows each test's reassignment.
        return activity.findViewById(id);
    }
}
