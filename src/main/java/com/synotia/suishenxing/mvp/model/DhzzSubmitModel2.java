/*
 * Saves a grid record of the C14 kind, deletes grid records, and fills entry grid points with
 * details fetched by source class. Saving walks the record tree first: the record's photos, then
 * its disaster body's photos and each household's photos, uploading only files marked as needing
 * upload and writing the returned file id, url and name onto the same DTOs. Only then is the
 * record posted as JSON. The zipWith combiners change and return the objects they receive, so what
 * gets submitted is the caller's object with upload results filled in. Grid points are merged with
 * flatMap, each resolved by the fetchCn method that matches its source class.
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
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.conf.DisasterApi;

import app.contract.DhzzC14Contract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * Implements the contract's delete, grid point and save requests on top of DhzzC14Model2, and
 * reuses one Gson instance for every submitted record.
 */
public class DhzzSubmitModel2 extends DhzzC14Model2 implements DhzzC14Contract.Model {
    private final Gson gson = new Gson();

    public DhzzSubmitModel2(Context context) {
        super(context);
    }

    @Override
    public DisposableSubscriber requestDelete(String id, OnModelCallBack<BaseResult<String>> callback) {
        // The delete result is mapped with ServerResultWithDataFunc, matching the callback's
        // BaseResult<String> type, whereas the fetch methods below use ServerResultFunc to yield
        // the DTO itself.
        DisposableSubscriber disposable = subscribeTo(
                ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).deleteGrid(id)
                        .map(new ServerResultWithDataFunc<>())
                        .onErrorResumeNext(new ErrorToObservableFunction<>()),
                new CallbackSubscriber<>(callback));
        return disposable;
    }

    /**
     * Each fetchCn method has the same shape: build the API, call that kind's detail endpoint with
     * the id, map with ServerResultFunc to the DTO and route errors through
     * ErrorToObservableFunction. They return the stream without subscribing, so fetchSourceObject
     * can hand it to processGridPoint's zip.
     */
    public Flowable<DhzzC10DTO> fetchC10(String id) {
        Flowable<DhzzC10DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getSinkDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC11DTO> fetchC11(String id) {
        Flowable<DhzzC11DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getFissureDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC12DTO> fetchC12(String id) {
        Flowable<DhzzC12DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getSubsidenceDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC13DTO> fetchC13(String id) {
        Flowable<DhzzC13DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getDisasterBodyDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    /**
     * The C1 to C8 fetchers follow the same pattern as fetchC10, each with its own detail endpoint
     * and DTO type.
     */
    public Flowable<DhzzC1DTO> fetchC1(String id) {
        Flowable<DhzzC1DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getRemoteSenseDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC2DTO> fetchC2(String id) {
        Flowable<DhzzC2DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getRouteDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC3DTO> fetchC3(String id) {
        Flowable<DhzzC3DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getGeneralDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC4DTO> fetchC4(String id) {
        Flowable<DhzzC4DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getPreDisasterDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC5DTO> fetchC5(String id) {
        Flowable<DhzzC5DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getSlopDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC6DTO> fetchC6(String id) {
        Flowable<DhzzC6DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getLandslideDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC7DTO> fetchC7(String id) {
        Flowable<DhzzC7DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getCollapseDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    public Flowable<DhzzC8DTO> fetchC8(String id) {
        Flowable<DhzzC8DTO> observable = ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class).getMudrockDetail(id)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
        return observable;
    }

    @Override
    public DisposableSubscriber requestGridPoints(final List<DhzzEntryGridPointDTO> pointList, OnModelCallBack<List<DhzzEntryGridPointDTO>> callback) {
        // Each point is expanded by processGridPoint and the results are collected into one list,
        // emitted once. flatMap merges inner streams as they finish, so the list order can differ
        // from pointList. An empty pointList yields an empty list. If any point's stream signals
        // an error, the merged stream fails and no list is emitted.
        return subscribeTo(
                Flowable.fromIterable(pointList)
                        .flatMap(this::processGridPoint)
                        .toList()
                        .toFlowable(),
                new CallbackSubscriber<>(callback));
    }

    @Override
    public DisposableSubscriber requestSave(DhzzC14DTO disaster, OnModelCallBack<DhzzC14DTO> callback) {
        // flatMap holds back submitC14 until the single upload result arrives, so the posted JSON
        // carries the file ids and urls written during upload.
        return subscribeTo(uploadC14Photos(disaster).flatMap(this::submitC14), new CallbackSubscriber<>(callback));
    }

    private Publisher<DhzzC14DTO> submitC14(DhzzC14DTO disaster) throws Exception {
        // Serialised only after uploads, so the photo lists hold the values set by
        // applyUploadResult.
        String json = gson.toJson(disaster);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", DisasterApi.class)
                .saveGrid(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    private Flowable<DhzzC14DTO> uploadC14Photos(DhzzC14DTO disaster) {
        // zipWith pairs the record with the single list from uploadPhotos and stores it as the
        // record's photos. The disaster body is handled only after that, so these two upload
        // stages run one after the other.
        Flowable<DhzzC14DTO> resultStream = Flowable.just(disaster)
                .zipWith(uploadPhotos(disaster.getPhotoList()), DhzzSubmitModel2::setC14Photos)
                .flatMap(this::uploadDisasterBody);

        return resultStream;
    }

    private Publisher<DhzzC14DTO> uploadDisasterBody(DhzzC14DTO disaster) throws Exception {
        // A record without a disaster body skips the nested uploads and passes through unchanged.
        if (disaster.getDisasterBody() == null) {
            return Flowable.just(disaster);
        }

        return Flowable.just(disaster)
                .zipWith(uploadC13Body(disaster.getDisasterBody()), DhzzSubmitModel2::setDisasterBody);
    }

    private Flowable<DhzzC13DTO> uploadC13Body(DhzzC13DTO c13) {
        // Both upload streams feed the zips, so each is subscribed when the chain starts and they
        // may proceed at the same time. The body is emitted only once both the photo list and the
        // sorted household list have arrived.
        Flowable<DhzzC13DTO> resultStream = Flowable.just(c13)
                .zipWith(uploadPhotos(c13.getPhotoList()), DhzzSubmitModel2::setC13Photos)
                .zipWith(prepareHouseholds(c13.getHouseholdList()), DhzzSubmitModel2::setHouseholdList);

        return resultStream;
    }

    private Flowable<List<FileUploadDto>> uploadPhotos(List<FileUploadDto> photos) {
        // Null or empty input becomes a new empty list, so a null photo list on the DTO is
        // replaced by an empty one after the zip.
        if (photos == null || photos.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // Entries that need upload but have no path are dropped, not reported. concatMapEager
        // subscribes to uploads eagerly but emits them in input order. Example: [a (no upload), b
        // (needs upload, empty path), c (needs upload, with path)] gives [a, c], with c carrying
        // its upload result.
        return Flowable.fromIterable(photos)
                .filter(DhzzSubmitModel2::hasValidPath)
                .concatMapEager(this::uploadFileIfNeeded)
                .toList()
                .toFlowable();
    }

    private static boolean hasValidPath(FileUploadDto file) throws Exception {
        // Files not marked for upload pass whatever their path; only pending files need a
        // non-empty path.
        if (file.needToUpload()) {
            return !TextUtils.isEmpty(file.getPath());
        }

        return true;
    }

    private Flowable<FileUploadDto> uploadFileIfNeeded(FileUploadDto file) throws Exception {
        // The file is zipped with the result of BigFileInfo.uploadBigFile and merged into the same
        // FileUploadDto by applyUploadResult. Files needing no upload pass through untouched.
        if (file.needToUpload()) {
            return Flowable.just(file)
                    .zipWith(BigFileInfo.uploadBigFile(getContext(), file.getPath(), DisasterApi.class), DhzzSubmitModel2::applyUploadResult);
        }

        return Flowable.just(file);
    }

    private static FileUploadDto applyUploadResult(FileUploadDto fileToUpload, BigFileInfo fileResult) throws Exception {
        // An existing mapid is kept; a random encoded UUID is set only when it is null or empty,
        // since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(fileToUpload.getMapid())) {
            fileToUpload.setMapid(UuidUtils.randomEncodedUuid());
        }

        // The upload's task id becomes the file id, and the url and file name are also taken from
        // the upload result.
        fileToUpload.setFileId(fileResult.getTaskId());
        fileToUpload.setUrl(fileResult.getUrl());
        fileToUpload.setFileName(fileResult.getFileName());
        return fileToUpload;
    }

    private Flowable<DhzzHouseholdDTO> uploadHousehold(DhzzHouseholdDTO household) throws Exception {
        // Replaces the household's photo list with the uploaded photos and emits the same
        // household object.
        return Flowable.just(household)
                .zipWith(uploadPhotos(household.getPhotoList()), DhzzSubmitModel2::setHouseholdPhotos);
    }

    /**
     * Uploads each occurrence's photos and keeps input order through concatMapEager; null or empty
     * input gives an empty list.
     */
    private Flowable<List<DhzzOccurrenceDTO>> uploadOccurrences(List<DhzzOccurrenceDTO> occurrences) {
        if (occurrences == null || occurrences.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        return Flowable.fromIterable(occurrences)
                .concatMapEager(this::uploadOccurrencePhotos)
                .toList()
                .toFlowable();
    }

    private Publisher<DhzzOccurrenceDTO> uploadOccurrencePhotos(DhzzOccurrenceDTO occurrence) throws Exception {
        // An occurrence without photos passes through with its list left as it was, so a null list
        // stays null here.
        if (occurrence.getPhotoList() == null || occurrence.getPhotoList().isEmpty()) {
            return Flowable.just(occurrence);
        }

        return Flowable.just(occurrence)
                .zipWith(uploadPhotos(occurrence.getPhotoList()), DhzzSubmitModel2::setOccurrencePhotos);
    }

    private Flowable<List<DhzzHouseholdDTO>> prepareHouseholds(List<DhzzHouseholdDTO> households) {
        if (households == null || households.isEmpty()) {
            return Flowable.just(new ArrayList<>());
        }

        // flatMap may emit households in completion order, so toSortedList puts them in sortNo
        // order. Example: sortNo values 3, null and 1 come out as null (counted as 0), 1, 3.
        return Flowable.fromIterable(households)
                .flatMap(this::uploadHousehold)
                .toSortedList(DhzzSubmitModel2::compareSortNo)
                .toFlowable();
    }

    private Publisher<DhzzEntryGridPointDTO> processGridPoint(DhzzEntryGridPointDTO point) throws Exception {
        // The point is zipped with the result of its own lookup. The inner Flowable.just(point)
        // only supplies the point again, so fetchSourceObject gets the same object as both
        // arguments. pasteSourceObject then copies the fetched details onto the point. If a lookup
        // completes without a value, zip emits nothing and the point is absent from
        // requestGridPoints' list.
        return Flowable.just(point)
                .zipWith(
                        Flowable.just(point)
                                .flatMap(source -> fetchSourceObject(point, source)),
                        DhzzSubmitModel2::pasteSourceObject);
    }

    private Publisher fetchSourceObject(DhzzEntryGridPointDTO point, DhzzEntryGridPointDTO source) throws Exception {
        // The class string is compared case-sensitively with each code below. A null or unmatched
        // class returns the point itself, which pasteSourceObject then leaves as it is.
        if ("C1".equals(source.getSourceClass())) {
            return fetchC1(point.getSourceObjectId());
        }
        if ("C2".equals(source.getSourceClass())) {
            return fetchC2(point.getSourceObjectId());
        }
        if ("C3".equals(source.getSourceClass())) {
            return fetchC3(point.getSourceObjectId());
        }
        if ("C4".equals(source.getSourceClass())) {
            return fetchC4(point.getSourceObjectId());
        }
        if ("C5".equals(source.getSourceClass())) {
            return fetchC5(point.getSourceObjectId());
        }
        if ("C6".equals(source.getSourceClass())) {
            return fetchC6(point.getSourceObjectId());
        }
        if ("C7".equals(source.getSourceClass())) {
            return fetchC7(point.getSourceObjectId());
        }
        if ("C8".equals(source.getSourceClass())) {
            return fetchC8(point.getSourceObjectId());
        }
        if ("C10".equals(source.getSourceClass())) {
            return fetchC10(point.getSourceObjectId());
        }
        if ("C11".equals(source.getSourceClass())) {
            return fetchC11(point.getSourceObjectId());
        }
        if ("C12".equals(source.getSourceClass())) {
            return fetchC12(point.getSourceObjectId());
        }
        if ("C13".equals(source.getSourceClass())) {
            return fetchC13(point.getSourceObjectId());
        }

        return Flowable.just(point);
    }

    // Only C5 to C12 details are copied onto the grid point; other results leave it unchanged
    private static DhzzEntryGridPointDTO pasteSourceObject(DhzzEntryGridPointDTO point, Object source) throws Exception {
        if (source instanceof DhzzC5DTO) {
            point.paste((DhzzC5DTO) source);
            return point;
        }
        if (source instanceof DhzzC6DTO) {
            point.paste((DhzzC6DTO) source);
            return point;
        }
        if (source instanceof DhzzC7DTO) {
            point.paste((DhzzC7DTO) source);
            return point;
        }
        if (source instanceof DhzzC8DTO) {
            point.paste((DhzzC8DTO) source);
            return point;
        }
        if (source instanceof DhzzC10DTO) {
            point.paste((DhzzC10DTO) source);
            return point;
        }
        if (source instanceof DhzzC11DTO) {
            point.paste((DhzzC11DTO) source);
            return point;
        }
        if (source instanceof DhzzC12DTO) {
            point.paste((DhzzC12DTO) source);
        }
        return point;
    }

    private static int compareSortNo(DhzzHouseholdDTO a, DhzzHouseholdDTO b) {
        // A null sortNo counts as 0. The difference gives a negative, zero or positive result, as
        // a Comparator needs.
        return (a.getSortNo() == null ? 0 : a.getSortNo())
                - (b.getSortNo() == null ? 0 : b.getSortNo());
    }

    /**
     * This and the setters below are zip combiners: each stores the uploaded result on the object
     * it received and returns that object, so the nested DTOs change in place.
     */
    private static DhzzOccurrenceDTO setOccurrencePhotos(DhzzOccurrenceDTO occurrence, List photos) throws Exception {
        occurrence.setPhotoList(photos);
        return occurrence;
    }

    private static DhzzC14DTO setC14Photos(DhzzC14DTO disaster, List photos) throws Exception {
        disaster.setPhotoList(photos);
        return disaster;
    }

    /**
     * The body from uploadC13Body is the same instance read from the record, so setting it back
     * mainly keeps the zip's result typed as the record.
     */
    private static DhzzC14DTO setDisasterBody(DhzzC14DTO disaster, DhzzC13DTO disasterBody) throws Exception {
        disaster.setDisasterBody(disasterBody);
        return disaster;
    }

    private static DhzzC13DTO setC13Photos(DhzzC13DTO disasterBody, List photos) throws Exception {
        disasterBody.setPhotoList(photos);
        return disasterBody;
    }

    private static DhzzC13DTO setHouseholdList(DhzzC13DTO disasterBody, List households) throws Exception {
        disasterBody.setHouseholdList(households);
        return disasterBody;
    }

    private static DhzzHouseholdDTO setHouseholdPhotos(DhzzHouseholdDTO household, List photos) throws Exception {
        household.setPhotoList(photos);
        return household;
    }

}
