/*
 * Parses article XML into Infomation objects for paged lists. parseList creates one object per
 * item element, fills its id, title, description and brand logo from child tags, and adds it when
 * the item closes. It also captures the total page count wherever the PAGE_COUNT tag appears. On
 * any exception it reports through AQUtility.report and returns the items finished so far.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Infomation;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class InfomationParserHandler extends BaseParserHandler<Infomation> {

	private final static String ROOT_TAG = "item";
	/**
	 * Set by parseList; it remains 0 when the page-count tag is absent.
	 */
	private int totalPage;

	public int getTotalPage() {
		return totalPage;
	}

	public InfomationParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public Infomation parseObject() {
		return null;
	}

	@Override
	public List<Infomation> parseList() {
		List<Infomation> infomationList = new ArrayList<Infomation>();
		Infomation infomation = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase(PAGE_COUNT)) {
						// This is checked before the item test, so a page count nested inside an
						// item is still taken. Non-numeric text throws and ends the loop.
						totalPage = Integer.valueOf(safeNextText(xpp));
					}
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						infomation = new Infomation();
					} else if (infomation != null) {
						if (tagName.equalsIgnoreCase("article_id")) {
							infomation.setInfomationId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("article_title")) {
							infomation.setInfomationTitle(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("article_des")) {
							infomation.setInfomationDes(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("brand_logo")) {
							infomation.setBrandLogo(safeNextText(xpp));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && infomation != null) {
						infomationList.add(infomation);
						infomation = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return infomationList;
	}

}
