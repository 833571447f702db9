/*
 * Loads one DhzzC10DTO record by fid through DhzzC10Model and gives it to the view; the loading
 * dialog stays visible from the start until success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.mvp.model.DhzzC10Model;
import app.contract.DhzzC10DetailContract;
import app.view.DialogContract;

public class DhzzPresenter6<T extends DhzzC10DetailContract.DhzzC10DetailView & DialogContract.DialogView> extends BasePresenter<T> implements DhzzC10DetailContract.DhzzC10DetailPresenter {

    /**
     * Created once per presenter from the same Context that is passed to BasePresenter.
     */
    private final DhzzC10Model dhzzModel;

    public DhzzPresenter6(Context context) {
        super(context);
        dhzzModel = new DhzzC10Model(context);
    }

    @Override
    public void loadRecord(String fid) {
        // The callback receives the DTO itself rather than a BaseResult wrapper, so onSuccess
        // passes it straight to showRecord; errors go to showApiError, and cancel only closes the
        // dialog.
        addDisposable(dhzzModel.requestRecord(fid, new OnModelCallBack<DhzzC10DTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DhzzC10DTO result) {
                getView().dismissLoadingDialog();
                getView().showRecord(result);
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

            @Override
            public void onComplete() {
            }
        }));
    }
}
