/*
 * Presenter that asks ProcessInfoModel for a pair of strings matching a query and shows one of
 * them, with the loading dialog around the request and API failures routed to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.ProcessInfoModel;

import app.contract.PairLoadContract;
import app.view.DialogContract;

public class FileLinkPresenter<T extends PairLoadContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements PairLoadContract.Presenter {

    private ProcessInfoModel fileModel;

    public FileLinkPresenter(Context context) {
        super(context);
        this.fileModel = new ProcessInfoModel(context);
    }

    @Override
    public void loadPairItem(String query) {
        addDisposable(fileModel.requestPairItem(query, new OnModelCallBack<Pair<String, String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<String, String> data) {
                getView().dismissLoadingDialog();
                // Only the second element of the returned pair reaches the view; the first is
                // dropped.
                getView().showPairItem(data.second);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                // Cancellation only closes the dialog; the view gets no item and no error.
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
