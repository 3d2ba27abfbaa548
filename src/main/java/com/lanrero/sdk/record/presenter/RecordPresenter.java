/*
 * Wraps a record loader for an activity and relays its results to one RecordsLoadedCallback.
 * loadAll fetches every record, and loadRecords hands the chosen albums to the loader with a
 * DeleteCallback. Both paths pass the resulting string-keyed map of album lists unchanged to
 * onRecordsLoaded.
 */
package com.lanrero.sdk.record.presenter;

import android.app.Activity;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.record.model.RecordLoader.DeleteCallback;
import com.lanrero.sdk.record.model.RecordLoader.LoadCallback;

import java.util.LinkedHashMap;
import java.util.List;

public class RecordPresenter {

    private RecordLoader loader;
    private RecordsLoadedCallback listener;

    public RecordPresenter(Activity activity, RecordsLoadedCallback listener) {
        // The listener must be non-null, because both result callbacks call it without a check.
        this.listener = listener;
        loader = new com.lanrero.sdk.record.model.RecordLoader(activity);
    }

    public void loadAll() {
        loader.loadAll(new LoadCallback() {
            @Override
            public void onResult(LinkedHashMap<String, List<Album>> data) {
                listener.onRecordsLoaded(data);
            }
        });
    }

    public void loadRecords(final List<Album> selectedRecords) {
        loader.loadRecords(selectedRecords, new DeleteCallback() {
            @Override
            public void onResult(LinkedHashMap<String, List<Album>> data) {
                listener.onRecordsLoaded(data);
            }
        });
    }

    public interface RecordsLoadedCallback {
        void onRecordsLoaded(LinkedHashMap<String, List<Album>> data);
    }

    /**
     * The loader field is typed against this contract, and the constructor assigns the model
     * package's RecordLoader to it.
     */
    public interface RecordLoader {
        void loadAll(LoadCallback callback);

        void loadRecords(List<Album> selectRecords, DeleteCallback callback);
    }
}
