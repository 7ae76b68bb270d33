/*
 * Turns repeated brand_item elements into Brand objects holding brand_id, word and brand_name, and
 * ignores tags outside an item. The event loop runs from the parser's current position to
 * END_DOCUMENT. parseObject returns null, so parseList is the one entry point.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Brand;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 所有品牌的列表
 * 
 */
public class BrandParserHandler extends BaseParserHandler<Brand> {

	private static final String ROOT_TAG = "brand_item";

	public BrandParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Brand> parseList() {
		List<Brand> brandList = new ArrayList<Brand>();
		Brand brand = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						brand = new Brand();
					} else if (brand != null) {
						if (tagName.equalsIgnoreCase("brand_id")) {
							brand.setBrandId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("word")) {
							brand.setWord(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("brand_name")) {
							brand.setBrandName(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A brand is added only on its closing brand_item. If an exception stops the
					// loop first, that brand is lost while the earlier ones are still returned.
					if (tagName.equalsIgnoreCase(ROOT_TAG) && brand != null) {
						brandList.add(brand);
						brand = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return brandList;
	}

	@Override
	public Brand parseObject() {
		return null;
	}
}
