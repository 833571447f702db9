/*
 * Fetches one ProjectInfo by id through ProjectInfoModel and passes it to the view. Calls are
 * dropped while the previous request's Disposable is not yet disposed.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.ProjectInfoContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.mvp.model.ProjectInfoModel;

import io.reactivex.disposables.Disposable;

public class ProjectInfoPresenter<T extends ProjectInfoContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements ProjectInfoContract.Presenter {

    private final ProjectInfoModel model;

    private Disposable disposable;

    public ProjectInfoPresenter(Context context){
        super(context);
        model = new ProjectInfoModel(context);
    }

    @Override
    public void onSelect(String id) {
        //未完成查询，过滤点击
        if(disposable != null && !disposable.isDisposed()){
            return;
        }
        // The Disposable is kept in the field for the guard above and is also passed to
        // addDisposable.
        disposable = model.requestInfo(id, new OnModelCallBack<ProjectInfo>() {
            // No loading indicator is shown, so onCancel has nothing to undo.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ProjectInfo info) {
                getView().showInfo(info);
            }

            @Override
            public void onError(ApiException error) {
                // Failures reach the view only as an API error. A successful response always goes
                // to showInfo.
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }


}
