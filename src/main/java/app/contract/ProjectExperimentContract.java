package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatistics;

import io.reactivex.subscribers.c_2;

/**
 * Contract for a project's experiment statistics.
 */
public interface ProjectExperimentContract {

    interface ProjectExperimentModel {

        /**
         * Three model calls deliver ProjectExperimentStatistics by id, the same type that
         * showStatistics takes.
         */
        c_2 loadExperimentStats(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);

        c_2 loadStatistics(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);

        /**
         * Both upload calls report a BaseResult wrapping a Uri. showImage takes a plain Uri.
         */
        c_2 uploadPhoto(String id, OnModelCallBack<BaseResult<Uri>> callBack);

        c_2 uploadImage(String id, OnModelCallBack<BaseResult<Uri>> callBack);

        c_2 fetchStatistics(String id, OnModelCallBack<ProjectExperimentStatistics> callBack);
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
