/*
 * Serializable holder for one insurance company's name, so it can be passed as one extra.
 */
package com.quavaza.model;

import java.io.Serializable;

/**
 * 保险公司
 */
public class AccidentInsurance implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;//保险公司名称

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
