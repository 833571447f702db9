/*
 * Presenter that sends a project's hole data to HoleSyncModel.requestSync in two modes. syncHoles
 * syncs a named set without the loading dialog and reports the returned list through
 * showSyncErrors. startSync passes null for the names, shows the loading dialog, and reports
 * through showSyncResults. Both modes send API failures to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.os.Build;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.SyncInfo;
import com.synotia.suishenxing.mvp.model.HoleSyncModel;

import app.contract.SyncContract;
import app.view.DialogContract;

import java.util.List;

public class SyncPresenter<T extends DialogContract.DialogView & SyncContract.SyncView>
        extends BasePresenter<T> implements SyncContract.SyncPresenter {

    private final HoleSyncModel syncModel;

    public SyncPresenter(Context context) {
        super(context);
        this.syncModel = new HoleSyncModel(context);
    }

    @Override
    public void syncHoles(List<String> names, ProjectInfo projectInfo, HoleDetailInfo detailInfo) {
        // Null or empty names return before any request, so the view gets no callback at all.
        if (names == null || names.isEmpty()) return;
        // String.join exists only from API 26 (O), so on older devices the names are not logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.debug("names:" + String.join(",", names));
        }
        // No loading dialog here: onStart and onCancel do nothing, so a cancelled request is
        // invisible to the view.
        addDisposable(syncModel.requestSync(names, projectInfo, detailInfo, new OnModelCallBack<List<SyncInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SyncInfo> list) {
                getView().showSyncErrors(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void startSync(ProjectInfo projectInfo, HoleDetailInfo detailInfo) {
        // Null names distinguish this call from syncHoles, which never reaches requestSync with a
        // null or empty list.
        addDisposable(syncModel.requestSync(null, projectInfo, detailInfo, new OnModelCallBack<List<SyncInfo>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(List<SyncInfo> resp) {
                getView().dismissLoadingDialog();
                getView().showSyncResults(resp);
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
