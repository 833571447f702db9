/*
 * Presenter whose view must be both an update callback and a dialog view. checkUpdate starts the
 * model's request and registers the returned subscriber with addDisposable, so dispose() cancels a
 * check that is still running. Update data goes to onUpdateInfo and API errors go to showApiError.
 * Both are skipped if the view is no longer reachable, and the other lifecycle events are only
 * logged.
 */
package com.welbefen.lib.mvp.presenter;

import android.content.Context;

import app.view.DialogContract;
import app.view.UpdateContract;

import com.welbefen.lib.mvp.model.UpdateInfo;
import com.welbefen.lib.mvp.model.UpdateModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import com.welbefen.app.utils.log.LogUtils;

public class UpdatePresenter<T extends UpdateContract.UpdateCallback & DialogContract.DialogView> extends BasePresenter<T> implements UpdateContract.UpdateNotifier {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_WARNING = 1001;
    public static final int CODE_ERROR = 1002;


    private UpdateModel model;


    public UpdatePresenter(Context context) {
        super(context);
        model = new UpdateModel(context);
    }
    @Override
    public void checkUpdate(Context context) {
        // The request is built from the context given to the constructor, through the model.
        addDisposable(model.checkUpdate(new OnModelCallBack<BaseResult<UpdateInfo>>() {
            @Override
            public void onSuccess(BaseResult<UpdateInfo> t) {
                T view = getView();
                // The result can arrive after releaseView or after the view has been collected. In
                // that case it is dropped instead of being delivered.
                if (view != null) {
                    view.onUpdateInfo(t.data);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.error("onCancel");
            }

            @Override
            public void onComplete() {
                LogUtils.error("onComplete");
            }

            @Override
            public void onError(ApiException t) {
                T view = getView();
                if (view != null) {
                    view.showApiError(t);
                }
            }

            @Override
            public void onStart() {
                LogUtils.error("onStart");
            }
        }));
    }


}
