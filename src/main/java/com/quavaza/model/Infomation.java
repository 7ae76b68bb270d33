/*
 * Plain bean for an information item: an id, a title, a description and a brand logo string, each
 * with a getter and setter. Unlike the other model classes here it does not implement
 * Serializable, so it cannot be passed where a Serializable is required.
 */
package com.quavaza.model;

public class Infomation {

	private String infomationId;

	private String infomationTitle;

	private String infomationDes;

	private String brandLogo;

	public String getInfomationId() {
		return infomationId;
	}

	public void setInfomationId(String infomationId) {
		this.infomationId = infomationId;
	}

	public String getInfomationTitle() {
		return infomationTitle;
	}

	public void setInfomationTitle(String infomationTitle) {
		this.infomationTitle = infomationTitle;
	}

	public String getInfomationDes() {
		return infomationDes;
	}

	public void setInfomationDes(String infomationDes) {
		this.infomationDes = infomationDes;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	@Override
	public String toString() {
		return "Infomation [infomationId=" + infomationId
				+ ", infomationTitle=" + infomationTitle + ", infomationDes="
				+ infomationDes + ", brandLogo=" + brandLogo + "]";
	}

}
