package com.quavaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: keeps the list shown and the inflater for the rows, subclasses only
 * write getView. Callers keep one list, clear or extend it and pass the same object again, so
 * both setters replace the list (never append) and notify the list view at once.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;

	private List<T> dataList;

	public BaseListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	protected LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Null when the position is outside the list, so callers can skip it.
	 */
	@Override
	public T getItem(int position) {
		if (dataList == null || position < 0 || position >= dataList.size()) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(List<T> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	public void setDataListAndRefresh(List<T> list) {
		setDataList(list);
	}
}
