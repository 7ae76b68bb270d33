/*
 * Reads a price list from a pull parser. A Price is created at each item start tag, filled from
 * its service_id, allprice, aftersaveprice and saveprice children, and appended when the item
 * closes.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Price;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：价格解析
 */
public class PriceParserHandler extends BaseParserHandler<Price> {

	/**
	 * Because the element name is a generic one, any element called item, at any depth, starts a
	 * new Price.
	 */
	private static final String ROOT_TAG = "item";

	public PriceParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Price> parseList() {
		List<Price> list = new ArrayList<Price>();
		Price price = null;
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String tagName = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Child tags are read only while a Price is open, so matching tags outside
						// an item are skipped.
						if (tagName.equalsIgnoreCase(ROOT_TAG)) {
							price = new Price();
						} else if (price != null) {
							if (tagName.equalsIgnoreCase("service_id")) {
								price.setServiceId(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("allprice")) {
								price.setOriginalPrice(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("aftersaveprice")) {
								price.setAftersaveprice(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("saveprice")) {
								price.setSaveprice(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equalsIgnoreCase(ROOT_TAG) && price != null) {
							list.add(price);
							price = null;
						}
						break;
				}
			}
			return list;
		} catch (Exception e) {
			// A parse error is reported, and the prices completed so far are returned.
			AQUtility.report(e);
		}
		return list;
	}

	@Override
	public Price parseObject() {
		return null;
	}
}
