/*
 * Plain bean for one recommended app: its name, logo, description and download address, each kept
 * as the string it was given, with no checks.
 */
package com.quavaza.model;

public class RecommendApp {
	private String appName;//应用名
	private String appLogo;//应用图标
	private String appdes;//应用描述
	private String url;//下载地址

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppLogo() {
		return appLogo;
	}
	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}
	public String getAppdes() {
		return appdes;
	}
	public void setAppdes(String appdes) {
		this.appdes = appdes;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
