/*
 * Declares roles for loading one ProjectInfo. The presenter selects by id, the model requests by
 * project id, and the view shows the result.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectInfo;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ProjectInfoContract {

    interface View2 {

        void showInfo(ProjectInfo info);
    }

    interface Presenter {

        void onSelect(String id);
    }

    interface Model {

        DisposableSubscriber requestInfo(String projectId, OnModelCallBack<ProjectInfo> listener);
    }
}
