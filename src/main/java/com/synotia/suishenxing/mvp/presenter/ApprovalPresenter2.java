/*
 * Turns approval-screen events into requests on ApprovalModel2 and hands each outcome to a view
 * that is both an approval callback and a loading-dialog view. Every public method starts one
 * model call with an anonymous OnModelCallBack and passes the returned disposable to addDisposable
 * from BasePresenter. Each callback shows the loading dialog in onStart, dismisses it in
 * onSuccess, onError and onCancel, and leaves onComplete empty. Saving calls report through
 * onTableSaved, while the single-table fetch, the table-list query and the file request report
 * through their own view methods.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.model.ApprovalModel2;

import app.contract.ApprovalContract;
import app.view.DialogContract;

import java.io.Serializable;
import java.util.List;

/**
 * T must implement both interfaces because the callbacks call dialog methods and approval result
 * methods on the same getView() object; the class itself implements ApprovalView, so events arrive
 * through the overridden methods below.
 */
public class ApprovalPresenter2<T extends ApprovalContract.ApprovalCallback & DialogContract.DialogView> extends BasePresenter<T> implements ApprovalContract.ApprovalView {
    /**
     * Built once in the constructor from the same Context and shared by all eight request methods.
     */
    private final ApprovalModel2 model;

    public ApprovalPresenter2(Context context) {
        super(context);
        model = new ApprovalModel2(context);
    }

    @Override
    public void onApprovalSubmitted(ApprovalTable table, String comment, ApprovalComment approvalComment, boolean upload) {
        // Passes the table, comment, ApprovalComment and upload flag to the model unchanged; the
        // table the model returns, not the argument, goes to onTableSaved.
        addDisposable(model.submitApproval(table, comment, approvalComment, upload, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                // The dialog is dismissed before the result is delivered, so it is already closed
                // whatever the view then does with the table.
                getView().dismissLoadingDialog();
                getView().onTableSaved(result);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            // A cancelled request only closes the dialog; no error is shown and the view gets no
            // table.
            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            // Nothing to do here, since each terminal callback above already dismisses the dialog.
            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }

    @Override
    public void onApprovalRejected(ApprovalTable table, String comment) {
        // Goes through saveApprovalTable with the table and comment and reuses onTableSaved, so
        // the view gets the same callback as for a submission.
        addDisposable(model.saveApprovalTable(table, comment, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                getView().dismissLoadingDialog();
                getView().onTableSaved(result);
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
        }));
    }

    @Override
    public void onCommentSent(String id) {
        // Loads one table by id; unlike the saving calls, success is reported through
        // onTableCompleted.
        addDisposable(model.fetchApprovalTable(id, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                getView().dismissLoadingDialog();
                getView().onTableCompleted(result);
            }

            @Override
            public void onError(ApiException ex) {
                getView().dismissLoadingDialog();
                getView().showApiError(ex);
                // A failed load closes the screen after the error is shown, instead of leaving it
                // open without a table.
                getView().finish();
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
        }));
    }

    @Override
    public void onCommentAdded(ApprovalTable table, ApprovalComment comment) {
        // Sends the comment for the given table through commentApproval and hands the returned
        // table to onTableSaved.
        addDisposable(model.commentApproval(table, comment, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                getView().dismissLoadingDialog();
                getView().onTableSaved(result);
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
        }));
    }

    @Override
    public void onStepChanged(ApprovalTable table, String reason) {
        // Passes the table and the reason to the model's rejectApproval and reports the returned
        // table through onTableSaved.
        addDisposable(model.rejectApproval(table, reason, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                getView().dismissLoadingDialog();
                getView().onTableSaved(result);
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
        }));
    }

    @Override
    public void onTypeChanged(String table, ApprovalType type) {
        // The model answers with a Pair: first holds the matching tables, second an extra
        // Serializable value that is forwarded only in the single-table case.
        addDisposable(model.fetchApprovalTables(table, type, new OnModelCallBack<Pair<List<ApprovalTable>, Serializable>>() {
            @Override
            public void onSuccess(Pair<List<ApprovalTable>, Serializable> result) {
                getView().dismissLoadingDialog();
                // Only a non-null second value together with a non-null list of exactly one table
                // takes the single-result path. For example, a one-table list with second set goes
                // to onTableResult; an empty list, a list of two, or any result with second null
                // goes to onTablesLoaded, which receives result.first as is, even when it is null.
                if (result.second != null && result.first != null && result.first.size() == 1) {
                    ApprovalTable table = result.first.get(0);
                    // deep copy through a JSON round trip
                    Gson gson = new Gson();
                    // The view gets a separate instance, so its changes do not touch the object in
                    // result.first; Gson skips transient fields by default, so those hold default
                    // values in the copy.
                    ApprovalTable t = gson.fromJson(gson.toJson(table), new TypeToken<ApprovalTable>() {
                    }.getType());
                    getView().onTableResult(t, result.second);
                } else {
                    getView().onTablesLoaded(result.first);
                }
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
        }));
    }

    @Override
    public void onKeywordChanged(String id) {
        // Calls uploadApprovalFile with the id and expects a BaseResult whose data field carries a
        // Uri.
        addDisposable(model.uploadApprovalFile(id, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onSuccess(BaseResult<Uri> result) {
                getView().dismissLoadingDialog();
                // The toast text is a fixed prefix followed by whatever FileUtils2.resolvePath
                // returns for result.data, and it is shown before the Uri is handed to
                // onUriLoaded.
                getView().showToast("生成成功：" + FileUtils2.resolvePath(getContext(), result.data));
                getView().onUriLoaded(result.data);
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
        }));
    }

    @Override
    public void onTableUpdated(ApprovalTable table) {
        addDisposable(model.completeApproval(table, new OnModelCallBack<ApprovalTable>() {
            @Override
            public void onSuccess(ApprovalTable result) {
                getView().dismissLoadingDialog();
                getView().onTableSaved(result);
                // After a completed approval the returned table is delivered first and then the
                // screen closes; errors and cancels leave it open.
                getView().finish();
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
        }));
    }
}
