/*
 * Adds server save and delete for a main rock mass record on top of MainRockMassPresenter, through
 * RockMassSubmitModel. If a save fails, the view shows the API error and then a two-button dialog.
 * One button keeps the record in the local ObjectBox draft box and finishes the editing activity;
 * the other just closes the dialog. Drafts are keyed by the record's fidldno plus the DTO's simple
 * class name. Saving a draft again for the same record therefore overwrites the earlier entry
 * instead of adding a second one.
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
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.mvp.model.RockMassSubmitModel;
import com.kw.forminput.utils.TextFormatter;

import app.contract.MainRockMassEditContract;
import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract;

public class RockMassPresenter<T extends MainRockMassEditContract.View2 & DialogContract.DialogView>
        extends MainRockMassPresenter<T> implements MainRockMassEditContract.Presenter {

    private final RockMassSubmitModel rockMassSubmitModel;

    public RockMassPresenter(Context context) {
        super(context);
        rockMassSubmitModel = new RockMassSubmitModel(context);
    }

    @Override
    public void saveRockMass(final MainRockMassDTO data) {
        Disposable disposable = rockMassSubmitModel.submitRockMass(data, new OnModelCallBack<MainRockMassDTO>() {
            @Override
            public void onSuccess(MainRockMassDTO o) {
                getView().dismissLoadingDialog();
                // A fixed success toast is shown, then the view gets the server's copy of the
                // record.
                getView().showToast("保存成功");
                getView().showRockMass2(o);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
                // The positive action stores a draft and leaves the editor. The negative action
                // only closes the dialog. The API error is shown first, so both messages reach the
                // user.
                getView().showDualDialog(true, "提示",
                        "保存到服务器失败, 是否先保存到本地草稿箱,然后退出编辑?",
                        "保存到草稿箱", "忽略", view -> saveToCache(data, view), this::closeEditor);
            }

            // Stores the record in the local draft box (keyed by field number and type), then leaves the editor
            private void saveToCache(MainRockMassDTO data, View view) {
                // Looks up an existing draft with case-sensitive equality on both mapId and type.
                // ObjectBox findFirst returns null when no row matches.
                CacheBox cacheBox = MyApplication.cacheBoxBox().query()
                        .equal(CacheBox_.mapId, data.getFidldno(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(CacheBox_.type,MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().findFirst();
                // The title comes from TextFormatter.valueOrDefault on the auto number, with a
                // fixed placeholder as the default.
                String title = TextFormatter.valueOrDefault(data.getAutoNo(), "[未填写]");
                if (cacheBox == null) {
                    // A first draft stores the whole DTO as Gson JSON under the record's fidldno
                    // and class name.
                    cacheBox = new CacheBox(data.getFidldno(), MainRockMassDTO.class.getSimpleName(), title, new Gson().toJson(data));
                    MyApplication.cacheBoxBox().put(cacheBox);
                } else {
                    cacheBox.setTitle(title);
                    cacheBox.setData(new Gson().toJson(data));
                    // ObjectBox put on an entity that already has an id updates that row instead
                    // of inserting a new one.
                    MyApplication.cacheBoxBox().put(cacheBox);
                }
                // The confirm dialog is dismissed before the activity is finished. The cast on the
                // next line requires the view to be a BaseActivity.
                getView().dismissConfirmDialog();
                ((BaseActivity) getView()).finish();
            }

            // Only dismisses the confirm dialog; the editor stays open.
            private void closeEditor(View view) {getView().dismissConfirmDialog();}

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
        });
        addDisposable(disposable);
    }

    @Override
    public void delete(String id) {
        // Unlike saveRockMass, a failed delete only shows the API error, with no draft fallback.
        Disposable disposable = rockMassSubmitModel.removeRockMass(id, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().dismissLoadingDialog();
                // The server's message is shown as-is, and then the view's dialog is dismissed.
                getView().showToast(result.getMsg());
                getView().dismissDialog();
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
        });
        addDisposable(disposable);
    }
}
