/*
 * Extends RiskPointContract with recording, submitting and reviewing a RiskPatrolRecordDTO, so
 * each role also carries the keyword and project id search. The model's record callback receives a
 * Map of String keys to Objects, and its token callback a BaseResult wrapping a String. Its state
 * callback receives a MenuEditState for the view's showState.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;

import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface RiskPatrolRecordContract {

    interface View2 extends RiskPointContract.View2 {

        void showEdit(RiskPatrolRecordDTO state, MenuEditState state2);

        void showEmpty();

        void showState(MenuEditState state);

        /**
         * The view supplies the user name to its caller instead of only displaying data.
         */
        String getUserName();
    }

    interface Presenter extends RiskPointContract.Presenter {

        void onSubmit(String id, String projectId);

        void onRecord(RiskPatrolRecordDTO r);

        void onReview(String id, String projectId);
    }

    interface Model extends RiskPointContract.Model {

        DisposableSubscriber requestToken(String id, String projectId, OnModelCallBack<BaseResult<String>> listener);

        DisposableSubscriber requestState(String id, String projectId, OnModelCallBack<MenuEditState> listener);

        DisposableSubscriber requestRecord(RiskPatrolRecordDTO state, OnModelCallBack<Map<String, Object>> listener);
    }
}
