/*
 * Parses a list of car series from a pull parser, one Series per series_item element, with
 * series_id, word, series_name and brand_id copied from its child tags.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Series;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 汽车车系XML解析
 * 
 */
public class SeriesParserHandler extends BaseParserHandler<Series> {

	private static final String ROOT_TAG = "series_item";

	public SeriesParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Series> parseList() {
		List<Series> list = new ArrayList<Series>();
		Series series = null;
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String tagName = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Each series_item start opens a fresh Series, and any unclosed one is
						// dropped. Child tags are read only while one is open.
						if (tagName.equalsIgnoreCase(ROOT_TAG)) {
							series = new Series();
						} else if (series != null) {
							if (tagName.equalsIgnoreCase("series_id")) {
								series.setSeriesId(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("word")) {
								series.setWord(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("series_name")) {
								series.setSeriesName(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("brand_id")) {
								series.setBrandId(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// The Series joins the list only on its matching end tag, and then it is
						// cleared so later tags cannot reach it.
						if (tagName.equalsIgnoreCase(ROOT_TAG) && series != null) {
							list.add(series);
							series = null;
						}
						break;
				}
			}
			return list;
		} catch (Exception e) {
			// Parse errors are reported, and the series completed before the error are still
			// returned.
			AQUtility.report(e);
		}
		return list;
	}

	@Override
	public Series parseObject() {
		return null;
	}
}
