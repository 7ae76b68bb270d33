/*
 * Plain bean for one car model: its id and name, plus the id of the series it belongs to.
 */
package com.quavaza.model;

public class CarType {
	private String typeId;//车型ID
	private String typeName;//车型名字
	private String seriesId;//车系ID

	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
}
