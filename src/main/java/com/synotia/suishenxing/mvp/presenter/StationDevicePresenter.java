/*
 * Drives a paged device list for a station screen and sends single device and binding changes
 * through StationDeviceModel. Six loading methods share one stored query and one Disposable busy
 * flag, and they follow the same pattern. Each clones the query and sets relationId, relationType,
 * page size and page index on the copy. It then sends the copy through one of three model calls,
 * shows devices on success and writes the server's page index back into the stored query. The
 * first-page variants drive the view's refreshing indicator and the next-page variants drive the
 * loading-more indicator. The save and station-binding methods bypass the busy flag and report
 * through a loading dialog and toasts.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.mvp.model.StationDeviceModel;
import app.contract.StationDeviceContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class StationDevicePresenter<T extends StationDeviceContract.StationDeviceView & DialogContract.DialogView> extends BasePresenter<T> implements StationDeviceContract.StationDevicePresenter {

    /**
     * Shared query state: starts at page 1 with relationType 3, and its pageIndex is updated from
     * each successful paged response.
     */
    private StationDeviceMappingQO query;
    /**
     * Rows per page, set on the constructor's query, on queries passed to queryDevices and on
     * every request copy.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Last paged request, shared by all six loading methods; while it is not disposed, each of
     * them returns without sending anything.
     */
    private Disposable disposable;

    private StationDeviceModel model;

    public StationDevicePresenter(Context context) {
        super(context);
        model = new StationDeviceModel(context);
        query = new StationDeviceMappingQO();
        query.setPageIndex(1);
        query.setRelationType(3);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void queryDevices(StationDeviceMappingQO query) {
        // A null argument keeps the previous query. A non-null one is stored by reference after
        // its page size is overwritten; its page index is kept, so next-page calls continue from
        // that index.
        if (query == null) return;
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void deleteDevice(String id) {
        // Busy guard shared with the other five loading methods, so a call made while any of them
        // is in flight is dropped silently.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            // The copy carries the page, relationId and relationType 1, leaving the stored query's
            // relation fields untouched.
            q = (StationDeviceMappingQO) query.clone();
            q.setPageIndex(1);
            q.setRelationId(id);
            q.setRelationType(1);
            q.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Page 1 with relationType 1 through requestStationDevicePage, which also receives the id
        // directly; openDeviceDetail sends the same request shape for the following page.
        disposable = model.requestStationDevicePage(id, q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                getView().showRefreshing(false);
                // Both page fields must be present before the list and the stored page index
                // change; otherwise only a toast is shown.
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void openDeviceDetail(String id) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            q = (StationDeviceMappingQO) query.clone();
            // Next page is computed from the stored index: with pageIndex 1 stored this requests
            // page 2, and the stored index reaches 2 only after the server confirms it.
            q.setPageIndex(query.getPageIndex() + 1);
            q.setPageSize(PAGE_SIZE);
            q.setRelationId(id);
            q.setRelationType(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestStationDevicePage(id, q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                // Next-page variants clear the loading-more indicator, not the refreshing one.
                getView().showLoadingMore(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);

            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void enableDevice(String id) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            // Copy for requestDevices with relationType 3, the same type the constructor puts on
            // the stored query; disableDevice sends page 1 of the same shape.
            q = (StationDeviceMappingQO) query.clone();
            // Stored index plus one, as in the other next-page variants.
            q.setPageIndex(query.getPageIndex() + 1);
            q.setPageSize(PAGE_SIZE);
            q.setRelationId(id);
            q.setRelationType(3);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // requestDevices takes only the query copy, not the id separately; the id reaches the
        // model through relationId.
        disposable = model.requestDevices(q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                getView().showLoadingMore(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);

            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void disableDevice(String id) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            q = (StationDeviceMappingQO) query.clone();
            // First-page request for requestDevices: page 1 with relationType 3, driving the
            // refreshing indicator.
            q.setPageIndex(1);
            q.setRelationId(id);
            q.setRelationType(3);
            q.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestDevices(q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                getView().showRefreshing(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void refreshDevice(String id) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            // Copy for requestStationDevices with relationType 2, which also takes the id
            // directly; unbindDevice sends the next page of the same shape.
            q = (StationDeviceMappingQO) query.clone();
            q.setPageIndex(1);
            q.setRelationId(id);
            q.setRelationType(2);
            q.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestStationDevices(id, q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                getView().showRefreshing(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefreshing(false);
            }

            @Override
            public void onStart() {
                getView().showRefreshing(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void unbindDevice(String id) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        StationDeviceMappingQO q = null;
        try {
            q = (StationDeviceMappingQO) query.clone();
            // Next-page variant for requestStationDevices: for example, stored pageIndex 3
            // requests page 4, and on failure the stored index stays 3.
            q.setPageIndex(query.getPageIndex() + 1);
            q.setPageSize(PAGE_SIZE);
            q.setRelationId(id);
            q.setRelationType(2);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestStationDevices(id, q, new OnModelCallBack<Pager<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(Pager<PlatformDeviceDto> baseResult) {
                getView().showLoadingMore(false);
                if (baseResult.pageIndex == null || baseResult.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                // update view
                getView().showDevices(baseResult);
                // update query
                getQueryFrom(StationDevicePresenter.this).setPageIndex(baseResult.pageIndex);

            }

            @Override
            public void onError(ApiException e) {
                getView().showLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showLoadingMore(false);
            }

            @Override
            public void onStart() {
                getView().showLoadingMore(true);
            }

            @Override
            public void onComplete() {
            }
        });
        addDisposable(disposable);
    }

    /**
     * Static accessor the paged callbacks use to reach the query field that is current at callback
     * time.
     */
    static StationDeviceMappingQO getQueryFrom(StationDevicePresenter presenter) {
        return presenter.query;
    }

    @Override
    public void saveDevice(PlatformDeviceDto deviceDto) {
        // Not gated by the busy flag, so it can run alongside a paged load; the Disposable is only
        // registered through addDisposable.
        addDisposable(model.requestSaveDevice(deviceDto, new OnModelCallBack<BaseResult<PlatformDeviceDto>>() {
            @Override
            public void onSuccess(BaseResult<PlatformDeviceDto> result) {
                // The loading dialog is dismissed on success, error and cancel.
                getView().dismissLoadingDialog();
                getView().showToast("成功变更状态");
                // On success the view's onDevicesEmpty is called; the stored query and the list
                // are not touched here.
                getView().onDevicesEmpty();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showToast("变更状态失败");
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void addDeviceToStation(ConfirmDialogFragment dialog, String stationId, String deviceId) {
        // Calls requestBindStation with the station and device ids; the confirm dialog stays open
        // unless the call succeeds.
        addDisposable(model.requestBindStation(stationId, deviceId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The server's message is shown as the toast, so its text comes from the response.
                getView().showToast(result.msg);
                // The dialog is dismissed before onSaveSuccess so the view reacts with the dialog
                // already closed.
                dialog.dismiss();
                getView().onSaveSuccess();
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                // On error only the loading dialog closes; the confirm dialog stays up, so the
                // user can retry from it.
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public StationDeviceMappingQO getQuery() {
        // Returns the live query, so changes made by the caller affect every later paged request
        // copy.
        return this.query;
    }

    @Override
    public void removeDeviceFromStation(ConfirmDialogFragment dialog, String stationId, String deviceId) {
        // Calls requestDeleteDevice with the two ids; its success, error and cancel handling is
        // the same as in addDeviceToStation.
        addDisposable(model.requestDeleteDevice(stationId, deviceId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                dialog.dismiss();
                getView().onSaveSuccess();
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
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void moveDeviceToStation(ConfirmDialogFragment dialog, String stationId, String deviceId) {
        // Calls requestUnbindStation with the two ids and handles the result the same way as the
        // other two dialog-driven methods.
        addDisposable(model.requestUnbindStation(stationId, deviceId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.msg);
                dialog.dismiss();
                getView().onSaveSuccess();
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
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

}
