/*
 * Declares the roles for starting workload approval flows from several check forms. Each presenter
 * submit call takes one section A bean, an ApprovalType and a list of FileUploadDto. The model
 * starts an approval from a StartWorkApprovalQO and reports a BaseResult of ApprovalTable, which
 * View2.showApprovalTable takes. The model can also look up a flow id and a WorkLoadFlowBean.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionA;
import com.synotia.suishenxing.beans.metro.StartWorkApprovalQO;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 *  app.contract.WorkLoadApprovalContract.java 工作量审批Contract
 **/
public interface WorkLoadApprovalContract {

    interface Model {
        /**
         * The applier is typed Object, so any value compiles here, and only the implementation
         * fixes what it expects.
         */
        DisposableSubscriber requestStartWorkApproval(Object applier, StartWorkApprovalQO approvalQO, OnModelCallBack<BaseResult<ApprovalTable>> callBack);
        /**
         * The flow id request takes no arguments and reports a BaseResult of String.
         */
        DisposableSubscriber requestWorkLoadFlowId(OnModelCallBack<BaseResult<String>> callBack);
        /**
         * Takes the same type and origin id pair as saveWorkLoadFlow.
         */
        DisposableSubscriber requestWorkLoadFlow(String type, String originId, OnModelCallBack<BaseResult<WorkLoadFlowBean>> callBack);
    }

    interface View2 {
        void showWorkLoadFlow(WorkLoadFlowBean flowBean);
        void showApprovalTable(ApprovalTable table);
        void showApprovalMessage(String message);
    }

    interface Presenter {
        void saveWorkLoadFlow(String type, String originId);
        /**
         * The six submit methods differ only in the section bean type and share the approval type
         * and file list parameters.
         */
        void submitProjectCheckB1(ProjectCheckB1SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);
        void submitProjectCheckB5(ProjectCheckB5SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);
        void submitHoleCheckA7(HoleCheckA7SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);
        void submitHoleCheckA9(HoleCheckA9SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);
        void submitHoleCheckA8(HoleCheckA8SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);
        void submitHoleCheckA14(HoleCheckA14SectionA sectionA, ApprovalType approvalType, List<FileUploadDto> files);

        void clearApprovalForm();
    }


}
