/*
 * Requests a page of hole detail entries for a hole id and passes the list to the view. The
 * constructor builds a query template with page index 1 and page size 200. Each load clones that
 * template and asks for the page after the template's index. The request starts with showLoading
 * and ends with dismissLoadingDialog on success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.mvp.model.HoleDetailModel3;

import app.contract.HoleDetailListContract.Presenter;
import app.contract.HoleDetailListContract.View2;
import app.view.DialogContract.DialogView;

import java.util.List;

public class HoleDetailPresenter4<T extends DialogView & View2> extends BasePresenter<T> implements Presenter {

    /**
     * Created once in the constructor and used for every load.
     */
    private final HoleDetailModel3 model;
    /**
     * Template query; loadHoleDetail reads it through a clone and never writes to it.
     */
    private HoleDetailQuery query;
    /**
     * 200 entries per page, set on both the template and each clone.
     */
    private static final int PAGE_SIZE = 200;

    public HoleDetailPresenter4(Context context) {
        super(context);
        model = new HoleDetailModel3(context);
        query = new HoleDetailQuery();
        query.setPageIndex(1);
        query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void loadHoleDetail(String holeId) {
        //请求下一页
        HoleDetailQuery cloneQuery = null;
        try {
            // Working on a clone leaves the template untouched. Its page index stays 1, so each
            // call here asks for page 2 (1 + 1).
            cloneQuery = (HoleDetailQuery) query.clone();
            cloneQuery.setPageIndex(query.getPageIndex() + 1);
            cloneQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            // If cloning throws, the stack trace is printed and cloneQuery stays null when it is
            // passed to the model below.
            e.printStackTrace();
        }
        // The hole id and the cloned query go to the model together; the result arrives as a plain
        // list with no paging data.
        addDisposable(model.requestHoleDetails(holeId,cloneQuery, new OnModelCallBack<List<HoleDetailInfo>>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(List<HoleDetailInfo> result) {
                getView().dismissLoadingDialog();
                // The list is handed over as received; nothing here updates the page index
                // afterwards.
                getView().showHoleDetails(result);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().dismissLoadingDialog();
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        }));
    }

}
