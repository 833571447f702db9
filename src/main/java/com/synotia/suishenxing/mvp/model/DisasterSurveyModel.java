/*
 * Submits a disaster survey after uploading its media and signature files, and wraps three
 * single-request calls keyed by survey number. The submit chain zips the survey with
 * BigFileInfo.uploadFiles results for its photos, videos and signatures. It then uploads the
 * signatures of each unit in the unit list and of the single survey unit, writing each result back
 * onto the same objects. The updated survey is posted as JSON and paired with a state read, so the
 * callback gets a map holding both. The other calls go to getSurveyAuthority, publishDzSurvey and
 * deleteDzSurvey.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.DisasterSurveyContract;

public class DisasterSurveyModel extends GeoDataModel implements DisasterSurveyContract.DisasterSurveyModel {

    /**
     * Gson instance used to serialize the survey in postSurveyJson.
     */
    private Gson gson = new Gson();

    public DisasterSurveyModel(Context context) {
        super(context);
    }


    /**
     * Files are uploaded before the POST so that the serialized survey carries the uploaded
     * entries; the callback receives the map built by buildSurveyForm.
     */
    @Override
    public DisposableSubscriber submitSurvey(DzDisasterSurveyDTO dzDisasterSurveyDTO, OnModelCallBack<Map<String, Object>> callBack) {
        return subscribeTo(uploadSurveyFiles(dzDisasterSurveyDTO)
                .flatMap(this::postSurveyJson)
                , new CallbackSubscriber<Map<String, Object>>(callBack));
    }

    /**
     * Reads the edit state for a survey number from getSurveyAuthority and delivers it as a
     * MenuEditState.
     */
    @Override
    public DisposableSubscriber fetchSurveyState(String fidldNo, OnModelCallBack<MenuEditState> callBack) {
        return subscribeTo(ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://app.example/", SuishenxingApi.class)
                .getSurveyAuthority(fidldNo)
                .map(new ServerResultFunc<MenuEditState>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<MenuEditState>(callBack));
    }

    /**
     * Calls publishDzSurvey and passes the BaseResult of String, mapped by
     * ServerResultWithDataFunc, to the callback.
     */
    @Override
    public DisposableSubscriber submitSurveyId(String fidldNo, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory
                        .INSTANCE
                        .create(getContext(), "https://app.example/", SuishenxingApi.class)
                        .publishDzSurvey(fidldNo)
                        .map(new ServerResultWithDataFunc<BaseResult<String>>())
                        //返回前处理错误
                        .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<BaseResult<String>>(callBack));
    }

    /**
     * Sends the survey number to deleteDzSurvey and delivers the BaseResult of String mapped by
     * ServerResultWithDataFunc.
     */
    @Override
    public DisposableSubscriber fetchSurveyText(String fidldNo, OnModelCallBack<BaseResult<String>> callBack) {
        return subscribeTo(ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://app.example/", SuishenxingApi.class)
                .deleteDzSurvey(fidldNo)
                .map(new ServerResultWithDataFunc<>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                , new CallbackSubscriber<BaseResult<String>>(callBack));
    }


    /**
     * The top-level photos, videos and signatures are zipped first, then the unit list, then the
     * single survey unit. uploadSurveyUnits returns a raw Flowable, which is why its item is cast
     * before uploadSurveyUnitSigns.
     */
    private Flowable<DzDisasterSurveyDTO> uploadSurveyFiles(DzDisasterSurveyDTO dzDisasterSurveyDTO) {
        return Flowable.just(dzDisasterSurveyDTO)
                .zipWith(BigFileInfo.uploadFiles(getContext(), dzDisasterSurveyDTO.getGetPhos()), DisasterSurveyModel::setSurveyPhotos)
                .zipWith(BigFileInfo.uploadFiles(getContext(), dzDisasterSurveyDTO.getGetVideos()), DisasterSurveyModel::setSurveyVideos)
                .zipWith(BigFileInfo.uploadFiles(getContext(), dzDisasterSurveyDTO.getSurPerSigns()), DisasterSurveyModel::setSurveySigns)
                .flatMap(o -> uploadSurveyUnits(o))
                .flatMap(o -> uploadSurveyUnitSigns((DzDisasterSurveyDTO) o));
    }

    /**
     * Uploads the single survey unit's signatures only when that unit exists and has at least one
     * signature; otherwise the survey passes through unchanged.
     */
    private Flowable uploadSurveyUnitSigns(DzDisasterSurveyDTO dzDisasterSurveyDTO) throws Exception {
        if (dzDisasterSurveyDTO.getSurveyUnit() != null && dzDisasterSurveyDTO.getSurveyUnit().getSurPerSigns() != null && !dzDisasterSurveyDTO.getSurveyUnit().getSurPerSigns().isEmpty()) {
            return Flowable.just(dzDisasterSurveyDTO)
                    .zipWith(BigFileInfo.uploadFiles(getContext(), dzDisasterSurveyDTO.getSurveyUnit().getSurPerSigns()), DisasterSurveyModel::setUnitSignsOfSurvey);
        }
        return Flowable.just(dzDisasterSurveyDTO);
    }

    /**
     * A null or empty unit list passes through. Otherwise the list is rebuilt from the units after
     * their signature uploads, in the list's order.
     */
    private Flowable uploadSurveyUnits(DzDisasterSurveyDTO dzDisasterSurveyDTO) throws Exception {
        if (dzDisasterSurveyDTO.getSurveyUnitList() != null && !dzDisasterSurveyDTO.getSurveyUnitList().isEmpty()) {
            // concatMapEager lets the unit uploads overlap, and toList collects them into the one
            // list that the zip pairs with the survey.
            return Flowable.just(dzDisasterSurveyDTO)
                    .zipWith(Flowable.fromIterable(dzDisasterSurveyDTO.getSurveyUnitList())
                            .concatMapEager(this::uploadUnitSigns)
                            .toList()
                            .toFlowable(), DisasterSurveyModel::setSurveyUnits);
        }

        return Flowable.just(dzDisasterSurveyDTO);
    }

    /**
     * Zips one unit with the uploadFiles result for its signatures and writes that list back onto
     * the unit.
     */
    private Flowable uploadUnitSigns(SurveyUnit surveyUnit) throws Exception {
        return Flowable.just(surveyUnit)
                .zipWith(BigFileInfo.uploadFiles(getContext(), surveyUnit.getSurPerSigns()), DisasterSurveyModel::setUnitSigns);
    }


    /**
     * Posts the serialized survey to saveDzSurvey and zips the response with a getSurveyAuthority
     * read for the same number. zipWith subscribes to both requests instead of chaining them, so
     * the state read is not sequenced after the save. buildSurveyForm runs once both requests have
     * emitted.
     */
    private Publisher postSurveyJson(DzDisasterSurveyDTO dzDisasterSurveyDTO) throws Exception {
        /*地灾灾情提交 application/json*/
        String surveyJson = gson.toJson(dzDisasterSurveyDTO);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), surveyJson);
        return ApiServiceFactory
                .INSTANCE
                .create(getContext(), "https://app.example/",
                        SuishenxingApi.class)
                .saveDzSurvey(body)
                //返回数据
                .map(new ServerResultFunc<>())
                //返回前处理错误
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .zipWith(ApiServiceFactory
                                .INSTANCE.create(getContext(), "https://app.example/", SuishenxingApi.class)
                                .getSurveyAuthority(dzDisasterSurveyDTO.getFidldNo())
                                .map(new ServerResultFunc<>())
                                //返回前处理错误
                                .onErrorResumeNext(new ErrorToObservableFunction<>())
                        , DisasterSurveyModel::buildSurveyForm);
    }

    /**
     * These are the combiners for the upload zips: each writes the uploaded list onto its target
     * and returns that same target.
     */
    private static DzDisasterSurveyDTO setSurveyPhotos(DzDisasterSurveyDTO survey, List photos) throws Exception {
        survey.setGetPhos(photos);
        return survey;
    }

    private static DzDisasterSurveyDTO setSurveyVideos(DzDisasterSurveyDTO survey, List videos) throws Exception {
        survey.setGetVideos(videos);
        return survey;
    }

    private static DzDisasterSurveyDTO setSurveySigns(DzDisasterSurveyDTO survey, List signs) throws Exception {
        survey.setSurPerSigns(signs);
        return survey;
    }

    private static SurveyUnit setUnitSigns(SurveyUnit unit, List signs) throws Exception {
        unit.setSurPerSigns(signs);
        return unit;
    }

    private static DzDisasterSurveyDTO setSurveyUnits(DzDisasterSurveyDTO survey, List units) throws Exception {
        survey.setSurveyUnitList(units);
        return survey;
    }

    /**
     * Only called from uploadSurveyUnitSigns, after it has checked that getSurveyUnit is non-null.
     */
    private static DzDisasterSurveyDTO setUnitSignsOfSurvey(DzDisasterSurveyDTO survey, List signs) throws Exception {
        survey.getSurveyUnit().setSurPerSigns(signs);
        return survey;
    }

    /**
     * Puts the survey under the key form and the state under the key state. The survey here is the
     * item from the save response, not the object that was posted.
     */
    private static Map<String, Object> buildSurveyForm(DzDisasterSurveyDTO g, MenuEditState m) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("form", g);
        map.put("state", m);
        return map;
    }
}
