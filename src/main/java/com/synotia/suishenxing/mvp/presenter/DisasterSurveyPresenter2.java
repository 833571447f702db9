/*
 * Drives a disaster survey editor through its own DisasterSurveyModel: each method starts one
 * request, keeps the loading dialog up until a callback ends it, and reports to the view. A save
 * sends the whole survey. If that save fails, the user is offered to store the form as a local
 * draft in the ObjectBox CacheBox store, after which the hosting activity is closed. The other
 * calls fetch the survey's menu state, submit a survey id, or fetch survey text and show the
 * server message.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.view.View;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.kw.forminput.utils.TextFormatter;
import app.contract.DisasterSurveyContract;
import app.view.DialogContract;

import io.objectbox.query.QueryBuilder;

import java.util.Map;

public class DisasterSurveyPresenter2<T extends DisasterSurveyContract.DisasterSurveyCallback & DialogContract.DialogView>
        extends DisasterSurveyPresenter<T> implements DisasterSurveyContract.DisasterSurveyView {

    /**
     * Model instance held by this subclass, built in the constructor from the same Context.
     */
    private final DisasterSurveyModel surveyModel2;

    public DisasterSurveyPresenter2(Context context) {
        super(context);
        surveyModel2 = new DisasterSurveyModel(context);
    }

    /**
     * Fetches the MenuEditState for surveyFid and hands it to onMenuStateChanged.
     */
    @Override
    public void onRemoveSurvey(String surveyFid) {
        addDisposable(surveyModel2.fetchSurveyState(surveyFid, new OnModelCallBack<MenuEditState>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(MenuEditState state) {
                getView().dismissLoadingDialog();
                getView().onMenuStateChanged(state);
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
        }));
    }

    @Override
    public void onSurveyLoaded(DzDisasterSurveyDTO survey) {
        // On success the result map must hold the saved form under "form" and its MenuEditState
        // under "state"; a missing key passes null for that argument, and a value of another type
        // throws ClassCastException.
        addDisposable(surveyModel2.submitSurvey(survey, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                getView().dismissLoadingDialog();
                getView().showToast("保存成功");
                getView().onSurveyStateLoaded((DzDisasterSurveyDTO) map.get("form"), (MenuEditState) map.get("state"));
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                // The first button runs saveToDraft on the unsaved survey captured from the method
                // argument; the second only closes the dialog, so the editor stays open.
                getView().showDualDialog(true,
                        "提示", "保存到服务器失败, 是否先保存到本地草稿箱,然后退出编辑?",
                        "保存到草稿箱", "忽略",
                        v -> saveToDraft(survey, v),
                        v -> closeEditor(v));
            }

            private void saveToDraft(DzDisasterSurveyDTO result, View v) {

                // The draft title is the unified number, or the placeholder when valueOrDefault
                // treats the number as absent.
                String uin = TextFormatter.valueOrDefault(result.getUniNo(), "[未填写]");
                // update the existing local draft of this form, or insert a new one
                CacheBox box = MyApplication.cacheBoxBox().query().equal(CacheBox_.mapId, result.getFidldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                // A draft matches when mapId equals the survey's fidldNo and type equals the DTO's
                // simple class name, both compared case-sensitively, and findFirst yields null
                // when none exists. For example, a second failed save of the same form rewrites
                // that entry's title and JSON instead of adding another.
                if (box == null) {
                    MyApplication.cacheBoxBox().put(new CacheBox(result.getFidldNo(), DzDisasterSurveyDTO.class.getSimpleName(), uin,
                            new Gson().toJson(result)));
                } else {
                    box.setTitle(uin);
                    box.setData(new Gson().toJson(result));
                    MyApplication.cacheBoxBox().put(box);
                }

                // The dialog is closed before the activity finishes; the cast below needs the view
                // to be a BaseActivity, or it throws ClassCastException.
                getView().dismissConfirmDialog();
                ((BaseActivity) getView()).finish();
            }

            private void closeEditor(View v) {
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

    /**
     * Submits surveyFid and, on success, shows the server message and calls hideLoading after the
     * dialog is dismissed.
     */
    @Override
    public void onUploadSuccess(String surveyFid) {
        addDisposable(surveyModel2.submitSurveyId(surveyFid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().hideLoading();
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
        }));
    }

    /**
     * Follows the same flow as onUploadSuccess but calls fetchSurveyText; only the result's
     * message is shown, and the returned text is not used here.
     */
    @Override
    public void onUploadFailure(String surveyFid) {
        addDisposable(surveyModel2.fetchSurveyText(surveyFid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                getView().showToast(result.getMsg());
                getView().hideLoading();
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
        }));
    }
}
