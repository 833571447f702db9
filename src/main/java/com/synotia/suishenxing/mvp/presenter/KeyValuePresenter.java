/*
 * Fetches the dictionary list of KeyValue pairs through DictionaryModel and hands it to the view,
 * with a loading dialog open while the request runs.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.mvp.model.DictionaryModel;
import app.contract.DictionaryContract;
import app.view.DialogContract;

import java.util.List;

public class KeyValuePresenter<T extends DialogContract.DialogView & DictionaryContract.DictionaryView> extends BasePresenter<T> implements DictionaryContract.DictionaryPresenter {
    private final DictionaryModel model;

    public KeyValuePresenter(Context context) {
        super(context);
        model = new DictionaryModel(context);
    }

    /**
     * No busy check: each call sends a fresh request, and its Disposable is handed to
     * addDisposable.
     */
    @Override
    public void loadDictionary() {
        addDisposable(model.requestDictionary(new OnModelCallBack<List<KeyValue>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            // The list from the model is passed to the view as it arrives, after the dialog is
            // closed.
            @Override
            public void onSuccess(List<KeyValue> result) {
                getView().dismissLoadingDialog();
                getView().showDictionary(result);
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            // A cancelled request only closes the dialog; the view receives no list and no error.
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
