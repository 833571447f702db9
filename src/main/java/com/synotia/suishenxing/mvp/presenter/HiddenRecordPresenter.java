/*
 * Runs three patrol-record requests through HiddenPatrolRecordModel2 and feeds the results to a
 * view that implements HiddenPatrolRecordContract.View2 and DialogView. It extends
 * HiddenPointDetailPresenter2, so it carries that presenter's behaviour on top of the methods
 * here. Each method hands an anonymous OnModelCallBack to the model and stores the returned
 * subscription with addDisposable. onStart shows the loading dialog, and every ending callback
 * except the empty onComplete hides it first. Errors go to showApiError unchanged.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.mvp.model.HiddenPatrolRecordModel2;

import java.util.Map;

import app.contract.HiddenPatrolRecordContract;
import app.view.DialogContract.DialogView;

public class HiddenRecordPresenter<T extends HiddenPatrolRecordContract.View2 & DialogView> extends HiddenPointDetailPresenter2<T> implements HiddenPatrolRecordContract.Presenter {
    /**
     * Created in the constructor after super, with the same context the presenter was given.
     */
    private final HiddenPatrolRecordModel2 hiddenPatrolRecordModel2;

    public HiddenRecordPresenter(Context context) {
        super(context);
        hiddenPatrolRecordModel2 = new HiddenPatrolRecordModel2(context);
    }

    @Override
    public void onRecord(HiddenPatrolRecordDTO form) {
        // The model answers with a loosely typed map: onSuccess expects a HiddenPatrolRecordDTO
        // under the key "form" and a MenuEditState under "state". A value of any other type under
        // either key fails the cast with ClassCastException.
        addDisposable(hiddenPatrolRecordModel2.requestRecord(form, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                getView().dismissLoadingDialog();
                getView().showEdit((HiddenPatrolRecordDTO) stringObjectMap.get("form")
                        , (MenuEditState) stringObjectMap.get("state"));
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
    public void onSubmit(String areaUniCode, String id) {
        // Submits the record for areaUniCode and id through requestToken; on success the server
        // message is toasted and the view is switched to its empty state with showEmpty.
        addDisposable(hiddenPatrolRecordModel2.requestToken(areaUniCode, id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> stringBaseResult) {
                getView().dismissLoadingDialog();
                getView().showToast(stringBaseResult.getMsg());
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
        }));
    }

    @Override
    public void onReview(String areaUniCode, String id) {
        // Asks requestState for the edit state of the same area and id pair and passes it straight
        // to showState.
        addDisposable(hiddenPatrolRecordModel2.requestState(areaUniCode, id, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onSuccess(MenuEditState menuEditState) {
                getView().dismissLoadingDialog();
                getView().showState(menuEditState);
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
