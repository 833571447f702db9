/*
 * Loads, submits and looks up drill-hole detail data through HoleDetailModel and pushes the
 * results to a view that implements HoleDetailContract2.View2 and DialogView. onDetail and
 * onSubmit both receive a map from the model and unpack it the same way into showDetail. onSelect
 * instead receives the project info and edit state directly as a pair and sends them to showInfo.
 * All three callbacks open the loading dialog in onStart and close it in onSuccess, onError and
 * onCancel; onComplete is left empty.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailForm;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.mvp.model.HoleDetailModel;

import java.util.Map;

import app.contract.HoleDetailContract2;
import app.view.DialogContract.DialogView;

public class HoleDetailPresenter<T extends DialogView & HoleDetailContract2.View2> extends BasePresenter<T>
        implements HoleDetailContract2.Presenter {
    private final HoleDetailModel model;

    public HoleDetailPresenter(Context context) {
        super(context);
        model = new HoleDetailModel(context);
    }

    @Override
    public void onDetail(HoleDetailForm form) {
        // The map must hold a HoleDetailForm under "form" and an android.util.Pair of ProjectInfo
        // and MenuEditState under "state". The pair's fields are read without a check, so a
        // missing "state" entry ends in a NullPointerException.
        addDisposable(model.requestDetail(form, new OnModelCallBack<Map<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                getView().dismissLoadingDialog();
                // The cast is unchecked because Pair's type arguments are erased at run time,
                // hence the suppression on onSuccess.
                Pair<ProjectInfo, MenuEditState> pair = (Pair<ProjectInfo, MenuEditState>) stringObjectMap.get("state");
                // The view takes the state before the project info, so the pair's second item is
                // passed first and its first item last.
                getView().showDetail((HoleDetailForm) stringObjectMap.get("form")
                        , pair.second, pair.first);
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
    public void onSubmit(HoleDetailForm form, String areaUniCode, String id) {
        // Sends the edited form with areaUniCode and id; the reply is unpacked exactly as in
        // onDetail, so the view is redrawn from what the model returned rather than from the
        // submitted form.
        addDisposable(model.requestSubmit(form, areaUniCode, id, new OnModelCallBack<Map<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                getView().dismissLoadingDialog();
                Pair<ProjectInfo, MenuEditState> pair = (Pair<ProjectInfo, MenuEditState>) stringObjectMap.get("state");
                getView().showDetail((HoleDetailForm) stringObjectMap.get("form")
                        , pair.second, pair.first);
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
    public void onSelect(String areaUniCode) {
        addDisposable(model.requestInfo(areaUniCode, new OnModelCallBack<Pair<ProjectInfo, MenuEditState>>() {
            @Override
            public void onSuccess(Pair<ProjectInfo, MenuEditState> projectInfoMenuEditStatePair) {
                getView().dismissLoadingDialog();
                // Same reversed order as showDetail: MenuEditState first, ProjectInfo second.
                getView().showInfo(projectInfoMenuEditStatePair.second, projectInfoMenuEditStatePair.first);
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
