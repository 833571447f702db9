/*
 * Declares the roles for loading, saving and submitting a disaster survey table, together with
 * option lists and image or file uploads. Model requests return DisposableSubscribers and report
 * through OnModelCallBack. Upload results arrive as a BaseResult of Uri, and a Uri is also the
 * type View2.showImage takes.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;

import app.editor.KeyValueFilter;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.DisasterSurveyContract2.java 地灾调查表Contract
 **/
public interface DisasterSurveyContract2 {

    interface Presenter {
        void loadSurvey(String id);
        void saveSurvey(DzDisasterSurveyDTO survey);
        void submitSurvey(DzDisasterSurveyDTO survey);
        void saveSurveyText(String textId, String text);
        void uploadSurveyFile(String type, String docUrl);

        /**
         * Describes the upload with a FileUploadDto, in parallel with the model's
         * requestFileUpload, whereas uploadSurveyFile takes a type and a document URL.
         */
        void uploadFile(FileUploadDto fileUploadDto);
    }


    interface Model {
        DisposableSubscriber requestSurvey(String tableUrl, OnModelCallBack<DzDisasterSurveyDTO> callBack);
        /**
         * requestOptions and requestOptionList have the same shape: a callback with a KeyValue
         * list and no query argument.
         */
        DisposableSubscriber requestOptions(OnModelCallBack<List<KeyValue>> callBack);
        DisposableSubscriber requestOptionList(OnModelCallBack<List<KeyValue>> callBack);
        DisposableSubscriber requestImageUpload(String type, String docUrl, OnModelCallBack<BaseResult<Uri>> callBack);
        DisposableSubscriber requestUploadedImage(String type, String docUrl, OnModelCallBack<BaseResult<Uri>> callBack);

        DisposableSubscriber requestFileUpload(FileUploadDto fileUploadDto,OnModelCallBack<BaseResult<Uri>> callBack);
    }


    interface View2 {
        void showSurvey(DzDisasterSurveyDTO survey);
        void showOptions(List<KeyValue> keyValues, String title, KeyValueFilter keyValueFilter);
        void showImage(Uri url);
    }


}
