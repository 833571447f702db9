/*
 * Loads a paged list of hidden points for a list view with pull-to-refresh and load-more, and
 * looks up a contact that is shown behind a loading dialog. The presenter holds one query object
 * as its paging state. refresh and loadMore each send a clone with the page index adjusted, and
 * only a successful, well-formed response writes the returned page index back. Both paging calls
 * share requestDisposable, so while either one is still running, a new refresh or loadMore is
 * dropped rather than queued.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.mvp.model.HiddenPointModel2;

import java.util.Arrays;

import app.contract.HiddenPointListContract;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class HiddenPointPresenter3<T extends HiddenPointListContract.HiddenPointListView & DialogContract.DialogView>
        extends BasePresenter<T> implements HiddenPointListContract.HiddenPointListPresenterContract
{
    private HiddenPointModel2 hiddenPointModel;
    /**
     * Shared paging state; its page index records the last page the server confirmed, starting at
     * 1.
     */
    private HiddenPointQuery query;
    private Disposable requestDisposable;   // 查询请求的disposable

    private static final int PAGE_SIZE = 20;

    public HiddenPointPresenter3(Context context)
    {
        super(context);

        hiddenPointModel = new HiddenPointModel2(context);

        // Default query: first page, status values 0 and 1, and PAGE_SIZE rows per page.
        query = new HiddenPointQuery();
        query.setPageIndex(1);
        query.setStatusList(Arrays.asList(0, 1));
        query.setPageSize(PAGE_SIZE);

    }

    @Override
    public void setQuery(HiddenPointQuery query)
    {
        // A null query is ignored and the current one is kept. Otherwise the caller's object is
        // adopted as it is, after its page size is forced to PAGE_SIZE, so later paging changes
        // that same object.
        if (query == null)
            return;

        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public HiddenPointQuery getQuery()
    {
        return query;
    }

    @Override
    public void refresh()
    {
        if (requestDisposable != null && !requestDisposable.isDisposed())
            return;

        HiddenPointQuery localQuery = null;
        try {
            // Working on a clone leaves the shared query untouched until a response arrives, so a
            // cancelled or failed refresh keeps the previous page index.
            localQuery = (HiddenPointQuery) query.clone();
            localQuery.setPageIndex(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        requestDisposable = hiddenPointModel.queryPoints(localQuery, new OnModelCallBack<Pager<HiddenPointDTO>>() {
            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Pager<HiddenPointDTO> result) {
                getView().setRefreshing(false);
                // A response without pageIndex or pageCount is treated as malformed: a toast is
                // shown, and neither the view nor the stored page index changes.
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(result);
                // Records the page the server returned, so a following loadMore asks for the page
                // after it.
                query.setPageIndex(result.pageIndex);
            }

            @Override
            public void onCancel() {
                getView().setRefreshing(false);
            }

            @Override
            public void onError(ApiException error) {
                getView().setRefreshing(false);
                getView().showApiError(error);

            }
        });
        addDisposable(requestDisposable);
    }

    @Override
    public void loadMore()
    {
        if (requestDisposable != null && !requestDisposable.isDisposed())
            return;

        HiddenPointQuery localQuery = null;
        try {
            localQuery = (HiddenPointQuery) query.clone();
            // Requests the page after the last confirmed one. For example, with the stored index
            // at 3 this asks for page 4, and the stored index becomes 4 only once that page
            // arrives.
            localQuery.setPageIndex(query.getPageIndex() + 1);
            localQuery.setPageSize(PAGE_SIZE);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        requestDisposable = hiddenPointModel.queryPoints(localQuery, new OnModelCallBack<Pager<HiddenPointDTO>>() {
            @Override
            public void onStart() {
                getView().setLoadingMore(true);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Pager<HiddenPointDTO> result) {
                getView().setLoadingMore(false);
                if (result.pageIndex == null || result.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }

                getView().showPage(result);
                // On error or cancel the stored index stays unchanged, so the next loadMore asks
                // for the same page again.
                query.setPageIndex(result.pageIndex);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore(false);
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoadingMore(false);
                getView().showApiError(error);
            }
        });
        addDisposable(requestDisposable);
    }

    /**
     * Fetches the contact for the given id and shows it.
     */
    @Override
    public void loadContact(String id) {
        // This request is not tied to requestDisposable, so a contact lookup runs even while a
        // list request is in flight, and repeated calls each start their own request.
        Disposable disposable = hiddenPointModel.fetchContact(id, new OnModelCallBack<DisasterPointContact>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DisasterPointContact result) {
                getView().dismissLoadingDialog();
                getView().showContact(result);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(disposable);
    }
}
