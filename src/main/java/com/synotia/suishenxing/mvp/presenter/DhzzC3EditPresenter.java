/*
 * Edit presenter for one DhzzC3 record, built on DhzzPresenter2 with its own DhzzC3Model2.
 * onItemUpdated submits the edited item and passes the server's reply to the view through
 * onItemLoaded. delete sends a document id to fetchDhzzC3 and, on success, shows the result
 * message. Each request's Disposable is handed to addDisposable. Neither method checks for a
 * request already running.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.mvp.model.DhzzC3Model2;
import app.contract.DhzzC3Contract;
import app.view.DialogContract;

/**
 * Saves and deletes one DhzzC3 record through dhzzC3Model2. The loading dialog opened in onStart is
 * closed in onSuccess, onError and onCancel, because onComplete does nothing.
 */
public class DhzzC3EditPresenter<T extends DhzzC3Contract.DhzzC3Callback & DialogContract.DialogView> extends DhzzPresenter2<T> implements DhzzC3Contract.DhzzC3View {
    /**
     * Created once in the constructor and shared by both actions.
     */
    private final DhzzC3Model2 dhzzC3Model2;

    public DhzzC3EditPresenter(Context context) {
        super(context);
        dhzzC3Model2 = new DhzzC3Model2(context);
    }

    /**
     * Every call starts its own submit, so two quick calls send two requests and open the loading
     * dialog twice.
     */
    @Override
    public void onItemUpdated(DhzzC3DTO item) {
        addDisposable(dhzzC3Model2.submitDhzzC3(item, new OnModelCallBack<DhzzC3DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC3DTO item2) {
                getView().dismissLoadingDialog();
                // The view gets item2, the object returned by the model, not the item that was
                // passed in.
                getView().onItemLoaded(item2);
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

    /**
     * The id goes to fetchDhzzC3 unchanged; a null or empty id is passed through without any check
     * here.
     */
    @Override
    public void delete(String documentId) {
        addDisposable(dhzzC3Model2.fetchDhzzC3(documentId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The message comes from the result's getMsg, and hideLoading then runs on the
                // view as a separate step from the dialog closed above.
                getView().showToast(result.getMsg());
                getView().hideLoading();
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
