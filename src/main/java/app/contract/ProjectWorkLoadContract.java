/*
 * Declares the roles for project workload statistics and a workload image. The model reports a
 * BaseResult of ProjectWorkLoadInfo for a project id and a BaseResult of Uri for a report id. The
 * Uri is the type View2.showWorkLoadImage takes.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.HoleWorkLoadInfo;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadInfo;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.ProjectWorkLoadContract.java 统计项目工作量Contract
 **/
public interface ProjectWorkLoadContract {

    interface Model {
        DisposableSubscriber requestProjectWorkLoad(String projectID, OnModelCallBack<BaseResult<ProjectWorkLoadInfo>> callBack);
        DisposableSubscriber requestWorkLoadImage(String reportId, OnModelCallBack<BaseResult<Uri>> callBack);
    }

    interface View2 {
        /**
         * The list holds HoleWorkLoadInfo entries, not the ProjectWorkLoadInfo that the model
         * reports.
         */
        void showHoleWorkLoads(List<HoleWorkLoadInfo> list);
        void showWorkLoadImage(Uri data);
    }

    interface Presenter {
        void loadProjectWorkLoad(String projectID);
        void loadHoleWorkLoad(String holeID);
    }

}
