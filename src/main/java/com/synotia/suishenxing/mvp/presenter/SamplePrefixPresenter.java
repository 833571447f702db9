/*
 * Loads and saves a project's sample-prefix settings through ProjectSamplePrefixModel. Both calls
 * send the list in result.data to showSamplePrefix, so after a save the view shows the settings
 * the model returned rather than the ones it sent. The loading dialog opens in onStart and closes
 * on success, error or cancel.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.mvp.model.ProjectSamplePrefixModel;

import app.contract.SamplePrefixContract;
import app.view.DialogContract;

import java.util.List;

/**
 * T must be both the sample-prefix view and a dialog view, since every callback calls methods of
 * both on getView().
 */
public class SamplePrefixPresenter<T extends SamplePrefixContract.SamplePrefixView & DialogContract.DialogView> extends BasePresenter<T> implements SamplePrefixContract.SamplePrefixPresenterContract {
    /**
     * Created in the constructor and shared by the save and load calls.
     */
    private final ProjectSamplePrefixModel model;

    public SamplePrefixPresenter(Context context) {
        super(context);
        model = new ProjectSamplePrefixModel(context);
    }

    @Override
    public void saveSamplePrefix(String projectId, List<ProjectSamplePrefixSettingDto> settingList) {
        // Submits the whole settings list for the project id; the data list in the BaseResult, not
        // settingList, is what the view receives.
        addDisposable(model.submitSamplePrefix(projectId, settingList, new OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>>() {
            @Override
            public void onSuccess(BaseResult<List<ProjectSamplePrefixSettingDto>> result) {
                getView().dismissLoadingDialog();
                getView().showSamplePrefix(result.data);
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
    public void loadSamplePrefix(String projectId) {
        // Reads the settings for the project id and shows them through the same showSamplePrefix
        // call that the save uses.
        addDisposable(model.loadSamplePrefix(projectId, new OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>>() {
            @Override
            public void onSuccess(BaseResult<List<ProjectSamplePrefixSettingDto>> result) {
                getView().dismissLoadingDialog();
                getView().showSamplePrefix(result.data);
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
