/*
 * Groups project experiment statistics and image handling. The model has three calls that each
 * load ProjectExperimentStatistics by id and two that each upload by id and return a BaseResult
 * holding a Uri, all through callbacks. The presenter acts on layers by id, and the view shows
 * statistics and an image Uri.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatistics;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ProjectExperimentContract {

    interface ProjectExperimentModel {

        DisposableSubscriber loadExperimentStats(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);

        DisposableSubscriber loadStatistics(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);

        DisposableSubscriber uploadPhoto(String id, OnModelCallBack<BaseResult<Uri>> callBack);

        DisposableSubscriber uploadImage(String id, OnModelCallBack<BaseResult<Uri>> callBack);

        DisposableSubscriber fetchStatistics(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);
    }

    interface ProjectExperimentPresenterContract {
        void renameLayer(String id);

        void selectLayer(String id);

        void updateLayer(String id);

        void clearLayer(String id);

        void removeLayer(String id);

    }

    interface ProjectExperimentView {
        void showStatistics(ProjectExperimentStatistics statistics);
        void showImage(Uri uri);
    }
}
