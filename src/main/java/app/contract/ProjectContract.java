/*
 * Defines project handling and task updates. The model offers project and hole detail data both as
 * whole lists and as numbered pages, and separately subscribes to tasks. A task outcome reaches
 * the view as an androidx Pair of TaskInfo.TaskType and an untyped Object, unlike the
 * android.util.Pair used in AccountContract2 and SampleLayerContract.
 */
package app.contract;

import androidx.core.util.Pair;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;

import java.util.List;

public interface ProjectContract {
    interface ProjectView {
        /**
         * The Object's type is not fixed by the signature; the TaskType beside it is the only hint
         * for casting it.
         */
        void showTaskResult(Pair<TaskInfo.TaskType, Object> taskResult);
    }

    interface ProjectPresenter {
        void loadProjects();

        void removeProject(String projectId);

        void openProject(String projectId);
    }

    interface ProjectModel {
        /**
         * The first five requests return a Flowable directly with no callback, while the last three use
         * OnModelCallBack and return a DisposableSubscriber.
         */
        io.reactivex.Flowable<List<ProjectInfo>> loadProjects();

        io.reactivex.Flowable<List<HoleDetailInfo>> loadHoleDetails();

        io.reactivex.Flowable<ProjectInfo> requestProjectDetail(String projectId);

        /**
         * Both paged requests take only a page number, with no query object, and return one Pager
         * per call.
         */
        io.reactivex.Flowable<Pager<HoleDetailInfo>> requestHoleDetailPage(int page);

        io.reactivex.Flowable<Pager<ProjectInfo>> requestProjectPage(int page);

        io.reactivex.subscribers.DisposableSubscriber loadProjectDetail(String projectId, OnModelCallBack<ProjectInfo> modelCallBack);

        /**
         * Takes a task id and reports the same Pair shape that the view's showTaskResult accepts.
         */
        io.reactivex.subscribers.DisposableSubscriber handleUpdateMessage(String taskId, OnModelCallBack<Pair<TaskInfo.TaskType, Object>> callBack);

        io.reactivex.subscribers.DisposableSubscriber subscribeTasks(OnModelCallBack<TaskInfo> callBack);
    }
}
