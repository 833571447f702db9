/*
 * Declares the roles for saving and loading the photos of a hole record. Photo lists are saved
 * under an origin id and reported back as a list, while a single saved photo comes back wrapped in
 * a BaseResult. Big files can be looked up by one id or by a list of ids.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.List;

/**
 *  app.contract.HolePhotoContract.java 钻孔照片Contract
 **/
public interface HolePhotoContract {

    interface Model {
        DisposableSubscriber requestSaveHolePhotoList(String originId,List<HolePhotoInfo> list, OnModelCallBack<List<HolePhotoInfo>> callBack);
        DisposableSubscriber requestSaveHolePhoto(HolePhotoInfo holePhotoInfo, OnModelCallBack<BaseResult<HolePhotoInfo>> callBack);
        DisposableSubscriber requestBigFiles(List<String> ids, OnModelCallBack<List<BigFileInfo>> callBack);

        DisposableSubscriber requestBigFile(String id, OnModelCallBack<BigFileInfo> callBack);
    }

    interface View2 {
        void showHolePhotos(List<HolePhotoInfo> list);

        /**
         * Takes a java.io.File, unlike showHolePhotos, which takes HolePhotoInfo records.
         */
        void showPhotoFile(File file);
    }

    interface Presenter {
        void saveHolePhotoList(String originId,List<HolePhotoInfo> list);
        void saveHolePhoto(HolePhotoInfo holePhotoInfo);
        void deleteHolePhotoIds(List<String> ids);
        void loadHolePhoto(String originId);
    }
}
