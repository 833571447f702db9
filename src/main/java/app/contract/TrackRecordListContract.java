/*
 * Loads track records as a plain List, not a Pager. applyQuery and getQuery set and read a
 * TrackRecordQuery, loadTracks takes no arguments, and Model.queryTracks reports the List that
 * View2.showTracks takes.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.track.TrackRecordQuery;

import java.util.List;

public interface TrackRecordListContract {
    interface View2 {
        void showTracks(List<TrackRecord> records);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryTracks(TrackRecordQuery query, OnModelCallBack<List<TrackRecord>> callBack);
    }

    interface Presenter {
        void loadTracks();

        TrackRecordQuery getQuery();

        void applyQuery(TrackRecordQuery query);
    }
}
