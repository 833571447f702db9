/*
 * Loads, deletes and writes one hidden point through SuishenxingApi, and works out the menu state
 * that tells the screen which actions the user may take. Both write paths first run
 * uploadAttachments, which uploads pending photos, cancel photos and cancel files and writes the
 * uploaded entries back onto the same DTO. uploadPoint posts the DTO to the cancel endpoint keyed
 * by its fidldno and pairs the reply with the server's authority state. submitPoint posts it to
 * the save endpoint and pairs the reply with a state built only from the logged-in account's
 * permits. Each public method returns the subscriber from subscribeTo, so the caller can dispose
 * the request.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HiddenPointEditContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * Inherits the constructor, subscribeTo and getContext; every public method builds a fresh chain,
 * so the only state shared between calls is the gson instance.
 */
public class HiddenPointModel extends HiddenPointModel3 implements HiddenPointEditContract.HiddenPointEditModel {

    private final Gson gson = new Gson();

    public HiddenPointModel(Context context) {
        super(context);
    }

    /**
     * ServerResultWithDataFunc keeps the whole BaseResult, which is why the callback receives
     * BaseResult<HiddenPointDTO> here and not the bare DTO.
     */
    @Override
    public DisposableSubscriber queryPointDetail(String projectId, String hpointId, OnModelCallBack<BaseResult<HiddenPointDTO>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .publishHiddenPoint(projectId, hpointId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * flatMap starts saveHiddenPoint only after uploadAttachments emits the DTO with its server
     * file ids filled in. If the upload stream errors, no save request is sent.
     */
    @Override
    public DisposableSubscriber uploadPoint(HiddenPointDTO pointDTO, OnModelCallBack<BaseResult<Map<String, Object>>> callBack) {
        return subscribeTo(uploadAttachments(pointDTO)
                .flatMap(uploaded -> saveHiddenPoint(pointDTO, uploaded))
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber fetchMenuState(String id, OnModelCallBack<MenuEditState> callBack) {
        // ServerResultFunc passes on just the MenuEditState payload, and checkPermissions narrows
        // it in place before the callback sees it.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .getHiddenAuthority(id)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(m -> checkPermissions(m)) //检查权限
                , new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber deleteHiddenPoint(String id, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .deleteHiddenPoint(id)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Unlike uploadPoint, the callback here gets a plain map with the keys form and state, not a
     * BaseResult, and the state comes from the account alone.
     */
    @Override
    public DisposableSubscriber submitPoint(HiddenPointDTO point, OnModelCallBack<Map<String, Object>> callBack) {
        return subscribeTo(uploadAttachments(point)
                .flatMap(this::submitAndCheckPermissions)
                , new CallbackSubscriber<>(callBack));
    }

    /**
     * Each zipWith waits for one uploaded list and writes it onto the same DTO object, so the
     * caller's DTO is changed and a null list comes back empty. The three uploadFiles sources are
     * built from the lists as they stand when this method runs.
     */
    private Flowable<HiddenPointDTO> uploadAttachments(HiddenPointDTO
                                                               point) {
        return Flowable.just(point)
                .zipWith(uploadFiles(point.getPhotos())
                        , (p, list) -> {
                            p.setPhotos(list);
                            return p;
                        })
                .zipWith(uploadFiles(point.getCancelPhotos())
                        , (p, list) -> {
                            p.setCancelPhotos(list);
                            return p;
                        })
                .zipWith(uploadFiles(point.getCancelFiles())
                        , (p, list) -> {
                            p.setCancelFiles(list);
                            return p;
                        });
    }

    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> files) {
        // Even an absent list must emit one item, because zip in uploadAttachments emits nothing
        // unless every source does.
        if (files == null || files.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(files)
                .filter(f -> {
                    if (f.needToUpload()) {
                        return !TextUtils.isEmpty(f.getPath());
                    }
                    return true;
                })
                .concatMapEager(f -> {
                    if (!f.needToUpload()) {
                        return Flowable.just(f);
                    }
                    return Flowable
                            .just(f)
                            .zipWith(BigFileInfo.uploadBigFile(getContext(), f.getPath())
                                    , (fp, bigFileInfo) -> {
                                        // A mapid is created only when the entry has none, so an
                                        // entry that is uploaded again keeps its id.
                                        if (TextUtils.isEmpty(fp.getMapid())) {
                                            fp.setMapid(UuidUtils.randomEncodedUuid());
                                        }
                                        fp.setFileId(bigFileInfo.getTaskId());
                                        fp.setUrl(bigFileInfo.getUrl());
                                        fp.setFileName(bigFileInfo.getFileName());
                                        return fp;
                                    });
                })
                .toList()
                .toFlowable();
    }

    /**
     * 提交隐患后再拉取该隐患的菜单状态，合并为一个结果
     */
    private Publisher saveHiddenPoint(HiddenPointDTO pointDTO, HiddenPointDTO hiddenPointDTO) throws Exception {
        // From uploadPoint both arguments are the same object. zipWith subscribes to the cancel
        // request and the authority request together, so the authority fetch is not ordered after
        // the save. One combined result comes out once both have replied.
        String json = gson.toJson(hiddenPointDTO);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .cancelHiddenPoint(pointDTO.getFidldno(), body)
                .map(new ServerResultWithDataFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .zipWith(ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                        .getHiddenAuthority(pointDTO.getFidldno())
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(this::checkStatePermissions)
                        , HiddenPointModel::combineFormAndState);
    }

    /**
     * Same rules as checkPermissions, applied to the server's flags. When no account is logged in,
     * the server's values stay as they are.
     */
    private void checkStatePermissions(MenuEditState state) throws Exception {
        Account account = Account.loadDefault(getContext());
        if (Account.isLogin(account)) {
            state.canSave2Server = account.checkPermit("hidden_save", state.canSave2Server);
            state.canPublish = account.checkPermit("hidden_publish", state.canPublish);
            state.canCancel = account.checkPermit("hidden_cancel", state.canCancel);
            state.canDelete = account.checkPermit("hidden_delete", state.canDelete);
            // canEdit depends on the canSave2Server value that was just updated, so this line must
            // stay after that assignment.
            state.canEdit = account.checkPermit("hidden_add", state.canEdit)
                    && account.checkPermit("hidden_edit", state.canEdit)
                    && state.canSave2Server;
        }
    }

    /**
     * The save reply's code and msg are kept, and its data is replaced by a map holding the saved
     * form and the checked state.
     */
    private static BaseResult combineFormAndState(BaseResult result, MenuEditState state) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("form", result.data);
        data.put("state", state);
        BaseResult baseResult = new BaseResult<>();
        baseResult.setCode(result.code);
        baseResult.setMsg(result.msg);
        baseResult.setData(data);
        return baseResult;
    }


    private Publisher submitAndCheckPermissions(HiddenPointDTO form) throws Exception {
        String json = gson.toJson(form);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
                .saveHiddenPoint(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .zipWith(Flowable
                        .create(new FlowableOnSubscribe<MenuEditState>() {
                            @Override
                            public void subscribe(FlowableEmitter<MenuEditState> e) throws Exception {
                                Account account = Account.loadDefault(getContext());
                                // A fresh MenuEditState is used, so a logged-out user gets that
                                // class's default flags. For a logged-in user, each permit is
                                // checked with true as its second argument.
                                MenuEditState state = new MenuEditState();
                                if (Account.isLogin(account)) {
                                    state.canSave2Server = account.checkPermit("hidden_save", true);
                                    state.canPublish = account.checkPermit("hidden_publish", true);
                                    state.canCancel = account.checkPermit("hidden_cancel", true);
                                    state.canDelete = account.checkPermit("hidden_delete", true);
                                    state.canEdit = account.checkPermit("hidden_add", true)
                                            && account.checkPermit("hidden_edit", true)
                                            && state.canSave2Server;
                                }
                                //根据用户的端能权限配置更新状态
                                e.onNext(state);
                                // Only one state is emitted before completion, so zipWith can
                                // produce at most one pair.
                                e.onComplete();
                            }
                        }, BackpressureStrategy.ERROR)
                        , (hiddenPointDTO, menuEditState) -> {
                            Map<String, Object> data = new HashMap<>();
                            data.put("form", hiddenPointDTO);
                            data.put("state", menuEditState);
                            return data;
                        }
                );
    }

    /**
     * Used by fetchMenuState. It sets canSave2Server before canEdit for the same reason as in
     * checkStatePermissions.
     */
    private void checkPermissions(MenuEditState state) throws Exception {
        Account account = Account.loadDefault(getContext());
        if (Account.isLogin(account)) {
            state.canSave2Server = account.checkPermit("hidden_save", state.canSave2Server);
            state.canPublish = account.checkPermit("hidden_publish", state.canPublish);
            state.canCancel = account.checkPermit("hidden_cancel", state.canCancel);
            state.canDelete = account.checkPermit("hidden_delete", state.canDelete);
            state.canEdit = account.checkPermit("hidden_add", state.canEdit)
                    && account.checkPermit("hidden_edit", state.canEdit)
                    && state.canSave2Server;
        }
    }

}
