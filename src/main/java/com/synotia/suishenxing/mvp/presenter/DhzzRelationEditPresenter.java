/*
 * Saves or deletes a single DhzzRelationDTO through DhzzRelationModel2 and reports the outcome to
 * the view. Each call registers its request with addDisposable and wraps it in a loading dialog.
 * The dialog is shown in onStart and removed on success, error and cancel alike. Neither method
 * checks for a request already in flight, so repeated calls each send their own request.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.mvp.model.DhzzRelationModel2;

import app.contract.DhzzRelationContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

public class DhzzRelationEditPresenter<T extends DhzzRelationContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements DhzzRelationContract.Presenter {

    private final DhzzRelationModel2 model;
    private Disposable disposable;

    private static final int PAGE_SIZE = 20;
    private DhzzRelationQO query;

    public DhzzRelationEditPresenter(Context context) {
        super(context);
        model = new DhzzRelationModel2(context);
        query = new DhzzRelationQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onSave(DhzzRelationDTO dto) {
        // The request's Disposable is passed straight to addDisposable; no field keeps it, so
        // nothing here blocks a second save.
        addDisposable(
                model.requestSave(dto, new OnModelCallBack<DhzzRelationDTO>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(DhzzRelationDTO result) {
                        getView().dismissLoadingDialog();
                        // The view shows the result object delivered by the model, not the dto
                        // argument that was sent.
                        getView().showItem(result);
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void delete(String id) {
        // Only the id is sent; the reply body is not read, and success alone drives the view.
        addDisposable(
                model.requestDelete(id, new OnModelCallBack<BaseResult<String>>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().dismissLoadingDialog();
                        // After a successful delete the view is switched to its empty state
                        // instead of showing a record.
                        getView().showEmpty();
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
