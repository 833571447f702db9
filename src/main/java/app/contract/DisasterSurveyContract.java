/*
 * Declares the disaster survey contract, extending DisasterSurveyContract2's Presenter, View2 and
 * Model. The view loads, removes and reports photo uploads. The callback shows an image and menu
 * edit state. The model submits the survey and fetches its state.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DisasterSurveyContract {
    interface DisasterSurveyView extends DisasterSurveyContract2.Presenter {
        void onSurveyLoaded(DzDisasterSurveyDTO dto);
        void onRemoveSurvey(String id);
        void onUploadSuccess(String photoUri);
        void onUploadFailure(String photoUri);

    }

    interface DisasterSurveyCallback extends DisasterSurveyContract2.View2  {
        @Override
        void showImage(Uri uri);

        void onSurveyStateLoaded(DzDisasterSurveyDTO dto, MenuEditState menuEditState);

        void onMenuStateChanged(MenuEditState menuEditState);

        void hideLoading();
    }

    interface DisasterSurveyModel  extends DisasterSurveyContract2.Model {
        DisposableSubscriber submitSurvey(DzDisasterSurveyDTO dto, OnModelCallBack<Map<String, Object>> callBack);

        /**
         * The fetched MenuEditState is the type that onMenuStateChanged and onSurveyStateLoaded
         * take.
         */
        DisposableSubscriber fetchSurveyState(String id, OnModelCallBack<MenuEditState> callBack);
        /**
         * Both this method and fetchSurveyText take a single String and report a
         * BaseResult<String>.
         */
        public DisposableSubscriber submitSurveyId(String id, OnModelCallBack<BaseResult<String>> callBack);

        public DisposableSubscriber fetchSurveyText(String text, OnModelCallBack<BaseResult<String>> callBack);
    }
}
