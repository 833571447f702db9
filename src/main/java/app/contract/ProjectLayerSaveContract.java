/*
 * Declares the roles for saving a ProjectLayerStandard. The model reports a ProjectLayerStandard
 * through its callback, while View2.showLayerSaved takes no data, so the view learns only that the
 * save finished.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.ProjectLayerSaveContract.java 项目图层保存联络类
 **/
public interface ProjectLayerSaveContract {
    interface Model {
        DisposableSubscriber requestSaveProjectLayer(ProjectLayerStandard layer, OnModelCallBack<ProjectLayerStandard> callback);
    }

    interface View2 {
        void showLayerSaved();
    }

    interface Presenter {
        void saveProjectLayer(ProjectLayerStandard layer);
    }
}
