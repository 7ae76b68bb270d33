/*
 * Holds an app version code and a download address as plain strings. appCode is not parsed here,
 * so comparing versions numerically needs conversion outside this class.
 */
package com.quavaza.model;

public class Version {
private String appCode;//版本号
private String appDownloadUrl;//下载地址
public String getAppCode() {
	return appCode;
}
public void setAppCode(String appCode) {
	this.appCode = appCode;
}
public String getAppDownloadUrl() {
	return appDownloadUrl;
}
public void setAppDownloadUrl(String appDownloadUrl) {
	this.appDownloadUrl = appDownloadUrl;
}


@Override
public String toString() {
	return "Version [appCode=" + appCode + ", appDownloadUrl=" + appDownloadUrl + "]";
}
}
