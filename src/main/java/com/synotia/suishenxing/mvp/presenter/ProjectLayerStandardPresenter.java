/*
 * Saves a ProjectLayerStandard through ProjectLayerModel and reports the result to the view. The
 * loading dialog is shown when the request starts and dismissed on success, error or cancel. On
 * success the view only gets showLayerSaved() and the standard returned by the model is not used;
 * errors reach the view through showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.mvp.model.ProjectLayerModel;
import app.contract.ProjectLayerSaveContract;
import app.view.DialogContract;

public class ProjectLayerStandardPresenter<T extends ProjectLayerSaveContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements ProjectLayerSaveContract.Presenter {


    private final ProjectLayerModel model;

    public ProjectLayerStandardPresenter(Context context) {
        super(context);
        model = new ProjectLayerModel(context);
    }

    @Override
    public void saveProjectLayer(ProjectLayerStandard projectLayerStandard) {

        addDisposable(model.requestSaveProjectLayer(projectLayerStandard, new OnModelCallBack<ProjectLayerStandard>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            // With onComplete empty, the dismiss calls in the other three handlers are what close
            // the dialog.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            // The callback parameter shadows the method argument of the same name, and neither is
            // read here.
            @Override
            public void onSuccess(ProjectLayerStandard projectLayerStandard) {
                getView().dismissLoadingDialog();
                getView().showLayerSaved();
            }
        }));
    }

}
