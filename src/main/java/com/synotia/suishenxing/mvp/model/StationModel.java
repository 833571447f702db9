/*
 * Saves and deletes station points and works out the menu edit rights for one. Saving posts the
 * point as JSON, then pairs the returned form with a MenuEditState built from the logged-in
 * account's permissions. These are delivered as a map with the keys "form" and "state".
 * requestMenuEditState fetches the server's rights, and applyPermissions then narrows them by the
 * account's permissions.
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
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.StationPointEditContract;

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

import com.welbefen.app.utils.uuid.UuidUtils;

public class StationModel extends StationPointModel implements StationPointEditContract.Model {
    /**
     * Serializer for the save request body.
     */
    private final Gson gson = new Gson();

    public StationModel(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestSaveStationPoint(StationPointDTO dto, OnModelCallBack<Map< String, Object >> back) {
        // wrapStation emits the dto unchanged, so flatMap sends it straight to submitStation; the
        // callback receives the "form"/"state" map.
        return subscribeTo(wrapStation(dto)
                        .flatMap(station -> submitStation(station))
                ,
                new CallbackSubscriber<Map< String, Object >>(back));
    }

    @Override
    public DisposableSubscriber requestDeleteStationPoint(String id, OnModelCallBack<BaseResult<String>> back) {
        // The id is sent to deleteWarningPoint, and the reply reaches the callback as a
        // BaseResult<String> through ServerResultWithDataFunc.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                        .deleteWarningPoint(id)
                        .map(new ServerResultWithDataFunc())
                        .onErrorResumeNext(new ErrorToObservableFunction())
                , new CallbackSubscriber<>(back));
    }

    @Override
    public DisposableSubscriber requestMenuEditState(String id, OnModelCallBack<MenuEditState> back) {
        // doOnNext runs applyPermissions on the server's state before the callback sees it, so the
        // callback receives the narrowed flags.
        return subscribeTo(ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/",SuishenxingApi.class)
                        .getWarningAuthority(id)
                        .map(new ServerResultFunc<MenuEditState>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                        .doOnNext(state-> applyPermissions(state))
                , new CallbackSubscriber< MenuEditState>(back));
    }

    private Flowable<StationPointDTO> wrapStation(StationPointDTO dto){
        return Flowable.just(dto);
    }


    /**
     * The save reply is zipped with a locally built permission state, so the map is emitted only
     * after the save returns; a save error ends the chain with no map.
     */
    private Publisher submitStation(StationPointDTO station ) throws Exception {
        String payload = gson.toJson(station);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://field-survey.example/", SuishenxingApi.class)
                .saveWarningPoint(requestBody)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .zipWith(Flowable.create((FlowableOnSubscribe<MenuEditState>) this::buildPermissionState,BackpressureStrategy.ERROR),
                        ( form, state) ->packFormAndState(form, state)
                )
                ;
    }

    /**
     * Each flag passes its server value to checkPermit as the default. canEdit needs both the add
     * and edit permissions plus the already updated canSave2Server, so it must be computed last.
     * With no one logged in, the server's flags are left as they are.
     */
    private void applyPermissions(MenuEditState state) throws Exception {
        Account account=Account.loadDefault(getContext());
        if(Account.isLogin(account)) {
            state.canSave2Server = account.checkPermit("oss_data_manage_station_save", state.canSave2Server);
            state.canDelete = account.checkPermit("oss_data_manage_station_delete", state.canDelete);
            state.canEdit = account.checkPermit("oss_data_manage_station_add", state.canEdit) && account.checkPermit("oss_data_manage_station_edit", state.canEdit) && state.canSave2Server;
        }
    }

    /**
     * Starts from a new MenuEditState and, when logged in, uses true as the default for each
     * check, with canEdit combined as in applyPermissions. With no one logged in, the state keeps
     * MenuEditState's initial values. Exactly one state is emitted, so the zip in submitStation
     * can fire.
     */
    private void buildPermissionState(FlowableEmitter<MenuEditState> emitter) throws Exception {
        Account account=Account.loadDefault(getContext());
        MenuEditState state = new MenuEditState();
        // 权限信息
        if(Account.isLogin(account)) {
            state.canSave2Server = account.checkPermit("oss_data_manage_station_save", true);
            state.canDelete = account.checkPermit("oss_data_manage_station_delete", true);
            state.canEdit = account.checkPermit("oss_data_manage_station_add", true) && account.checkPermit("oss_data_manage_station_edit", true) && state.canSave2Server;
        }
        emitter.onNext(state);
        emitter.onComplete();
    }
    /**
     * Raw HashMap with the key "form" for the point returned by the server and the key "state" for
     * the permission flags.
     */
    private static Map packFormAndState(StationPointDTO  form, MenuEditState state) throws Exception {
        Map map=new HashMap();
        map.put("form", form);
        map.put("state", state);
        return map;
    }

    /**
     * Null or empty input gives one empty list; otherwise the kept files are uploaded through
     * concatMapEager and collected in input order.
     */
    private Flowable<List<FileUploadDto>> uploadAllFiles(List<FileUploadDto> srcFiles){
        Flowable<List<FileUploadDto>> empty = Flowable.just(new ArrayList<>());
        if(srcFiles == null || srcFiles.isEmpty()) return empty;
        return Flowable.fromIterable(srcFiles)
                .filter(file-> needsUpload(file))
                .concatMapEager(file-> uploadFileIfNeeded(file))
                .toList()
                .toFlowable()
                ;
    }

    /**
     * Drops only files that are marked for upload and have an empty path; all others are kept.
     */
    private static boolean needsUpload(FileUploadDto t) throws Exception {
        return t.needToUpload() ? !TextUtils.isEmpty(t.getPath()) : ( true);
    }

    /**
     * Unmarked files pass through unchanged; marked ones are emitted after uploadBigFile emits,
     * with its result merged in by fillUploadInfo.
     */
    private Flowable uploadFileIfNeeded(FileUploadDto t) throws Exception {
        Flowable upload = Flowable.just(t);
        if(t.needToUpload()){
            upload =  Flowable.just(t).zipWith(BigFileInfo.uploadBigFile(getContext(), t.getPath()), (fileUploadDto, bigFileInfo) -> fillUploadInfo(fileUploadDto, bigFileInfo));
        }
        return upload;
    }

    /**
     * Copies the task id as fileId, along with the url and file name, onto the same dto.
     */
    private static FileUploadDto fillUploadInfo(FileUploadDto fileUploadDto, BigFileInfo bigFileInfo) throws Exception {
        // 已上传
        if(TextUtils.isEmpty(fileUploadDto.getMapid())){
            // An existing mapid is kept; a random encoded UUID is generated only when it is empty.
            fileUploadDto.setMapid(UuidUtils.randomEncodedUuid());
        }
        fileUploadDto.setFileId(bigFileInfo.getTaskId());
        fileUploadDto.setUrl(bigFileInfo.getUrl());
        fileUploadDto.setFileName(bigFileInfo.getFileName());
        return fileUploadDto;
    }



}
