/*
 * Saves a station patrol record after uploading its local photo and signature files, and also
 * cancels a patrol and reads its menu edit state. In submitRecord, attachPhotosAndSigns uploads
 * both file lists through uploadFiles and writes the results back onto the same record object.
 * That object is then serialized with the shared Gson instance and posted, and the save result is
 * paired with a menu state request. Each public method wraps its callback in a CallbackSubscriber
 * and returns the subscription.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.StationPatrolEditContract;

public class PatrolRecordModel extends StationPatrolModel implements StationPatrolEditContract.StationPatrolEditModel {
    public PatrolRecordModel(Context context) {
        super(context);
    }

    /**
     * Shared serializer for the record body built in submitRecord.
     */
    private final Gson gson = new Gson();

    /**
     * Zips the record first with the uploaded photo list and then with the uploaded signature
     * list, mutating and emitting the same object. Each zip needs one value from uploadFiles.
     */
    private Flowable<StationPatrolRecordDTO> attachPhotosAndSigns(StationPatrolRecordDTO origin) {
        return Flowable.just(origin)
                .zipWith(
                        uploadFiles(origin.getPhotos()),
                        (pt, list) -> {
                            pt.setPhotos(list);
                            return pt;
                        })
                .zipWith(uploadFiles(origin.getSurPerSigns()),
                        (pt, list) -> {
                            pt.setSurPerSigns(list);
                            return pt;
                        });
    }

    private Flowable<List<FileUploadDto>> uploadFiles(List<FileUploadDto> origin) {
        // A null or empty list yields one empty list rather than an empty flow. An empty flow
        // would let the zips in attachPhotosAndSigns complete without emitting the record, so
        // nothing would be saved. A null list on the record ends up replaced by an empty one.
        if (origin == null || origin.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(origin)
                // files that still need uploading must have a local path
                .filter(f -> {
                    // Files already uploaded pass through unchanged, but a file that still needs
                    // uploading and has no path is dropped. For example, A (uploaded), B (with a
                    // path) and C (no path) give A and B after upload.
                    return f.needToUpload() ? !TextUtils.isEmpty(f.getPath()) : true;
                })
                .concatMapEager(f -> {
                    if (f.needToUpload()) {
                        return Flowable.just(f)
                                .zipWith(
                                        BigFileInfo.uploadBigFile(getContext(), f.getPath()),
                                        (f1, big) -> {
                                            // A file without a mapid gets a random encoded UUID,
                                            // and an existing mapid is kept. The file id comes
                                            // from the upload task id, and the url and file name
                                            // come from the upload result.
                                            if (TextUtils.isEmpty(f1.getMapid())) {
                                                f1.setMapid(UuidUtils.randomEncodedUuid());
                                            }
                                            f1.setFileId(big.getTaskId());
                                            f1.setUrl(big.getUrl());
                                            f1.setFileName(big.getFileName());
                                            return f1;
                                        }
                                );
                    } else {
                        return Flowable.just(f);
                    }
                })
                .toList()
                .toFlowable();
    }

    @Override
    public DisposableSubscriber submitTitle(String mapid, OnModelCallBack<BaseResult<String>> callBack) {
        // The callback is typed for the whole BaseResult, and this request maps through
        // ServerResultWithDataFunc. fetchMenuState instead maps through ServerResultFunc to a bare
        // MenuEditState.
        Flowable flow1 = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://service.example/", SuishenxingApi.class)
                .cancelWarningPatrol(mapid)
                .map(new ServerResultWithDataFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
        return subscribeTo(flow1, new CallbackSubscriber(callBack));
    }

    @Override
    public DisposableSubscriber fetchMenuState(String recordId, OnModelCallBack<MenuEditState> callBack) {
        Flowable flow2 = ApiServiceFactory.INSTANCE
                .create(getContext(), "https://service.example/", SuishenxingApi.class)
                .getWarningPatrolAuthority(recordId)
                .map(new ServerResultFunc())
                .onErrorResumeNext(new ErrorToObservableFunction());
        return subscribeTo(flow2, new CallbackSubscriber<>(callBack));
    }

    @Override
    public DisposableSubscriber submitRecord(StationPatrolRecordDTO form, OnModelCallBack<Map<String, Object>> callBack) {
        // The record id is read before the files are attached, and the menu state request below
        // uses this value.
        String recordId = form.getRecordId();
        return subscribeTo(
                attachPhotosAndSigns(form)
                        .flatMap(pt -> {
                            // Serialization happens after the uploads, so the body carries the new
                            // file ids, urls and names.
                            String patrolJson = gson.toJson(pt);

                            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
                            RequestBody body = RequestBody.create(mediaType, patrolJson);
                            SuishenxingApi api = ApiServiceFactory.INSTANCE.create(getContext(), "https://service.example/", SuishenxingApi.class);
                            Flowable auditFlow = api
                                    .saveWarningPatrolRecord(body)
                                    .map(new ServerResultFunc())
                                    .onErrorResumeNext(new ErrorToObservableFunction());
                            // The menu state request is built inside the same flatMap and does not
                            // use the save's result.
                            Flowable stateFlow = ApiServiceFactory.INSTANCE
                                    .create(getContext(), "https://service.example/", SuishenxingApi.class)
                                    .getWarningPatrolAuthority(recordId)
                                    .map(new ServerResultFunc())
                                    .onErrorResumeNext(new ErrorToObservableFunction());

                            // pair the saved record with the current menu state
                            return auditFlow
                                    .zipWith(
                                            stateFlow,
                                            (r, s) -> {
                                                // The map holds the save result under form and the
                                                // menu state under state. zip emits it only after
                                                // both requests have produced a value.
                                                Map map = new HashMap<>();
                                                map.put("form", r);
                                                map.put("state", s);
                                                return map;
                                            }
                                    );
                        }),
                new CallbackSubscriber(callBack)
        );
    }
}
