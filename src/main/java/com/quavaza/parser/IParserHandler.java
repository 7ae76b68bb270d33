/*
 * Contract for parser handlers: build one object, or a list of them.
 */
package com.quavaza.parser;

import java.util.List;

public interface IParserHandler<T> {
	T parseObject();
	List<T> parseList();
	/**
	 * 指示请求结果消息内容
	 */
	String getMessage();
	/**
	 * 指示当前是否登录状态
	 */
	boolean isLogin();
}
