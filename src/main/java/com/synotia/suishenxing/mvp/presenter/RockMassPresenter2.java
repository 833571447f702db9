/*
 * Presents a paged rock mass list along with file and server-pack actions, each working either
 * from a selected list or from the current query. Three disposables gate separate groups of calls.
 * queryDisposable covers openRockMass and deleteRockMass, which load the first and the next page.
 * exportDisposable covers saveRockMassList and refreshList, which yield a file Uri. packDisposable
 * covers uploadRockMassList and loadNextPage, which yield a string that can be opened in a
 * browser. A call is ignored while its own group is busy, but different groups can run at the same
 * time.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.mvp.model.RockMassModel;
import app.contract.MainRockMassListContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 岩土体 <BR>
 */
public class RockMassPresenter2<T extends MainRockMassListContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements MainRockMassListContract.Presenter {

    private RockMassModel model;
    /**
     * Filter and paging state. The page loads read it through clones, and refreshList and
     * loadNextPage pass it as is. Only a valid page response writes its page index.
     */
    private MainRockMassQO query;
    private Disposable queryDisposable;
    private Disposable exportDisposable;
    private Disposable packDisposable;
    private static final int PAGE_SIZE = 20;

    public RockMassPresenter2(Context context) {
        super(context);
        this.model = new RockMassModel(context);
        this.query = new MainRockMassQO();
        this.query.setPageIndex(1);
        this.query.setPageSize(PAGE_SIZE);
    }

    @Override
    public void applyQuery(MainRockMassQO query) {
        if (query == null) {
            return;
        }
        // Forces the page size and stores the caller's object by reference. No request is started
        // here.
        query.setPageSize(PAGE_SIZE);
        this.query = query;
    }

    @Override
    public void openRockMass(String projectId) {
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            return;
        }
        //新建查询条件
        MainRockMassQO newQuery = null;
        try {
            // The clone takes projectId as its type and page 1. The stored query keeps its own
            // type, so each page call must pass the type again.
            newQuery = (MainRockMassQO) query.clone();
            // 首页刷新
            newQuery.setPageIndex(1);
            newQuery.setType(projectId);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        queryDisposable = model.queryRockMass(newQuery, new OnModelCallBack<Pager<MainRockMassDTO>>() {

            @Override
            public void onStart() {
                getView().setRefreshing(true);
            }

            @Override
            public void onSuccess(Pager<MainRockMassDTO> data) {
                getView().setRefreshing(false);
                // A page lacking its index or count gets only a toast. The list is not updated and
                // the stored page index is kept.
                if (data.pageIndex == null || data.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(data);
                // Example: after a refresh returns pageIndex 1, the stored index is 1, so the next
                // deleteRockMass requests page 2.
                query.setPageIndex(data.pageIndex);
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
        });
        addDisposable(queryDisposable);
    }

    @Override
    public void saveRockMassList(List<MainRockMassDTO> list) {
        // The selection is checked before the busy check. An empty or null list therefore gets the
        // toast even while an export is running.
        if (list == null || list.isEmpty()) {
            getView().showToast("请先选择,再下载");
            return;
        }
        if (exportDisposable != null && !exportDisposable.isDisposed()) {
            return;
        }
        exportDisposable = model.exportRockMassList(list, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> result) {
                getView().dismissLoadingDialog();
                // This toast shows the Uri as resolved by FileUtils2.resolvePath. refreshList's
                // toast prints the raw Uri instead, and both pass the raw Uri to showFileUri.
                getView().showToast("生成成功：" + FileUtils2.resolvePath(getContext(), result.data));
                getView().showFileUri(result.data);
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
        });
        addDisposable(exportDisposable);
    }

    @Override
    public void refreshList() {
        if (exportDisposable != null && !exportDisposable.isDisposed()) {
            return;
        }
        // Passes the stored query object itself, with no clone, carrying whatever page index it
        // holds at this moment.
        exportDisposable = model.exportByQuery(query, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> result) {
                getView().dismissLoadingDialog();
                getView().showToast("生成成功：" + result.data);
                getView().showFileUri(result.data);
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
        });
        addDisposable(exportDisposable);
    }

    @Override
    public void deleteRockMass(String projectId) {
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            return;
        }
        //新建查询条件
        MainRockMassQO newQuery = null;
        try {
            newQuery = (MainRockMassQO) query.clone();
            // Example: a stored index of 4 requests page 5 of the given type. A failed or
            // cancelled request leaves the index at 4, so calling again asks for page 5 once more.
            newQuery.setPageIndex(query.getPageIndex() + 1);
            newQuery.setPageSize(PAGE_SIZE);
            newQuery.setType(projectId);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Shares queryDisposable with openRockMass, so a refresh and a next-page load cannot
        // overlap.
        queryDisposable = model.queryRockMass(newQuery, new OnModelCallBack<Pager<MainRockMassDTO>>() {

            @Override
            public void onStart() {
                getView().setLoadingMore2(true);
            }

            @Override
            public void onSuccess(Pager<MainRockMassDTO> data) {
                getView().setLoadingMore2(false);
                if (data.pageIndex == null || data.pageCount == null) {
                    getView().showToast("返回数据异常，无法加载");
                    return;
                }
                getView().showPage(data);
                query.setPageIndex(data.pageIndex);
            }

            @Override
            public void onError(ApiException e) {
                getView().setLoadingMore2(false);
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().setLoadingMore2(false);
            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(queryDisposable);
    }

    @Override
    public void uploadRockMassList(List<MainRockMassDTO> list) {
        // The same empty-selection toast as saveRockMassList, and it is checked before the busy
        // check here too.
        if (list == null || list.isEmpty()) {
            getView().showToast("请先选择,再下载");
            return;
        }
        if (packDisposable != null && !packDisposable.isDisposed()) {
            return;
        }

        // The selected list goes to model.deleteRockMassList. On success, result.data is appended
        // to the dialog text and is also the address the download button opens.
        packDisposable = model.deleteRockMassList(list, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The two lambdas call the anonymous callback's own helpers below, which is why
                // the dialog's button handlers can reach result.
                getView().showDualDialog(true, "提示", "已经在服务器打包成功, 是否跳转浏览器下载?\n" + result.data,
                        "下载", "关闭", view -> downloadFile(result, view),
                        view -> skipDownload(view));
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

            // Both buttons end with dismissConfirmDialog, and only the download button opens
            // result.data in the browser. The View argument is not used.
            private void downloadFile(BaseResult<String> result, View view) {
                FileUtils.openInBrowser(getContext(), result.data);
                getView().dismissConfirmDialog();
            }

            private void skipDownload(View view) {
                getView().dismissConfirmDialog();
            }
        });
        addDisposable(packDisposable);

    }


    @Override
    public void loadNextPage() {
        if (packDisposable != null && !packDisposable.isDisposed()) {
            return;
        }
        // Uses the stored query directly, with no selection check and no clone. Its success dialog
        // and buttons are the same as in uploadRockMassList.
        packDisposable = model.deleteByQuery(query, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showDualDialog(true, "提示", "已经在服务器打包成功, 是否跳转浏览器下载?\n" + result.data,
                        "下载", "关闭", view -> downloadFile(result, view),
                        view -> skipDownload(view));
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

            // Same pair as in uploadRockMassList: the download button opens result.data in a
            // browser, and both buttons close the dialog.
            private void downloadFile(BaseResult<String> result, View view) {
                FileUtils.openInBrowser(getContext(), result.data);
                getView().dismissConfirmDialog();
            }

            private void skipDownload(View view) {
                getView().dismissConfirmDialog();
            }
        });
        addDisposable(packDisposable);

    }

    @Override
    public MainRockMassQO getQuery() {
        // Returns the live query, so the caller's changes affect later page, export and pack
        // calls.
        return query;
    }

}
