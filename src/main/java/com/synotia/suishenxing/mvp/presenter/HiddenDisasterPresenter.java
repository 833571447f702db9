/*
 * Backs a paged list of hidden disaster records for a view with load-more and refresh indicators.
 * One stored query tracks the filter and the last page the server confirmed. Each request works on
 * a clone of it, and the original only advances in onSuccess, from the returned pager.
 * loadMoreRecords and refreshRecords differ only in which page they ask for and which indicator
 * they drive. applyQuery replaces the query without sending a request, and the next load or
 * refresh uses it.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordQO;
import com.synotia.suishenxing.mvp.model.HiddenDisasterModel2;

import app.contract.HiddenDisasterListContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

/**
 * Paged list of hidden disaster records, 20 per page. loadMoreRecords loads the next page and
 * refreshRecords reloads from page 1. Both share one disposable, so neither starts while the
 * other is running.
 */
public class HiddenDisasterPresenter<T extends HiddenDisasterListContract.View2 & DialogContract.DialogView> extends BasePresenter<T>
        implements HiddenDisasterListContract.Presenter {

    private static final int PAGE_SIZE = 20;

    private int currentPage = 0;

    private HiddenDisasterModel2 model;
    private Disposable disposable;

    /**
     * getQuery hands out this same object, so changes the caller makes to it affect later
     * requests.
     */
    private HiddenDisasterRecordQO query;

    public HiddenDisasterPresenter(Context context) {
        super(context);
        model = new HiddenDisasterModel2(context);

        // Starts at page 1, so the first loadMoreRecords asks for page 2.
        query = new HiddenDisasterRecordQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void applyQuery(HiddenDisasterRecordQO query) {
        if(query == null)return;
        // The caller's object is changed in place to 20 per page and then kept; its page index is
        // used as given.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public HiddenDisasterRecordQO getQuery() {
        return query;
    }

    @Override
    public void loadMoreRecords(String id ) {
        if(disposable != null && !disposable.isDisposed())return;

        HiddenDisasterRecordQO queryTemp = null;
        try {
            // Working on a clone leaves the stored page index unchanged if the request fails or is
            // cancelled. For example, a stored index of 3 asks for page 4 and stays 3 unless the
            // server answers.
            queryTemp = (HiddenDisasterRecordQO)query.clone();
            queryTemp.setPageIndex(query.getPageIndex() + 1);
            queryTemp.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable =  model.queryPage(id, queryTemp, new OnModelCallBack<Pager<HiddenDisasterRecordDTO>>() {
            @Override
            public void onSuccess(Pager<HiddenDisasterRecordDTO> pager) {
                getView().setLoadingMore(false);
                // The pager is shown only if it has both a page index and a page count. Otherwise
                // a toast is shown and the stored page index stays as it was.
                if(pager.pageIndex != null && pager.pageCount != null) {
                    getView().showPage(pager);
                    // Takes the index the server returned rather than the one requested, so the
                    // next load asks for the page after it.
                    query.setPageIndex(pager.pageIndex);
                } else {
                    getView().showToast("返回数据异常，无法加载");
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void refreshRecords(String id) {
        if(disposable != null && !disposable.isDisposed())return;

        HiddenDisasterRecordQO queryTemp = null;
        try {
            queryTemp = (HiddenDisasterRecordQO)query.clone();
            // Page size is not set here; the clone keeps the size of the stored query, which the
            // constructor and applyQuery set to 20.
            queryTemp.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        disposable = model.queryPage(id, queryTemp, new OnModelCallBack<Pager<HiddenDisasterRecordDTO>>() {
            @Override
            public void onSuccess(Pager<HiddenDisasterRecordDTO> pager) {
                // Same handling as in loadMoreRecords, but a successful reply sets the stored
                // index to the returned page, and the next load more continues from there.
                getView().setRefreshing(false);
                if(pager.pageIndex != null && pager.pageCount != null) {
                    getView().showPage(pager);
                    query.setPageIndex(pager.pageIndex);
                } else {
                    getView().showToast("返回数据异常，无法加载");
                }
            }

            @Override
            public void onError(ApiException e) {
                getView().setRefreshing(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }
        });
        addDisposable(disposable);
    }

}
