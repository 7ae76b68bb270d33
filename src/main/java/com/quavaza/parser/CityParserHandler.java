/*
 * Turns an XML list of item elements into City objects. parseList walks the pull parser from its
 * current event to the end of the document, starting a City on each item start tag, filling its id
 * and name from child tags, and appending it when the item closes.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.City;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CityParserHandler extends BaseParserHandler<City> {

	private final static String ROOT_TAG = "item";

	public CityParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public City parseObject() {
		return null;
	}

	@Override
	public List<City> parseList() {
		List<City> cityList = new ArrayList<City>();
		City city = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Child tags outside any item are ignored, because city stays null between
					// items.
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						city = new City();
					} else if (city != null) {
						if (tagName.equalsIgnoreCase("id")) {
							city.setCityId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("city_name")) {
							city.setCityName(safeNextText(xpp));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && city != null) {
						cityList.add(city);
						city = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return cityList;
	}

}
