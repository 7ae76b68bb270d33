/*
 * Builds a list of recommended apps from a pull parser. Each appitem element yields one
 * RecommendApp with its name, logo, description and url, which is added to the list once its
 * closing tag is seen.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.RecommendApp;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：RecommendAppParserHandler
 */
public class RecommendAppParserHandler extends BaseParserHandler<RecommendApp> {

	private static final String ROOT_TAG = "appitem";

	public RecommendAppParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<RecommendApp> parseList() {
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		RecommendApp rapp = null;
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String tagName = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// A new appitem start discards any entry not yet closed. The field tags
						// below apply only while an entry is open.
						if (tagName.equalsIgnoreCase(ROOT_TAG)) {
							rapp = new RecommendApp();
						} else if (rapp != null) {
							if (tagName.equalsIgnoreCase("appname")) {
								rapp.setAppName(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("applogo")) {
								rapp.setAppLogo(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("appdes")) {
								rapp.setAppdes(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("url")) {
								rapp.setUrl(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Adding the entry on the end tag and then clearing it keeps later stray
						// tags from changing an entry already in the list.
						if (tagName.equalsIgnoreCase(ROOT_TAG) && rapp != null) {
							list.add(rapp);
							rapp = null;
						}
						break;
				}
			}
			return list;
		} catch (Exception e) {
			// On failure the error is reported, and the apps finished before it are returned.
			AQUtility.report(e);
		}
		return list;
	}

	@Override
	public RecommendApp parseObject() {
		return null;
	}
}
