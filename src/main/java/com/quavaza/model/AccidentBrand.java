/*
 * Serializable holder for a chosen brand's id and name, so it can be put into an Intent or Bundle
 * as one extra.
 */
package com.quavaza.model;

import java.io.Serializable;

/**
 * 报案选择的 4S 品牌
 */
public class AccidentBrand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//fsid
	private String name;//fs_name

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
