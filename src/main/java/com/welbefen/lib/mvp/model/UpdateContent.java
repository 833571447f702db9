/*
 * Serializable holder for one version's code, name and update text. It can be built in one call or
 * filled field by field through setters, and toString prints all three fields.
 */
package com.welbefen.lib.mvp.model;

import java.io.Serializable;

public class UpdateContent implements Serializable {

	int versionCode;
	String versionName;
	String updateContent;
	
	public UpdateContent(int versionCode, String versionName, String updateContent) {
		super();
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.updateContent = updateContent;
	}
	
	
	
	@Override
	public String toString() {
		return "UpdateContent [versionCode=" + versionCode + ", versionName=" + versionName + ", updateContent="
				+ updateContent + "]";
	}

	/**
	 * With the no-argument constructor, versionCode stays 0 and both strings stay null until the
	 * setters run.
	 */
	public UpdateContent() {
	}
	
	
	public String getUpdateContent() {
		return updateContent;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	
}
