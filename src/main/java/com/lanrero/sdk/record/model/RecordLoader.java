/*
 * Loads and deletes play records off the UI thread and groups them by age for display. Both
 * operations run on ThreadPool, read the record list from the SDK info provider, bucket it through
 * buildGroups, and return the map on the activity's UI thread. Deletion first collects the album
 * ids and deletes them, then reads the full list again, so the callback receives the remaining
 * records rather than the deleted ones.
 */
package com.lanrero.sdk.record.model;

import android.app.Activity;

import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.record.presenter.RecordPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordLoader implements RecordPresenter.RecordLoader {

    private Activity activity;
    private IInfoProvider infoProvider;

    public RecordLoader(Activity activity) {
        this.activity = activity;
        // The provider is fetched once and reused for every load and delete.
        this.infoProvider = YSSdk.getInfoProvider();
    }

    @Override
    public void loadAll(final LoadCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A null section is allowed; buildGroups turns it into an empty map.
                AlbumSection albumSection = infoProvider.getPlayRecordList();
                final LinkedHashMap<String, List<Album>> data = buildGroups(albumSection);
                // Results are posted through the activity, so callbacks can touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        });
    }

    @Override
    public void loadRecords(final List<Album> albums, final DeleteCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Ids are gathered on the worker thread in the same order as the given albums.
                List<Long> albumIds = new ArrayList<>();

                for (int i = 0; i < albums.size(); i++) {
                    albumIds.add(albums.get(i).getId());
                }

                infoProvider.deletePlayRecord(albumIds);

                // Reading again after the delete gives the caller the updated list in a single
                // callback.
                AlbumSection albumSection = infoProvider.getPlayRecordList();
                final LinkedHashMap<String, List<Album>> data = buildGroups(albumSection);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        });
    }

    // 按观看时间分组: 一天内、七天内、更早
    private LinkedHashMap<String, List<Album>> buildGroups(AlbumSection albumSection) {

        // LinkedHashMap keeps the insertion order of today, 7 days and earlier, which becomes the
        // display order of the sections.
        LinkedHashMap<String, List<Album>> data = new LinkedHashMap<>();

        if (albumSection != null) {
            List<Album> albumList = albumSection.getAlbums();
            List<Album> todays = new ArrayList<>();
            List<Album> weeks = new ArrayList<>();
            List<Album> befores = new ArrayList<>();

            // One timestamp is taken for the whole pass, so every record is compared against the
            // same instant.
            long currentMillis = System.currentTimeMillis();
            for (int i = 0; i < albumList.size(); i++) {
                long recordTime = albumList.get(i).getCurrentVideo().getRecordTimeMillis();
                // One day is 86,400,000 ms and seven days is 604,800,000 ms, both within int
                // range. Example: a record from 30 hours ago gives 108,000,000 ms and goes into
                // the 7-day group. A future record time gives a negative difference and falls into
                // today.
                if (currentMillis - recordTime < 24 * 60 * 60 * 1000) {
                    todays.add(albumList.get(i));
                } else if (currentMillis - recordTime >= 24 * 60 * 60 * 1000
                        && currentMillis - recordTime < 7 * 24 * 60 * 60 * 1000) {
                    weeks.add(albumList.get(i));
                } else if (currentMillis - recordTime >= 7 * 24 * 60 * 60 * 1000) {
                    befores.add(albumList.get(i));
                }
            }

            // Empty buckets are left out, so the map can have zero to three keys, and none when
            // the section has no albums.
            if (todays.size() > 0) {
                data.put("今天", todays);
            }

            if (weeks.size() > 0) {
                data.put("7天内", weeks);
            }

            if (befores.size() > 0) {
                data.put("更早", befores);
            }
        }
        return data;
    }

    public interface DeleteCallback {
        void onResult(LinkedHashMap<String, List<Album>> data);
    }

    public interface LoadCallback {
        void onResult(LinkedHashMap<String, List<Album>> data);
    }

}
