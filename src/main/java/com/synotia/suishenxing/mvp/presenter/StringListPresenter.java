/*
 * Fetches a list of strings for a selected index through IdListModel and shows it in a view that
 * is also a DialogView. A single disposable field acts as a guard. While the previous request is
 * active, onSelectIndex returns at once, so a selection made during loading is dropped rather than
 * queued. The loading dialog opens on start and closes on cancel, success or error.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.mvp.model.IdListModel;
import app.contract.IntListContract;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class StringListPresenter<T extends IntListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements IntListContract.Presenter {

    private IdListModel model;
    /**
     * Latest request, checked before each new one is started.
     */
    private Disposable disposable;

    public StringListPresenter(Context context) {
        super(context);
        model = new IdListModel(context);
    }

    @Override
    public void onSelectIndex(int i) {
        if (disposable != null && !disposable.isDisposed()) return;
        // The index goes straight to requestItems, and no range check happens here.
        disposable = model.requestItems(i, new OnModelCallBack<List<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<String> stringList) {
                getView().dismissLoadingDialog();
                getView().showItems(stringList);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onComplete() {

            }
        });
        // Registered with addDisposable, while the field keeps its own reference for the guard.
        addDisposable(disposable);
    }
}
