/*
 * Collects Area records from repeated item elements, mapping id to the area id, parent_id to the
 * city id and region_name to the area name. A finished parse leaves the parser at END_DOCUMENT.
 * parseObject returns null, so the list is the only result.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Area;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 地区信息列表
 * 
 */
public class AreaParserHandler extends BaseParserHandler<Area> {

	private static final String ROOT_TAG = "item";

	public AreaParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Area> parseList() {
		List<Area> areaList = new ArrayList<Area>();
		Area area = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						// A nested or repeated item start replaces the area being built, so only
						// the area open at a closing item tag is added.
						area = new Area();
					} else if (area != null) {
						if (tagName.equalsIgnoreCase("id")) {
							area.setAreaId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("parent_id")) {
							area.setCityId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("region_name")) {
							area.setAreaName(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && area != null) {
						areaList.add(area);
						area = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return areaList;
	}

	@Override
	public Area parseObject() {
		return null;
	}
}
