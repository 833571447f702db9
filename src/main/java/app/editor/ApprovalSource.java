/*
 * Lets an implementer hand out and replace its approval table.
 */
package app.editor;

import com.synotia.suishenxing.beans.wf.ApprovalTable;

public interface ApprovalSource<T> {

    ApprovalTable getApprovalTable();

    void setApprovalTable(ApprovalTable v);
}
