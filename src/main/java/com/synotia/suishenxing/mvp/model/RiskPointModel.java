/*
 * Saves, publishes and deletes risk points and fetches their menu permissions. savePoint first
 * uploads the point's photos one at a time and writes the resulting list back onto the DTO. It
 * then posts the DTO as JSON and pairs the saved point with a MenuEditState built from the stored
 * account's permits, returning both in a map under "form" and "state". Publish, delete and
 * menu-state requests are single calls by id, each subscribed through subscribeTo with a
 * CallbackSubscriber that wraps the caller's callback.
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
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.RiskPointEditContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class RiskPointModel extends RiskPointModel3 implements RiskPointEditContract.Model {

    private final Gson gson = new Gson();

    public RiskPointModel(Context context) {
        super(context);
    }

    private static RiskPointDTO setPhotos(RiskPointDTO dto, List<FileUploadDto> photos) throws Exception {
        dto.setPhotos(photos);
        return dto;
    }

    /**
     * Emits the DTO once, after the photo list finishes. A failed upload errors the stream, so
     * nothing is saved. setPhotos changes the same DTO in place and returns it.
     */
    private Flowable<RiskPointDTO> prepareRiskPoint(RiskPointDTO pointDTO) {
        // 上传并回填附件
        return Flowable.just(pointDTO)  // 先发射基础数据
                .zipWith(
                        uploadPhotos(pointDTO.getPhotos()),  // 上传附件
                        RiskPointModel::setPhotos        // 组合逻辑
                );
    }

    /**
     * The point returned by the server, not the input DTO, becomes the "form" entry. zipWith waits
     * for both the save reply and the state, so a failed save produces no state.
     */
    private Publisher buildFormAndState(RiskPointDTO riskPointDTO) throws Exception {
        //构建body
        String json = gson.toJson(riskPointDTO);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                json);

        //提交
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                .saveRiskPoint(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                //返回 Form 和属性按钮
                .zipWith(
                        Flowable
                            .create(new FlowableOnSubscribe<MenuEditState>() {
                                @Override
                                public void subscribe(FlowableEmitter<MenuEditState> emitter) throws Exception {
                                    MenuEditState state = new MenuEditState();
                                    Account account = Account.loadDefault(getContext());
                                    // When no account is logged in, the state keeps
                                    // MenuEditState's default flags.
                                    if (Account.isLogin(account)) {
                                        state.canSave2Server = account.checkPermit("risk_save", true);
                                        state.canPublish = account.checkPermit("risk_publish", true);
                                        state.canCancel = account.checkPermit("risk_cancel", true);
                                        state.canDelete = account.checkPermit("risk_delete", true);
                                        // Editing needs the add, edit and save permits together.
                                        // For example, a user with risk_add and risk_edit but
                                        // without risk_save cannot edit.
                                        state.canEdit = account.checkPermit("risk_add", true)
                                                && account.checkPermit("risk_edit", true)
                                                && state.canSave2Server;
                                    }

                                    emitter.onNext(state);
                                    emitter.onComplete();
                                }
                            }, BackpressureStrategy.ERROR),
                        new BiFunction<RiskPointDTO, MenuEditState, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(RiskPointDTO detailDTOVO, MenuEditState menuEditState) throws Exception {
                                Map<String, Object> map = new HashMap<>();
                                map.put("form", detailDTOVO);
                                map.put("state", menuEditState);
                                return map;
                            }
                        }
                )
                ;
    }

    /**
     * Photos that need uploading but have an empty path are dropped and do not reach the saved
     * DTO.
     */
    private static boolean isUploadReady(FileUploadDto it) throws Exception {
        // Keep when no upload needed; otherwise require valid path
        if (it.needToUpload()) {
            return !TextUtils.isEmpty(it.getPath());
        } else {
            return true;
        }
    }

    /**
     * An existing mapid is kept, otherwise a random encoded UUID is assigned. The file id comes
     * from the server's task id.
     */
    private static FileUploadDto fillUploadInfo(FileUploadDto it, BigFileInfo info) throws Exception {
        // Ensure MapId
        if (TextUtils.isEmpty(it.getMapid())) {
            it.setMapid(UuidUtils.randomEncodedUuid());
        }

        // Merge server info
        it.setFileId(info.getTaskId());
        it.setUrl(info.getUrl());
        it.setFileName(info.getFileName());
        return it;
    }

    /**
     * The zip pairs the photo with the first BigFileInfo the upload emits and then ends. Photos
     * that need no upload are emitted as they are.
     */
    private Flowable uploadPhotoIfNeeded(FileUploadDto it) throws Exception {
        // Only handle those that need upload
        if (it.needToUpload()) {
            return Flowable.just(it)
                    .zipWith(
                            BigFileInfo.uploadBigFile(
                                    getContext(),
                                    it.getPath()
                            ),
                            RiskPointModel::fillUploadInfo
                    );
        } else {
            return Flowable.just(it);
        }
    }

    /**
     * Null or empty input gives an empty list, so the DTO gets [] rather than null. concatMap
     * uploads one photo at a time in list order: for photos A, B, C, the upload of B starts only
     * after A's result arrives.
     */
    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> list) {
        if (list == null || list.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(list)
                .filter(RiskPointModel::isUploadReady)
                .concatMap(this::uploadPhotoIfNeeded)
                .toList()
                .toFlowable();
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber savePoint(RiskPointDTO riskPointDTO, OnModelCallBack<Map<String, Object>> callback) {
        return this.subscribeTo(
                prepareRiskPoint(riskPointDTO)
                    .flatMap(this::buildFormAndState),
                new CallbackSubscriber<>(callback)
        );
    }

    // The editor's 发布 (publish) confirmation calls this.
    @Override
    public io.reactivex.subscribers.DisposableSubscriber publishPoint(String objectId, OnModelCallBack<BaseResult<String>> callback) {
        return this.subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .publishRiskPoint(objectId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callback)
        );
    }

    // The editor's 删除 (delete) confirmation calls this.
    @Override
    public io.reactivex.subscribers.DisposableSubscriber deletePoint(String objectId, OnModelCallBack<BaseResult<String>> callback) {
        return this.subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .deleteRiskPoint(objectId)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callback)
        );
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchMenuState(String processInstId, OnModelCallBack<MenuEditState> callback) {
        // These permissions come from the server for a process instance, whereas savePoint
        // computes them locally from the stored account.
        return this.subscribeTo(
                ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app-server.example/", SuishenxingApi.class)
                        .getRiskAuthority(processInstId)
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callback)
        );
    }
}
