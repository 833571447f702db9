/*
 * Loads one item by id for a view that can also show a loading dialog. onSelect asks DhzzC14Model2
 * for the item and registers the returned subscription with addDisposable. The callback shows the
 * dialog on start and hides it on success, error or cancel. It then passes the item or the
 * ApiException to the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.mvp.model.DhzzC14Model2;

import app.contract.DhzzC14ItemContract;
import app.view.DialogContract;

public class DhzzC14Presenter<T extends DhzzC14ItemContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements DhzzC14ItemContract.Presenter {

    /**
     * Created once per presenter from the same Context and reused for every onSelect call.
     */
    private final DhzzC14Model2 model;

    public DhzzC14Presenter(Context context) {
        super(context);
        model = new DhzzC14Model2(context);
    }

    @Override
    public void onSelect(String id) {
        addDisposable( model.requestItem(id, new OnModelCallBack<DhzzC14DTO>() {
            @Override
            public void onSuccess(DhzzC14DTO dto) {
                getView().dismissLoadingDialog();
                getView().showItem(dto);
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

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }) );
    }
}
