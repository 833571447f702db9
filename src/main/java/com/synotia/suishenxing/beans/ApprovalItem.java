/*
 * Holds one step of an approval flow as a mutable, serializable record: who handles it now and
 * next, when it was approved and with what remark and attachment, a numeric approval state, and
 * the current and next authority codes. Each field is reached only through its plain getter and
 * setter, with no checks or derived values, so callers fill it field by field. Being Serializable
 * lets it, and the subclass that extends it, travel through Java serialization such as Intent
 * extras.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class ApprovalItem implements Serializable {

	private String mApproverId;// String 是 当前处理人id
	private String mApproverName;// String 是 当前处理人姓名
	private String mNextApproverId;// String 是 下一流程处理人id(当前节点为完成的时候，节点此字段为空)
	private String mNextApproverName;// String 是 下一流程处理人姓名(当前节点为完成的时候，节点此字段为空)
	private String mApprovalTime;// String 是 审批时间(已进行审批且同意节才有值，否则此字段需要为空
	private String mRemark;// String 是 审批备注
	private String mFile;// String 是 附件
	/**
	 * Has no comment of its own and stays 0 until set, including after either constructor.
	 */
	private int approvedState;
	private String mAuthorityCode;//当前权限节点，0初始发起人，1 权限节点1，以此类推n
	private String mNextAuthorityCode;//下一权限节点

	public String getApproverId() {
		return mApproverId;
	}
	public void setApproverId(String mApproverId) {
		this.mApproverId = mApproverId;
	}
	public String getApproverName() {
		return mApproverName;
	}
	public void setApproverName(String mApproverName) {
		this.mApproverName = mApproverName;
	}
	public String getNextApproverId() {
		return mNextApproverId;
	}
	public void setNextApproverId(String mNextApproverId) {
		this.mNextApproverId = mNextApproverId;
	}
	public String getNextApproverName() {
		return mNextApproverName;
	}
	public void setNextApproverName(String mNextApproverName) {
		this.mNextApproverName = mNextApproverName;
	}
	public String getApprovalTime() {
		return mApprovalTime;
	}
	public void setApprovalTime(String mApprovalTime) {
		this.mApprovalTime = mApprovalTime;
	}
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}
	public String getFile() {
		return mFile;
	}
	public void setFile(String mFile) {
		this.mFile = mFile;
	}
	
	public ApprovalItem() {
		super();
	}
	/**
	 * Sets only name, time, remark and file; both ids and both authority codes stay null, and
	 * approvedState stays 0.
	 */
	public ApprovalItem(String mApproverName, String mApprovalTime, String mRemark, String mFile) {
		super();
		this.mApproverName = mApproverName;
		this.mApprovalTime = mApprovalTime;
		this.mRemark = mRemark;
		this.mFile = mFile;
	}
	public int getApprovedState() {
		return approvedState;
	}
	public void setApprovedState(int approvedState) {
		this.approvedState = approvedState;
	}

	public String getAuthorityCode() {
		return mAuthorityCode;
	}

	public void setAuthorityCode(String mAuthorityCode) {
		this.mAuthorityCode = mAuthorityCode;
	}

	public String getNextAuthorityCode() {
		return mNextAuthorityCode;
	}

	public void setNextAuthorityCode(String mNextAuthorityCode) {
		this.mNextAuthorityCode = mNextAuthorityCode;
	}
}
