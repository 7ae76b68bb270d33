/*
 * Holds the pull parser shared by the XML handlers, a status and message that subclasses may fill
 * while reading, and a text reader that does not throw. For handlers implementing ParseXml, two
 * template methods run the whole parse: parseResultTemplate fills one object from the entire
 * document, and parseResultListTemplate builds one object per root element while also collecting
 * page count, status and desc. Each begins at the parser's current event and runs to END_DOCUMENT.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.utils.ELog;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseParserHandler<T> implements IParserHandler<T> {
	
	/** 未登录状态 */
	public static final String NO_LOGIN = "1";

	/** 页码 */
	public static final String PAGE_COUNT = "p_count";

	/** XmlPullParser */
	protected XmlPullParser xpp;
	/** 解析状态 */
	private String status;
	/** 解析返回的消息 */
	private String message;

	/** 构造方法 */
	public BaseParserHandler(XmlPullParser xpp) {
		this.xpp = xpp;
	}

	/**
	 * nextText returns the current start tag's text and usually leaves the parser on the matching
	 * end tag; nextTag moves it there otherwise, so the callers' loops can call next() and step
	 * past the field. On an exception it reports the error and returns "", or the text already
	 * read if only nextTag failed.
	 */
	protected String safeNextText(XmlPullParser parser) {
		String result = "";
		try {
			result = parser.nextText();
			if (parser.getEventType() != XmlPullParser.END_TAG) {
				parser.nextTag();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return result;
	}

	/** 返回消息 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 登录状态 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** 打印 tag name */
	protected void printTagName(String tagName) {
		if (tagName != null) {
			ELog.d(tagName);
		}
	}

	/** 打印 tag name 和 value */
	protected void printTagNameAndValue(String tagName) {
		if (tagName != null) {
			ELog.d("tag:" + tagName + ",value:" + this.safeNextText(xpp));
		}
	}

	// ======
	// Custom Methods
	// ======

	/** 是否已登录 */
	public boolean isLogin() {
		// Only the exact status "1" counts as logged out; a null status or any other value counts
		// as logged in.
		return !NO_LOGIN.equals(this.status);
	}

	/**
	 * 解析对象的模板方法
	 */
	public Result<T> parseResultTemplate(Class<T> clazz, ParseXml<T> parse) {
		Result<T> result = new Result<T>();
		T t = null;
		try {
			// If creating the instance fails, the catch leaves t null and the result carries no
			// object.
			t = clazz.newInstance();
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 如果 status 字段存在，则必须用status字段判断
					if (tagName.equalsIgnoreCase("status")) {
						result.setStatus(safeNextText(xpp));
					}
					// 如果 desc 字段存在，则必须用 desc 字段判断
					if (tagName.equalsIgnoreCase("desc")) {
						result.setDesc(safeNextText(xpp));
					}
					parse.parse(t, tagName);
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		result.setT(t);
		return result;
	}

	/**
	 * 返回结果集解析的模板方法
	 */
	public ResultList<T> parseResultListTemplate(String rootTag,
			Class<T> clazz, ParseXml<T> parse) {
		ResultList<T> resultList = new ResultList<T>();
		List<T> list = new ArrayList<T>();
		try {
			T t = null;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 总页数
					if (tagName.equalsIgnoreCase(PAGE_COUNT)) {
						// An empty or non-numeric p_count makes Integer.valueOf throw. The catch
						// then stops the walk, and only the items already added are kept.
						resultList.setP_count(Integer.valueOf(safeNextText(xpp)));
					}
					// 如果 status 字段存在，则必须用status字段判断
					if (tagName.equalsIgnoreCase("status")) {
						resultList.getResult().setStatus(safeNextText(xpp));
					}
					// 如果 desc 字段存在，则必须用 desc 字段判断
					if (tagName.equalsIgnoreCase("desc")) {
						resultList.getResult().setDesc(safeNextText(xpp));
					}
					if (rootTag.equals(tagName)) {
						t = clazz.newInstance();
					} else if (t != null) {
						parse.parse(t, tagName);
					}
					break;

				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(rootTag) && list != null) {
						list.add(t);
						t = null;
					}
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		resultList.setDataList(list);
		return resultList;
	}

	// ======
	// Interface
	// ======
	
	public static interface ParseXml<T> {

		void parse(T t, String tagName);

	}

}
