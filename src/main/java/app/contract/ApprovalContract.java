/*
 * Declares the approval contract as three nested interfaces. The view offers actions on an
 * ApprovalTable: submit, reject, comment, filter by keyword or type, and change step. The callback
 * receives loaded, completed or saved tables and an uploaded Uri. Every model method returns an
 * RxJava DisposableSubscriber, which the caller can dispose to stop listening. Most model methods
 * report an ApprovalTable through their OnModelCallBack, so that result fits onTableSaved,
 * onTableCompleted or onTableUpdated without conversion.
 */
package app.contract;

import android.net.Uri;
import android.util.Pair;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;

import java.io.Serializable;
import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ApprovalContract {

    interface ApprovalView  {
        void onApprovalSubmitted(ApprovalTable approvalTable, String finishStepKey, ApprovalComment comment, boolean comments);

        void onApprovalRejected(ApprovalTable approvalTable, String comment);

        void onKeywordChanged(String query);

        void onTypeChanged(String query, ApprovalType type);

        void onStepChanged(ApprovalTable item, String step);

        void onCommentAdded(ApprovalTable approvalTable, ApprovalComment comment);

        void onTableUpdated(ApprovalTable table);

        void onCommentSent(String text);
    }

    interface ApprovalCallback {
        void onTablesLoaded(List<ApprovalTable> tables);

        void onTableCompleted(ApprovalTable approvalTable);

        void onTableSaved(ApprovalTable approvalTable);

        public void onUriLoaded(Uri uri);

        void onTableResult(ApprovalTable table, Serializable data);

        void finish();
    }

    interface ApprovalModel  {
        DisposableSubscriber fetchApprovalTable(String id, OnModelCallBack<ApprovalTable> callBack);

        /**
         * type is a plain String, not an ApprovalType, and submitApproval takes a String type in
         * the same place after the table.
         */
        DisposableSubscriber saveApprovalTable(ApprovalTable table, String type, OnModelCallBack<ApprovalTable> callBack);

        /**
         * The uploaded Uri arrives wrapped in a BaseResult, while onUriLoaded takes the bare Uri,
         * so it has to be unwrapped between the two.
         */
        DisposableSubscriber uploadApprovalFile(String filePath, OnModelCallBack<BaseResult<Uri>> callBack);

        DisposableSubscriber submitApproval(ApprovalTable table, String type, ApprovalComment comment, boolean showMessage, OnModelCallBack<ApprovalTable> callBack);

        /**
         * The result is an android.util.Pair. Its first element is the table list that
         * onTablesLoaded takes, and its second is a Serializable like onTableResult's second
         * argument. It is not the androidx.core.util Pair used in HoleLayerContract and
         * StationPointContract.
         */
        DisposableSubscriber fetchApprovalTables(String keyword, ApprovalType type, OnModelCallBack<Pair<List<ApprovalTable>, Serializable>> callBack);

        DisposableSubscriber rejectApproval(ApprovalTable table, String comment, OnModelCallBack<ApprovalTable> callBack);
        
        DisposableSubscriber completeApproval(ApprovalTable table, OnModelCallBack<ApprovalTable> callBack);

        DisposableSubscriber commentApproval(ApprovalTable table, ApprovalComment comment, OnModelCallBack<ApprovalTable> callBack);
    }


}
