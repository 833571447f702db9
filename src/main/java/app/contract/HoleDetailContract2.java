/*
 * Declares roles for a hole detail form together with its project info and edit state. The model's
 * detail and submit callbacks receive a Map of String keys to Objects. The view's showDetail takes
 * the form alongside the ProjectInfo and MenuEditState that the info request yields.
 */
package app.contract;

import android.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailForm;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.ProjectInfo;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HoleDetailContract2 {

    interface View2 {

        void showInfo(MenuEditState state, ProjectInfo data);

        void showDetail(HoleDetailForm form, MenuEditState state, ProjectInfo result);
    }

    interface Presenter {

        void onDetail(HoleDetailForm form);

        void onSubmit(HoleDetailForm form, String id, String projectId);

        void onSelect(String id);
    }

    interface Model {

        DisposableSubscriber requestDetail(HoleDetailForm form, OnModelCallBack<Map<String, Object>> listener);

        /**
         * This Pair is android.util.Pair, not the androidx Pair used by the hidden and risk point
         * contracts, so the two types are not interchangeable.
         */
        DisposableSubscriber requestInfo(String projectId, OnModelCallBack<Pair<ProjectInfo, MenuEditState>> listener);

        DisposableSubscriber requestSubmit(HoleDetailForm form, String id, String projectId, OnModelCallBack<Map<String, Object>> listener);
    }
}
