/*
 * Declares the layer statistics contract. The view reports a delete outcome by id, the model
 * fetches statistics and an image Uri, and the callback takes both.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectLayerStatistics;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface LayerStatisticsContract {
    interface LayerStatisticsView {
        void onDeleteSuccess(String id);

        void onDeleteFailure(String id);
    }

    interface LayerStatisticsCallback {
        void onStatisticsLoaded(List<ProjectLayerStatistics.LayerStatistics> items);

        void onUriLoaded(Uri uri);
    }

    interface LayerStatisticsModel {
        /**
         * The result wraps a whole ProjectLayerStatistics, while onStatisticsLoaded takes only a
         * List of its nested LayerStatistics type.
         */
        DisposableSubscriber fetchStatistics(String id, OnModelCallBack<BaseResult<ProjectLayerStatistics>> callBack);
        /**
         * The Uri arrives wrapped in a BaseResult, while onUriLoaded takes the bare Uri.
         */
        DisposableSubscriber fetchImageUri(String id, OnModelCallBack<BaseResult<Uri>> callBack);
    }

}
