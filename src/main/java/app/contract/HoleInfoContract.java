/*
 * Covers saving, loading and showing a hole record with its layers and samples, plus photo upload.
 * The presenter saves either a HoleDetailInfo with its layer and sample lists or a HoleInfo form,
 * each with a year, month, day and edit flag. It can also save a document, rename a hole and show
 * messages. The model loads the hole or its map data and uploads a photo, and the view supplies a
 * Bitmap and shows the photo Uri and hole data.
 */
package app.contract;

import android.graphics.Bitmap;
import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;

import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HoleInfoContract {

    interface HoleInfoPresenterContract {

        void saveHoleDetail(ProjectInfo currentProject, HoleDetailInfo holeDetail, List<HoleLayerInfo> holeLayerInfoList, List<SampleLayer> sampleLayer, List<SampleSpt> sampleSpt, List<SampleDpt> sampleDpt, int year, int month, int day, boolean isEdit);

        void showMessage(String errorTitle, String errorMessage);

        void hideProgress();

        void saveDocument(String geoJsonStr, String documentStr, String s_time, boolean isDel);

        void saveHole(HoleInfo form, int year, int month, int day, boolean isEdit);

        void renameHole(String holeId, String newName);


    }

    interface Model {
        DisposableSubscriber loadHoleMap(String id, String code, OnModelCallBack<Map<String, Object>> callBack);

        /**
         * The image is passed as a String parameter named bitmap, next to a file path, and the
         * result arrives as a BaseResult holding a Uri.
         */
        DisposableSubscriber uploadHolePhoto(String capturePatrolFilePath, String id, String bitmap, boolean annotation, OnModelCallBack<BaseResult<Uri>> callBack);

        DisposableSubscriber loadHole(String id, String code, OnModelCallBack<HoleInfo> callBack);
    }

    interface HoleInfoView {
        Bitmap getBitmap();

        void showPhoto(Uri uri);

        void setLoading(boolean isLoading);

        void showHoleInfo(ProjectInfo currentProject, HoleDetailInfo holeDetail, List<HoleLayerInfo> holeLayerInfoList, List<SampleLayer> sampleLayer, List<SampleSpt> sampleSpt, List<SampleDpt> sampleDpt);

        void showHole(HoleInfo holeInfo);


    }
}
