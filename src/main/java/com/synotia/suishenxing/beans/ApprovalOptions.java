/*
 * Serializable holder of approvers and their unit code, for the current step and for the next
 * step.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

public class ApprovalOptions implements Serializable {

	// 审批用户ID
	public List<KeyValue> mApprovers;
	// 审批用户所属单位
	public String mAuthorityCode;
	// 下一步的审批用户
	public List<KeyValue> mNextApprovers;
	// 下一步的审批用户所属单位
	public String mNextAuthorityCode;
}
