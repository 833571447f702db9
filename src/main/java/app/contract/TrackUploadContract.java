/*
 * Uploads one TrackRecord: Presenter.submitTrack takes it, and Model.uploadTrack reports a
 * BaseResult of String. View2.onUploadFinished carries no success or failure argument.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.track.TrackRecord;

public interface TrackUploadContract {

    interface Presenter {
        void submitTrack(TrackRecord record);
    }

    interface View2 {
        void onUploadFinished();
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber uploadTrack(
                TrackRecord record,
                OnModelCallBack<BaseResult<String>> callBack
        );
    }
}
