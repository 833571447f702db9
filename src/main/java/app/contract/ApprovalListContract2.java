/*
 * Declares the model, view and presenter roles for a searchable, paged approval list. The model
 * answers through its callback with a Pager of ApprovalTable, the same type View2.showApprovalPage
 * accepts. It hands back a DisposableSubscriber that the caller can dispose to drop the pending
 * request.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalTable;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.ApprovalListContract2.java 审批列表Contract
 **/
public interface ApprovalListContract2 {

    interface Model {
        DisposableSubscriber requestApprovalPage(ApprovalQO query, OnModelCallBack<Pager<ApprovalTable>> callBack);
    }

    interface View2 {
        void setRefreshVisible(boolean visible);
        void setLoadingVisible(boolean visible);
        void showApprovalPage(Pager<ApprovalTable> pager);
    }

    interface Presenter {
        void refreshApprovalList();
        void searchApprovalList(ApprovalQO approvalQO);
        ApprovalQO getQuery();
    }

}
