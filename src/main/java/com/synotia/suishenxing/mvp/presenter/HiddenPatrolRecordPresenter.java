/*
 * Pages through patrol records for a task id with HiddenPatrolRecordModel, keeping one
 * HiddenPatrolRecordQO as shared query state. onQuery replaces that query. refreshRecords requests
 * page 1 from a clone of it, and loadMoreRecords requests the page after its stored pageIndex.
 * Both loaders share one disposable field, so while either request is active any new call to
 * either returns at once. A successful page writes the server's pageIndex back into the stored
 * query, and the next loadMoreRecords builds on that value.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordQO;
import com.synotia.suishenxing.mvp.model.HiddenPatrolRecordModel;
import app.contract.HiddenPatrolRecordListContract;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

public class HiddenPatrolRecordPresenter<T extends HiddenPatrolRecordListContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements HiddenPatrolRecordListContract.Presenter {
    public HiddenPatrolRecordPresenter(Context context) {
        super(context);
        model = new HiddenPatrolRecordModel(context);
        // The initial query starts at page 1 with PAGE_SIZE, so a loadMoreRecords call before any
        // refresh asks for page 2.
        query = new HiddenPatrolRecordQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    private static final int PAGE_SIZE = 20;

    private int currentPage = 0;
    /**
     * Holds the latest request from either loader. A non-null value that is not yet disposed
     * blocks new requests.
     */
    private Disposable disposable;
    private HiddenPatrolRecordModel model;
    private HiddenPatrolRecordQO query;

    @Override
    public void onQuery(HiddenPatrolRecordQO query) {
        if (query == null) {
            return;
        }
        // Page size is forced to PAGE_SIZE whatever the caller set. A null query is ignored and
        // the current one is kept.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void loadMoreRecords(String taskId) {
        if (disposable != null && !disposable.isDisposed()) return;
        HiddenPatrolRecordQO pageQuery = null;
        try {
            // Working on a clone leaves the stored query unchanged until the server confirms a
            // page, so an error or cancel does not advance pageIndex. Example: stored pageIndex 3
            // requests page 4, and the stored value becomes 4 only in onSuccess.
            pageQuery = (HiddenPatrolRecordQO) query.clone();
            pageQuery.setPageIndex(query.getPageIndex() + 1);
            pageQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(taskId, pageQuery,new OnModelCallBack<Pager<HiddenPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showLoadMore(true);
            }

            @Override
            public void onCancel() {
                getView().showLoadMore(false);
            }

            @Override
            public void onSuccess(Pager<HiddenPatrolRecordDTO> page) {
                getView().showLoadMore(false);
                // A page lacking pageIndex or pageCount is not shown. A toast reports that the
                // returned data is abnormal, and the stored pageIndex stays as it was.
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(page);
                // Uses the server's index rather than the requested one, so the next load
                // continues from the page that actually came back.
                query.setPageIndex(page.pageIndex);
            }

            @Override
            public void onError(ApiException ex) {
                getView().showLoadMore(false);
                getView().showApiError(ex);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public void refreshRecords(String taskId) {
        if (disposable != null && !disposable.isDisposed()) return;
        HiddenPatrolRecordQO pageQuery = null;
        try {
            pageQuery = (HiddenPatrolRecordQO) query.clone();
            // A refresh always starts at page 1 but keeps the other filters of the stored query.
            pageQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestPage(taskId, pageQuery,new OnModelCallBack<Pager<HiddenPatrolRecordDTO>>() {
            @Override
            public void onStart() {
                getView().showRefresh(true);
            }

            @Override
            public void onCancel() {
                getView().showRefresh(false);
            }

            @Override
            public void onSuccess(Pager<HiddenPatrolRecordDTO> page) {
                getView().showRefresh(false);
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(page);
                // Stores the refreshed page's index, so later loadMoreRecords calls continue after
                // the refreshed page instead of the old position.
                query.setPageIndex(page.pageIndex);
            }

            @Override
            public void onError(ApiException ex) {
                getView().showRefresh(false);
                getView().showApiError(ex);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }

    @Override
    public HiddenPatrolRecordQO getQuery() {
        // Returns the stored object itself, so changes a caller makes to it affect later requests.
        return query;
    }
}
