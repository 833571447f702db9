/*
 * Starts approval workflows for six kinds of inspection forms and loads workload-flow data,
 * passing each result to the view. Each submit method copies the form's title and project id, the
 * approval type value and any attached files into one StartWorkApprovalQO that lasts as long as
 * the presenter. It then hands the form and that request to ApprovalModel3, whose callback shows a
 * loading dialog on start and dismisses it on success, error or cancel. The pendingRequest field
 * is shared by all calls. While it holds an undisposed request, every submit method and
 * clearApprovalForm return without doing anything, but saveWorkLoadFlow skips that check.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import app.contract.WorkLoadApprovalContract;
import app.view.DialogContract;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionA;
import com.synotia.suishenxing.beans.metro.StartWorkApprovalQO;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.model.ApprovalModel3;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * T must implement both the workload approval view and the dialog view, because the same view
 * object receives showLoadingDialog, showApprovalTable and showApiError calls.
 */
public class ApprovalSubmitPresenter<T extends WorkLoadApprovalContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements WorkLoadApprovalContract.Presenter {

    /**
     * Performs every network call in this class; it is created once in the constructor from the
     * same context given to the base presenter.
     */
    private ApprovalModel3 model;

    /**
     * One request object is reused by every submit method, so values set by one submission stay on
     * it for the next unless a later call overwrites them.
     */
    private StartWorkApprovalQO approvalRequest;

    // Last request started; further requests are skipped while it is still active
    private Disposable pendingRequest;

    public ApprovalSubmitPresenter(Context context) {
        super(context);
        model = new ApprovalModel3(context);
        approvalRequest = new StartWorkApprovalQO();
    }


    @Override
    public void submitProjectCheckB1(ProjectCheckB1SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        // Guard against double submission: if the last request stored by any method here is still
        // active, for example after a second tap while the dialog is up, this call is dropped
        // without any feedback to the view.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        // A null list leaves the files from the previous submission on the shared request, while
        // an empty list replaces them with nothing.
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        // The form's project id is sent as the business key, and the approval type is sent as its
        // value rather than as the ApprovalType object.
        approvalRequest.setBusinessKey(data.getProjectId());
        // The model receives both the form and the prepared request. The Disposable it returns is
        // kept so the guard above can tell whether this submission is still running.
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                // The dialog opened here is closed in onSuccess, onError and onCancel. onComplete
                // leaves it alone, so every terminal path that should close it must do so itself.
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                // result.data is passed to the view without a null check.
                getView().showApprovalTable(result.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                // The ApiException is handed to the view as is; no retry or message mapping
                // happens here.
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }
        });
        // The handle stays in pendingRequest after being passed to addDisposable, and the guard
        // above reads it.
        addDisposable(pendingRequest);
    }

    @Override
    public void submitProjectCheckB5(ProjectCheckB5SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        // Uses the same guard, request preparation and callback as submitProjectCheckB1, with the
        // B5 form passed to the model.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        approvalRequest.setBusinessKey(data.getProjectId());
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                getView().showApprovalTable(result.data);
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
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void submitHoleCheckA7(HoleCheckA7SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        // Uses the same guard and shared-request handling as the other submit methods, with the A7
        // form passed to the model.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        approvalRequest.setBusinessKey(data.getProjectId());
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                getView().showApprovalTable(result.data);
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
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void submitHoleCheckA9(HoleCheckA9SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        // Uses the same guard and shared-request handling as the other submit methods, with the A9
        // form passed to the model.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        approvalRequest.setBusinessKey(data.getProjectId());
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                getView().showApprovalTable(result.data);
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
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void submitHoleCheckA14(HoleCheckA14SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        approvalRequest.setBusinessKey(data.getProjectId());
        // Only this submission sets a next assignee, taken from the form's project leader id.
        // Because the request object is shared, that value stays on it for later submissions of
        // any type.
        approvalRequest.setNextAssignee(data.getProjectLeaderId());
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                getView().showApprovalTable(result.data);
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
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void clearApprovalForm() {
        // Shares the pendingRequest guard with the submit methods. It is skipped while a
        // submission is running, and while it runs it blocks them in turn.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        // No loading dialog is shown for this request. The string the model returns goes straight
        // to showApprovalMessage, and errors go to showApiError.
        pendingRequest = model.requestWorkLoadFlowId(new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<String> bean) {
                getView().showApprovalMessage(bean.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void submitHoleCheckA8(HoleCheckA8SectionA data, ApprovalType approvalType, List<FileUploadDto> files) {
        // Uses the same guard and shared-request handling as the other submit methods, with the A8
        // form passed to the model.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        if (files != null) {
            approvalRequest.setFiles(files);
        }
        approvalRequest.setTitle(data.getTitle());
        approvalRequest.setApprovalType(approvalType.getValue());
        approvalRequest.setBusinessKey(data.getProjectId());
        pendingRequest = model.requestStartWorkApproval(data, approvalRequest, new OnModelCallBack<BaseResult<ApprovalTable>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<ApprovalTable> result) {
                getView().dismissLoadingDialog();
                getView().showApprovalTable(result.data);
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
        });
        addDisposable(pendingRequest);
    }

    @Override
    public void saveWorkLoadFlow(String projectId, String submitType) {
        // This method has no guard: it always starts a new request and replaces the stored handle.
        // The submit guard then tracks this request, and an earlier one still running is no longer
        // checked, though it stays registered through addDisposable.
        pendingRequest = model.requestWorkLoadFlow(projectId, submitType, new OnModelCallBack<BaseResult<WorkLoadFlowBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResult<WorkLoadFlowBean> bean) {
                // No dialog is shown or dismissed here, so the view gets the flow data or the
                // error without any loading state.
                getView().showWorkLoadFlow(bean.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }
        });
        addDisposable(pendingRequest);
    }
}
