/*
 * Fetches one C13 record by id through DhzzDetailModel and hands it to the view's showItem,
 * showing the loading dialog while the request runs. The C13 edit presenter extends this class and
 * keeps its own model for write calls.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.mvp.model.DhzzDetailModel;

import app.contract.DhzzC13Contract;
import app.view.DialogContract;

/**
 * C13 詳情一覽
 */
public class DhzzC13Presenter<T extends DhzzC13Contract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements DhzzC13Contract.Presenter {

    /**
     * Read-side model, private to this class, so subclasses reach it only through onDelete.
     */
    private final DhzzDetailModel model;

    public DhzzC13Presenter(Context context) {
        super(context);
        this.model = new DhzzDetailModel(context);
    }

    /**
     * Requests the record for recordId with requestItem and shows it with showItem; no removal
     * happens in this method.
     */
    @Override
    public void onDelete(String recordId) {
        addDisposable(
                model.requestItem(recordId, new OnModelCallBack<DhzzC13DTO>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    // Each end path (error, success, cancel) dismisses the loading dialog opened
                    // in onStart; onComplete is empty.
                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(DhzzC13DTO data) {
                        getView().dismissLoadingDialog();

                        // 显示到UI
                        getView().showItem(data);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }
                }));
    }
}
