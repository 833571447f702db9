/*
 * Extends HiddenPointContract2 with recording, submitting and reviewing a HiddenPatrolRecordDTO,
 * so each role here also carries the keyword and project id search. The model's record callback
 * receives a Map of String keys to Objects, and its token callback a BaseResult wrapping a String.
 * Its state callback receives a MenuEditState of the type the view's showState takes.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPatrolRecordContract {

    interface View2 extends HiddenPointContract2.View2 {

        void showEmpty();

        void showEdit(HiddenPatrolRecordDTO state, MenuEditState state2);

        void showState(MenuEditState state);

        /**
         * The view is asked for the user name, so it supplies data as well as displaying it.
         */
        String getUserName();
    }

    interface Presenter extends HiddenPointContract2.Presenter {

        void onRecord(HiddenPatrolRecordDTO r);

        void onSubmit(String id, String projectId);

        void onReview(String id, String projectId);
    }

    interface Model extends HiddenPointContract2.Model {

        DisposableSubscriber requestRecord(HiddenPatrolRecordDTO r, OnModelCallBack<Map<String, Object>> listener);

        DisposableSubscriber requestToken(String id, String projectId, OnModelCallBack<BaseResult<String>> listener);

        DisposableSubscriber requestState(String id, String projectId, OnModelCallBack<MenuEditState> listener);
    }
}
