/*
 * Sends three kinds of request through SampleDeliveryModel: updating a project's sample layers,
 * delivering a sample layer, and fetching members with the given parameters. Each one calls
 * showLoading on start and dismissLoadingDialog on success, error or cancel. A layer update that
 * fails with code 2002 or 2003 opens a two-button dialog instead of the plain error display. A
 * successful delivery closes the swipe-confirm dialog passed in and resets the view with
 * showEmpty.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.view.View;

import app.contract.SampleLayerContract2;
import app.view.DialogContract;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.layer.SampleDeliveryRecord;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.fragment.SwipeConfirmDialogFragment;
import com.synotia.suishenxing.mvp.model.SampleDeliveryModel;

import java.util.List;
import java.util.Map;

public class SampleLayerPresenter2<T extends SampleLayerContract2.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements SampleLayerContract2.Presenter {

    private final SampleDeliveryModel model;

    public SampleLayerPresenter2(Context context) {
        super(context);
        model = new SampleDeliveryModel(context);
    }

    @Override
    public void onLoadLayers(String projectId, List<SampleLayer> layers) {
        // A null or empty list sends no request and leaves the view untouched.
        if (layers == null || layers.isEmpty()) {
            return;
        }
        addDisposable(model.requestLayers(projectId, layers, new OnModelCallBack<BaseResult<List<SampleLayer>>>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }


            @Override
            public void onSuccess(BaseResult<List<SampleLayer>> result) {
                getView().dismissLoadingDialog();
                // The toast appends the server's message to the fixed success text.
                getView().showToast("二维码更新成功:\n" + result.getMsg());
            }


            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                // 2002、2003 时弹窗提示，其余直接报错
                if ("2002".equals(error.getCode()) || "2003".equals(error.getCode())) {
                    LogUtils.error(error.getMessage());

                    // The first button runs retry and the second runs ignore. Both are defined
                    // inside this callback, so getView() is called again when a button is clicked.
                    getView().showDualDialog(true,
                            "提示",
                            error.getMessage(),
                            "发起数据同步",
                            "忽略",
                            this::retry,
                            this::ignore);
                } else {
                    getView().showApiError(error);
                }
            }

            // Retry sends no new request. It clears the view with showEmpty and closes the confirm
            // dialog.
            private void retry(View view) {
                getView().showEmpty();
                getView().dismissConfirmDialog();
            }

            private void ignore(View view) {
                getView().dismissConfirmDialog();
            }


            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }


            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void onDeliver(SwipeConfirmDialogFragment dialog, String projectId,
            String layerId, String serialNo,
            List<SampleLayer> layers) {
        addDisposable(model.requestDelivery(projectId, layerId,serialNo, layers, new OnModelCallBack<SampleDeliveryRecord>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(SampleDeliveryRecord sampleDeliveryRecord) {
                getView().dismissLoadingDialog();
                // The swipe-confirm dialog is closed only on success. On error or cancel it stays
                // open with its inputs.
                dialog.dismiss();
                getView().showEmpty();
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void onSave(String projectId, Map<String, Object> params) {
        // onSave sends the given params to requestMembers. Its result is shown as a member list
        // rather than saved locally.
        addDisposable(model.requestMembers(projectId, params, new OnModelCallBack<BaseResult<List<MemberInfo>>>() {
            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(BaseResult<List<MemberInfo>> result) {
                getView().dismissLoadingDialog();
                // Only the data part of the result reaches the view. Its message is not shown.
                getView().showMembers(result.data);
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));

    }
}
