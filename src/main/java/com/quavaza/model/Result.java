/*
 * Holds one response's status code, message and parsed payload t. isSuccess and isNolgin compare
 * the status with the success code and the not-logged-in code; a null status makes both return
 * false. parseXmlStr builds a pull parser over an XML string and hands it to APIAgent. If the
 * parser can't take the input, it reports the error through AQUtility and returns null.
 */
package com.quavaza.model;

import android.util.Xml;

import com.androidquery.util.AQUtility;
import com.quavaza.commons.APIAgent;
import com.quavaza.parser.BaseParserHandler;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * /App/ 接口的返回结果：status、desc 和解析出的对象
 */
public class Result<T> {
	/** 成功状态 */
	private static final String SUCCESS = "0";
	private String status;//状态
	private String desc;//返回消息
	private T t;

	/**
	 * 解析 /App/insert_insurance 返回的 XML 字符串，与其他 /App/ 接口同样经 APIAgent 解析。
	 * 无法读入时返回 null。
	 */
	public static Result<Insurance> parseXmlStr(String xml) {
		XmlPullParser xpp = Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			AQUtility.report(e);
			return null;
		}
		return APIAgent.getInstance(xpp).getInsurance();
	}

	/** status 为 "1"：未登录 */
	public boolean isNolgin() {
		return BaseParserHandler.NO_LOGIN.equals(status);
	}

	/** status 为 "0"：成功 */
	public boolean isSuccess() {
		return SUCCESS.equals(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public T getT() {
		return t;
	}
	public void setT(T t) {
		this.t = t;
	}
}
