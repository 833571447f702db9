/*
 * Declares roles for loading a ProjectStatisticsStandard for a project. The presenter selects by
 * id, and the model requests by project id with a callback typed for the value the view's
 * showStatistics takes.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ProjectStatisticsContract {

    interface View2 {

        void showStatistics(ProjectStatisticsStandard input);
    }

    interface Presenter {

        void onSelect(String id);
    }

    interface Model {

        DisposableSubscriber requestStatistics(String projectId, OnModelCallBack<ProjectStatisticsStandard> listener);
    }
}
