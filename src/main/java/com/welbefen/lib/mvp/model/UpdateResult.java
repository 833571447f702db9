/*
 * Serializable shape of the update server's reply: a message, a numeric code and the update info.
 * It has public fields plus getters and setters. UpdateModel copies the three values into a
 * BaseResult and accepts CODE_SUCCESS as a success code.
 */
package com.welbefen.lib.mvp.model;

import java.io.Serializable;

public class UpdateResult implements Serializable {

	public static final int CODE_SUCCESS = 1000;
	public static final int CODE_WARNING = 1001;
	public static final int CODE_ERROR = 1002;

	public String msg;
	public int code;
	public UpdateInfo updateInfo;

	@Override
	public String toString() {
		return "UpdateResult [msg=" + msg + ", code=" + code + ", updateInfo=" + updateInfo + "]";
	}

	public UpdateResult() {
	}

	public UpdateResult(String msg, int code, UpdateInfo updateInfo) {
		this.msg = msg;
		this.code = code;
		this.updateInfo = updateInfo;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	

}
