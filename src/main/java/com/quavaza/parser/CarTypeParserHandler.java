/*
 * Builds a list of CarType objects from model_item elements, taking model_id as the type id,
 * model_name as the type name and series_id as its series. The loop reads from the parser's
 * current event to END_DOCUMENT, so a finished parse leaves nothing more to read. parseObject
 * returns null.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.CarType;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 车型列表
 * 
 */
public class CarTypeParserHandler extends BaseParserHandler<CarType> {

	private static final String ROOT_TAG = "model_item";

	public CarTypeParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<CarType> parseList() {
		List<CarType> carTypeList = new ArrayList<CarType>();
		CarType carType = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tags before the first model_item, or after one closes, are skipped while
					// carType is null. A car type is kept only when its closing tag arrives.
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						carType = new CarType();
					} else if (carType != null) {
						if (tagName.equalsIgnoreCase("model_id")) {
							carType.setTypeId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("model_name")) {
							carType.setTypeName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("series_id")) {
							carType.setSeriesId(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && carType != null) {
						carTypeList.add(carType);
						carType = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return carTypeList;
	}

	@Override
	public CarType parseObject() {
		return null;
	}
}
