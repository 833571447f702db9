/*
 * Lists, edits and deletes dhzz projects for a view with refresh and load-more indicators and a
 * loading dialog. The list request is built from a clone of the stored query, and only one may run
 * at a time, tracked by disposable. Saves and deletes are registered with addDisposable but are
 * not guarded. A failed save calls onRefresh, so the list is requested again. onQuery and onSelect
 * only change stored state and send nothing.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectQO;
import com.synotia.suishenxing.mvp.model.DhzzProjectModel;

import java.util.List;

import app.contract.DhzzProjectContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class ProjectPresenter<T extends DhzzProjectContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements DhzzProjectContract.Presenter {

    /**
     * Page size 200 is forced onto every query the presenter stores or sends.
     */
    private static final int PAGE_SIZE = 200;

    private DhzzProjectModel model;
    private Disposable disposable;

    private String keyword;
    private DhzzProjectQO query;

    public ProjectPresenter(Context context) {
        super(context);
        model = new DhzzProjectModel(context);
        query = new DhzzProjectQO();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void onQuery(String keyword, DhzzProjectQO query) {
        if(query == null)return;
        query.setPageSize(PAGE_SIZE);
        this.query = query;
        this.keyword = keyword;
    }

    @Override
    public void onRefresh() {
        // Returns without doing anything while an earlier list request is still held in disposable
        // and not disposed.
        if(disposable != null && !disposable.isDisposed())return;

        DhzzProjectQO queryTemp = null;
        try {
            queryTemp = (DhzzProjectQO)query.clone();
            // Asks for the page after the stored index, for example page 2 with the initial index
            // 1. This method does not change the stored query itself.
            queryTemp.setPageIndex(query.getPageIndex() + 1);
            queryTemp.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        disposable = model.requestList(queryTemp, new OnModelCallBack<List<DhzzProjectDTO>>() {
            @Override
            public void onSuccess(List<DhzzProjectDTO> projects) {
                // Both indicators are cleared on every outcome because onStart turns both on.
                getView().showRefresh(false);
                getView().showLoadMore(false);
                getView().showList(projects);
            }

            @Override
            public void onError(ApiException e) {
                getView().showRefresh(false);
                getView().showLoadMore(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().showRefresh(false);
                getView().showLoadMore(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showRefresh(true);
                getView().showLoadMore(true);
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void onSelect(String id) {
        query.setPageSize(PAGE_SIZE);
        this.keyword = id;
    }

    @Override
    public void onEdit(DhzzProjectDTO d) {
        addDisposable( model.requestSave(d, new OnModelCallBack<DhzzProjectDTO>() {
            @Override
            public void onSuccess(DhzzProjectDTO dhzzProjectDTO) {
                getView().dismissLoadingDialog();
                getView().showToast("保存成功");
                getView().showItem(dhzzProjectDTO);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                // After the error is shown the list is reloaded, unless a list request is still
                // running, in which case onRefresh does nothing.
                onRefresh();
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

    @Override
    public void delete(String id) {
        addDisposable( model.requestDelete(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // On success the server's message is shown and the view is switched to its empty
                // state.
                getView().showToast(result.getMsg());
                getView().showEmpty();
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

    @Override
    public DhzzProjectQO getQuery() {
        return query;
    }

}
