/*
 * Extends a single approval step with the data of a whole application: its entity id, title,
 * download file, applicant, approval type and the list of steps in items. Besides plain accessors,
 * it turns integer fields into display values. isFinish becomes a boolean, and mState picks a
 * status label and two drawable resources for a card, so a list can style an entry from the state
 * code alone.
 */
package com.synotia.suishenxing.beans;

import com.synotia.suishenxing.R;

import java.io.Serializable;
import java.util.List;

public class ApprovalTable extends  ApprovalItem implements Serializable {

	public String getFidldNO() {
		return mFidldNO;
	}
	public void setFidldNO(String mFidldNO) {
		this.mFidldNO = mFidldNO;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getDownloadFile() {
		return mDownloadFile;
	}
	public void setDownloadFile(String mDownloadFile) {
		this.mDownloadFile = mDownloadFile;
	}
	public String getmApplicantId() {
		return mApplicantId;
	}
	public void setmApplicantId(String mApplicantId) {
		this.mApplicantId = mApplicantId;
	}
	public String getApplicantName() {
		return mApplicantName;
	}
	public void setApplicantName(String mApplicantName) {
		this.mApplicantName = mApplicantName;
	}

	public ApprovalType getApprovalType() {
		return mApprovalType;
	}
	public void setApprovalType(ApprovalType mApprovalType) {
		this.mApprovalType = mApprovalType;
	}

	private String mFidldNO;//实体id，
	private String mTitle;// String 是 标题
	private String mDownloadFile;
	private String mApplicantId;// String 是 申请人id
	private String mApplicantName;// String 是 申请名字
	private ApprovalType mApprovalType;//所属审批类型
	public List<ApprovalItem> getItems() {
		return items;
	}
	public void setItems(List<ApprovalItem> items) {
		this.items = items;
	}
	private List<ApprovalItem> items;//审批步骤集合
	/**
	 * Only the exact value 1 makes isFinish() true; 0, 2 or any other number reads as not
	 * finished.
	 */
	private int isFinish; // int 是 是否完成审批，1完成
public boolean isFinish(){
		return isFinish==1;
	}
public int getFinish() {
	return isFinish;
}
public void setFinish(int isFinish) {
	this.isFinish = isFinish;
}
private int mState;//1已创建 2待审批 3审批中 4已完结
	public int getState() {
		return mState;
	}
	public void setState(int mState) {
		this.mState = mState;
	}

	/**
	 * Maps codes 1 to 4 to their labels; 0 and any value outside 1..4 keep the default label 未知
	 * (unknown).
	 */
	public String getStateStr() {
		String str="未知";
		switch (mState){
			case 0:
				break;
			case 1:
				str="已创建";
				break;
			case 2:
				str="待审批";
				break;
			case 3:
				str="审批中";
				break;
			case 4:
				str="已完结";
				break;
		}
		return str;
	}

	/**
	 * States 1 and 3 share background 1 and state 2 gets background 2; 4, 0 and every other value
	 * reach default and get background 3, so the initial assignment is always overwritten.
	 */
	public int  getStateBgResId(){
		int resId= R.drawable.card_bg_approval_1;
		switch (mState){
			case 1:
				resId=R.drawable.card_bg_approval_1;
				break;
			case 2:
				resId=R.drawable.card_bg_approval_2;
				break;
			case 3:
				resId=R.drawable.card_bg_approval_1;
				break;
			default:
				resId=R.drawable.card_bg_approval_3;
				break;
		}
		return resId;
	}

	/**
	 * Uses the same mapping as getStateBgResId for the corner tip: 1 and 3 give tip 1, 2 gives tip
	 * 2, anything else gives tip 3.
	 */
	public int getStateTipBgResId(){
		int resId= R.drawable.card_tip_right_bottom_1;
		switch (mState){
			case 1:
				resId=R.drawable.card_tip_right_bottom_1;
				break;
			case 2:
				resId=R.drawable.card_tip_right_bottom_2;
				break;
			case 3:
				resId=R.drawable.card_tip_right_bottom_1;
				break;
			default:
				resId=R.drawable.card_tip_right_bottom_3;
				break;
		}
		return resId;
	}

}
