/*
 * Defines syncing for a project. The presenter starts a sync from a ProjectInfo and
 * HoleDetailInfo, or for a list of holdIds. The model's single requestSync returns a
 * List<SyncInfo>, which the view shows as results or as errors.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.SyncInfo;

import java.util.List;

public interface SyncContract {
    interface SyncView {
        void showSyncResults(List<SyncInfo> syncInfoList);

        void showSyncErrors(List<SyncInfo> syncInfoList);
    }

    interface SyncPresenter {
        void startSync(ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo);

        void syncHoles(List<String> holdIds, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo);
    }

    interface SyncModel {
        io.reactivex.subscribers.DisposableSubscriber requestSync(List<String> holdIds, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo, OnModelCallBack<List<SyncInfo>> callBack);
    }
}
