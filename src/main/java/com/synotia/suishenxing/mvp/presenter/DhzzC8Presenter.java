/*
 * Fetches one C8 record by id through DhzzC8DetailModel and passes it to the view's showItem,
 * keeping the loading dialog open only while the request runs.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.mvp.model.DhzzC8DetailModel;

import app.contract.DhzzC8Contract;
import app.view.DialogContract;

/**
 * C8 设置信息阅览
 */
public class DhzzC8Presenter<T extends DhzzC8Contract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements DhzzC8Contract.Presenter {

    /**
     * Assigned once in the constructor; the only model this presenter calls.
     */
    private final DhzzC8DetailModel model;

    public DhzzC8Presenter(Context context) {
        super(context);
        this.model = new DhzzC8DetailModel(context);
    }

    /**
     * Requests the record for recordId with requestItem and displays it with showItem; nothing is
     * removed here.
     */
    @Override
    public void onDelete(String recordId) {
        addDisposable(
                model.requestItem(recordId, new OnModelCallBack<DhzzC8DTO>() {
                    @Override
                    public void onStart() { getView().showLoadingDialog(); }

                    @Override
                    public void onComplete() {}

                    // Each end path (error, success, cancel) closes the loading dialog from
                    // onStart, and errors then go to showApiError; onComplete is empty.
                    @Override
                    public void onError(ApiException e) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(e);
                    }

                    @Override
                    public void onSuccess(DhzzC8DTO data) {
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
