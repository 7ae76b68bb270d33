/*
 * Builds a list of MainPic entries from item elements. parseList walks the pull parser to the end
 * of the document, starts an entry on each item tag, fills picture, type and id from child tags,
 * and adds the entry when the item closes. Errors go to AQUtility.report, and the entries finished
 * so far are returned.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.MainPic;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MainPicParserHandler extends BaseParserHandler<MainPic> {

	private final static String ROOT_TAG = "item";

	public MainPicParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public MainPic parseObject() {
		return null;
	}

	@Override
	public List<MainPic> parseList() {
		List<MainPic> mainPicList = new ArrayList<MainPic>();
		MainPic mainPic = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						mainPic = new MainPic();
					} else if (mainPic != null) {
						if (tagName.equalsIgnoreCase("pic")) {
							mainPic.setPic(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("type")) {
							// type is converted to an integer, so text such as "2" becomes 2.
							// Non-numeric text throws and ends the whole parse.
							mainPic.setType(Integer.valueOf(safeNextText(xpp)));
						} else if (tagName.equalsIgnoreCase("uid")) {
							mainPic.setId(safeNextText(xpp));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && mainPic != null) {
						mainPicList.add(mainPic);
						mainPic = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return mainPicList;
	}

}
