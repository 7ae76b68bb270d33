/*
 * Reads a points response from a pull parser into one MyPoint: status and desc text go to the
 * shared base handler, total_number goes onto the result, and each point_item element becomes a
 * QuavazaPoint that is appended to the point list on its closing tag.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.MyPoint;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：我的积分解析器
 */
public class MyPointParserHandler extends BaseParserHandler<MyPoint> {

	private static final String ROOT_TAG = "point_item";

	public MyPointParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<MyPoint> parseList() {
		// Only single-object parsing is offered here, so asking this handler for a list always
		// ends in an UnsupportedOperationException.
		throw new UnsupportedOperationException("MyPointParserHandler 不支持获取列表");
	}

	@Override
	public MyPoint parseObject() {
		MyPoint point = new MyPoint();
		List<MyPoint.QuavazaPoint> list = new ArrayList<MyPoint.QuavazaPoint>();
		MyPoint.QuavazaPoint xp = null;
		// The list is set on the result before any point is added to it.
		point.setPointList(list);
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String tagName = xpp.getName();
				printTagName(tagName);

				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagName.equalsIgnoreCase("status")) {
							setStatus(safeNextText(xpp));
						}
						if (tagName.equalsIgnoreCase("desc")) {
							setMessage(safeNextText(xpp));
						}
						if (tagName.equalsIgnoreCase("total_number")) {
							point.setTotalNumber(safeNextText(xpp));
						}
						// This is separate from the checks above. A point_item start opens a new
						// entry, and id, point_number and memo are read only while one is open, so
						// those tags outside an item are skipped.
						if (tagName.equalsIgnoreCase(ROOT_TAG)) {
							xp = new MyPoint.QuavazaPoint();
						} else if (xp != null) {
							if (tagName.equalsIgnoreCase("id")) {
								xp.setOrderId(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("point_number")) {
								xp.setPointNumber(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("memo")) {
								xp.setMemo(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equalsIgnoreCase(ROOT_TAG) && xp != null) {
							list.add(xp);
							xp = null;
						}
						break;
				}
			}
			return point;
		} catch (Exception e) {
			// On any parse error the exception is reported and the points gathered so far are
			// returned; an item that is still open is dropped.
			AQUtility.report(e);
		}
		return point;
	}
}
