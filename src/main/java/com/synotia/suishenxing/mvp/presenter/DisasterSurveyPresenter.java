/*
 * Presenter for a disaster survey screen that requests files for survey records through
 * DisasterSurveyModel and shows each returned Uri as an image. saveSurvey and submitSurvey both
 * fetch a list of template options and map the survey's disaster type to a template key.
 * saveSurvey then sends the key to uploadSurveyFile directly or lets the user choose one, while
 * submitSurvey always lets the user choose and sends the choice to saveSurveyText. Every request
 * goes through addDisposable, and every callback shows the loading dialog on start and dismisses
 * it on success, error or cancel. The three file methods share one success rule: a "0000" code
 * plus a non-empty path.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.utils.FileUtils2;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;

import app.contract.DisasterSurveyContract2;
import app.editor.KeyValueFilter;
import app.view.DialogContract;

import java.util.List;

public class DisasterSurveyPresenter<T extends DisasterSurveyContract2.View2 & DialogContract.DialogView>
        extends BasePresenter<T> implements DisasterSurveyContract2.Presenter {

    /**
     * Created once from the presenter's context; every request in this class is issued through it.
     */
    private final DisasterSurveyModel surveyModel;

    public DisasterSurveyPresenter(Context context) {
        super(context);
        surveyModel = new DisasterSurveyModel(context);
    }

    @Override
    public void saveSurvey(DzDisasterSurveyDTO dto) {
        // The call is rejected before any request only when isSubTableExist() is 0 and no type is
        // set. Otherwise the flow continues, and the type may still come from matchTypeDisaster
        // below.
        if (dto.isSubTableExist() == 0 && TextUtils.isEmpty(dto.getTypeDisaster())) {
            getView().showToast("请添加调查类型,再进行转换");
            return;
        }
        // The option list is fetched first in every case. An empty list ends the flow with a toast
        // before any type mapping, so even a recognised type uploads nothing then.
        addDisposable(surveyModel.requestOptionList(new OnModelCallBack<List<KeyValue>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(List<KeyValue> data) {
                getView().dismissLoadingDialog();
                if (data.isEmpty()) {
                    getView().showToast("无可用的调查函格式以供选择");
                } else {
                    // Adapter handed to the view. When the user picks an entry, the view calls it
                    // with the chosen KeyValue and a DTO, and it forwards both to onValueSelected
                    // below.
                    final KeyValueFilter<DzDisasterSurveyDTO> criteria = (input, selection) -> onValueSelected(input, selection);
                    // An explicit type wins. Only an empty one falls back to matchTypeDisaster(),
                    // whose result may itself be empty.
                    String typeDisaster = TextUtils.isEmpty(dto.getTypeDisaster()) ? dto.matchTypeDisaster() : dto.getTypeDisaster();
                    final boolean validOption = !TextUtils.isEmpty(typeDisaster);
                    String tag = null;
                    // Map the disaster type to its template key
                    if (validOption) {
                        // Exact string match on six known types, e.g. "滑坡" yields "landSlide". Any
                        // other text leaves tag null.
                        switch (typeDisaster) {
                            case "崩塌":
                                tag = "collapse";
                                break;
                            case "滑坡":
                                tag = "landSlide";
                                break;
                            case "地裂缝":
                                tag = "groundFissures";
                                break;
                            case "泥石流":
                                tag = "debrisFlow";
                                break;
                            case "地面塌陷":
                                tag = "surfaceCollapse";
                                break;
                            case "地面沉降":
                                tag = "landSubsidence";
                                break;
                        }
                    }
                    // A null tag (no type, or an unmatched one) hands the fetched options to
                    // showOptions with a null tag for a manual pick. A matched tag skips the
                    // chooser and calls uploadSurveyFile at once with the record's getFidldNo().
                    if (TextUtils.isEmpty(tag)) {
                        getView().showToast("匹配不到调查函格式，请自行选择");
                        getView().showOptions(data, tag, criteria);
                    } else {
                        uploadSurveyFile(dto.getFidldNo(), tag);
                    }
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

            // Runs through criteria after a manual pick. It uses the DTO supplied by the view
            // rather than the captured dto, and returns true to the caller of the filter.
            private boolean onValueSelected(KeyValue selection, DzDisasterSurveyDTO data) {
                uploadSurveyFile(data.getFidldNo(), selection.key);
                return true;
            }
        }));
    }

    @Override
    public void loadSurvey(String holeId) {
        // Fetches one survey by holeId and passes the DTO straight to showSurvey. Failures reach
        // the view only through showApiError.
        addDisposable(surveyModel.requestSurvey(holeId, new OnModelCallBack<DzDisasterSurveyDTO>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(DzDisasterSurveyDTO data) {
                getView().dismissLoadingDialog();
                getView().showSurvey(data);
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
    public void submitSurvey(DzDisasterSurveyDTO dto) {
        // Same shape as saveSurvey but against requestOptions and without the isSubTableExist/type
        // precondition. For a non-empty list the chooser is always shown.
        addDisposable(surveyModel.requestOptions(new OnModelCallBack<List<KeyValue>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(List<KeyValue> data) {
                getView().dismissLoadingDialog();
                if (data.isEmpty()) {
                    getView().showToast("无可用的野外记录表格式以供选择");
                } else {
                    final KeyValueFilter<DzDisasterSurveyDTO> criteria = (input, selection) -> onValueSelected(input, selection);
                    String typeDisaster = TextUtils.isEmpty(dto.getTypeDisaster()) ? dto.matchTypeDisaster() : dto.getTypeDisaster();
                    // Starts as "default" rather than null, so an empty or unrecognised type still
                    // passes "default" to showOptions. For example, "泥石流" becomes "debrisFlow".
                    String tag = "default";
                    // Map the disaster type to its template key
                    if (!TextUtils.isEmpty(typeDisaster)) {
                        switch (typeDisaster) {
                            case "崩塌":
                                tag = "collapse";
                                break;
                            case "滑坡":
                                tag = "landSlide";
                                break;
                            case "地裂缝":
                                tag = "groundFissures";
                                break;
                            case "泥石流":
                                tag = "debrisFlow";
                                break;
                            case "地面塌陷":
                                tag = "surfaceCollapse";
                                break;
                            case "地面沉降":
                                tag = "landSubsidence";
                                break;
                        }
                    }
                    getView().showOptions(data, tag, criteria);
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

            // A pick from this list goes to saveSurveyText, not to uploadSurveyFile as in
            // saveSurvey.
            private boolean onValueSelected(KeyValue selection, DzDisasterSurveyDTO data) {
                saveSurveyText(data.getFidldNo(), selection.key);
                return true;
            }
        }));
    }

    @Override
    public void saveSurveyText(String holeId, String tag) {
        // Requests the file for holeId and tag via requestUploadedImage. It is also reached from
        // submitSurvey's chooser.
        addDisposable(surveyModel.requestUploadedImage(holeId, tag, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> response) {
                getView().dismissLoadingDialog();
                // Success needs both the "0000" code and a non-empty Uri path. Any other code or
                // an empty path shows the failure toast, while transport errors go to onError
                // instead. On success the toast includes the path from FileUtils2.resolvePath, and
                // the Uri is passed to showImage.
                if ("0000".equals(response.getCode()) && !TextUtils.isEmpty(response.data.getPath())) {
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), response.data));
                    getView().showImage(response.data);
                } else {
                    getView().showToast("下载失败");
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
        }));
    }

    @Override
    public void uploadSurveyFile(String holeId, String tag) {
        // Same result handling as saveSurveyText but via requestImageUpload. saveSurvey calls it
        // directly when a type matches, or after a manual pick.
        addDisposable(surveyModel.requestImageUpload(holeId, tag, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> response) {
                getView().dismissLoadingDialog();
                if ("0000".equals(response.getCode()) && !TextUtils.isEmpty(response.data.getPath())) {
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), response.data));
                    getView().showImage(response.data);
                } else {
                    getView().showToast("下载失败");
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
        }));
    }

    @Override
    public void uploadFile(FileUploadDto dto) {
        // Takes a prepared FileUploadDto instead of a hole id and tag, and applies the same "0000"
        // plus non-empty path rule to the result.
        addDisposable(surveyModel.requestFileUpload(dto, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<Uri> data) {
                getView().dismissLoadingDialog();
                if ("0000".equals(data.getCode()) && !TextUtils.isEmpty(data.data.getPath())) {
                    getView().showToast("下载成功：" + FileUtils2.resolvePath(getContext(), data.data));
                    getView().showImage(data.data);
                } else {
                    getView().showToast("下载失败");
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
        }));
    }
}
