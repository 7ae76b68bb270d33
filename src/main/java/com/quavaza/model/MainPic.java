/*
 * Bean for one home-page carousel image: where the picture is, and a type code with a target id
 * that together name the item the picture points to.
 */
package com.quavaza.model;

/**
 * 首页轮播图
 */
public class MainPic {
	private String pic;//图片地址，不带 http://
	private int type;//1、2 优惠券，3 商家，4 资讯，5 网页
	private String id;//目标ID，type 为 5 时是网址

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "MainPic [pic=" + pic + ", type=" + type + ", id=" + id + "]";
	}
}
