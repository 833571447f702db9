/*
 * Loads approval records for a list screen through ApprovalTableModel, one page of up to 1000 rows
 * per request. The presenter keeps a single stored query. searchApprovalList replaces it, and
 * refreshApprovalList sends a clone of it set to page 1. A valid reply writes its page index back
 * into the stored query. A refresh is skipped while the previous request's Disposable is still
 * undisposed. The loading indicator is switched on at start and off on success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.mvp.model.ApprovalTableModel;
import app.contract.ApprovalListContract2;
import app.view.DialogContract;

import io.reactivex.disposables.Disposable;

public class ApprovalListPresenter<T extends ApprovalListContract2.View2 & DialogContract.DialogView> extends BasePresenter<T> implements ApprovalListContract2.Presenter {
    /**
     * Page size set on the stored query in the constructor, on refresh and on every search.
     */
    private static final int PAGE_SIZE = 1000;
    private ApprovalTableModel model;

    /**
     * Disposable of the last request handed to the model, checked as a busy flag so two refreshes
     * never run at once.
     */
    private Disposable pendingRequest;

    private ApprovalQO query;

    public ApprovalListPresenter(Context context) {
        super(context);
        model = new ApprovalTableModel(context);
        query = new ApprovalQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void refreshApprovalList() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        ApprovalQO record = null;
        try {
            // The request goes out on a clone, so the stored query's page index only changes once
            // a valid page arrives in onSuccess.
            record = (ApprovalQO) query.clone();
            record.setPageIndex(1);
            query.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        pendingRequest = model.requestApprovalPage(record, new OnModelCallBack<Pager<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().setLoadingVisible(true);
            }

            @Override
            public void onSuccess(Pager<ApprovalTable> page) {
                getView().setLoadingVisible(false);
                // A page missing pageIndex or pageCount is rejected with a toast, and the stored
                // page index keeps its old value.
                if (page.pageIndex == null || page.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                } else {
                    getView().showApprovalPage(page);
                    query.setPageIndex(page.pageIndex);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoadingVisible(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setLoadingVisible(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public ApprovalQO getQuery() {
        return query;
    }

    /**
     * Stores the caller's object itself, not a copy, with its page size overwritten; no request is
     * sent until refreshApprovalList runs, and a null query leaves the current one in place.
     */
    @Override
    public void searchApprovalList(ApprovalQO query) {
        if (query == null) {
            return;
        }
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }
}
