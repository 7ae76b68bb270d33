/*
 * Paged list response. The status and message sit in a Result that is created up front, so
 * getResult is never null. Beside it are the data list and the page count.
 */
package com.quavaza.model;

import java.util.List;

/**
 * /App/ 列表接口的返回结果：status 和 desc 在 result 中
 */
public class ResultList<T> {
	private Result<T> result = new Result<T>();
	private List<T> dataList;
	private int p_count;//总页数，没有返回时为 0

	public Result<T> getResult() {
		return result;
	}
	public List<T> getDataList() {
		return dataList;
	}
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
	public int getP_count() {
		return p_count;
	}
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
}
