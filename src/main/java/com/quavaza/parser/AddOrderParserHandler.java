/*
 * Reads one AddOrder out of a flat document, with no item wrapper needed. Each recognised start
 * tag, at any depth in the stream, fills one string field. parseList always throws, so this
 * handler serves only parseObject.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.AddOrder;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AddOrderParserHandler extends BaseParserHandler<AddOrder> {

	public AddOrderParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<AddOrder> parseList() {
		throw new UnsupportedOperationException("AddOrderParserHandler 不支持获取列表");
	}

	@Override
	public AddOrder parseObject() {
		// The order is created before parsing, so a non-null object comes back even when the
		// stream is empty or a read fails; fields not yet reached stay unset. If a tag appears
		// twice, the last value wins.
		AddOrder addOrder = new AddOrder();
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("shop_name")) {
						addOrder.setShopName(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("min")) {
						addOrder.setMinOrderDay(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("max")) {
						addOrder.setMaxOrderDay(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("sale_check")) {
						addOrder.setOrderDay(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("begin_time")) {
						addOrder.setBeginTime(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("end_time")) {
						addOrder.setEndTime(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("product_sale")) {
						addOrder.setProductSale(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("workhours_sale")) {
						addOrder.setWorkHoursSale(safeNextText(xpp));
					}
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return addOrder;
	}

}
