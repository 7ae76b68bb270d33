/*
 * Turns a pull-parser stream of repeated item elements into a list of AccidentBrand objects, each
 * taking its id from fsid and its name from fs_name. Parsing starts at whatever event the parser
 * is on and runs to END_DOCUMENT. A finished call therefore leaves the parser there, and calling
 * parseList again returns an empty list.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.AccidentBrand;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 事故宝车型列表
 * 
 */
public class AccidentBrandParserHandler extends
		BaseParserHandler<AccidentBrand> {

	/**
	 * Element name, compared ignoring case, that opens and closes one brand record.
	 */
	private static final String ROOT_TAG = "item";

	public AccidentBrandParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<AccidentBrand> parseList() {
		List<AccidentBrand> accidentBrandList = new ArrayList<AccidentBrand>();
		AccidentBrand accidentBrand = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A new item start replaces any unfinished brand. Field tags before the first
					// item, or after one closes, are skipped while the current brand is null.
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						accidentBrand = new AccidentBrand();
					} else if (accidentBrand != null) {
						if (tagName.equalsIgnoreCase("fsid")) {
							accidentBrand.setId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("fs_name")) {
							accidentBrand.setName(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)
							&& accidentBrand != null) {
						accidentBrandList.add(accidentBrand);
						accidentBrand = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return accidentBrandList;
	}

	@Override
	public AccidentBrand parseObject() {
		throw new UnsupportedOperationException(
				"AccidentBrandParserHandler 不支持获取对象");
	}

}
