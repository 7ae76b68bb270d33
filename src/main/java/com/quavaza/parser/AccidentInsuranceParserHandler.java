/*
 * Builds a list of AccidentInsurance objects from repeated item elements. Only insurance_name is
 * read into each one, and every other child tag is ignored. The loop walks events from the
 * parser's current position to END_DOCUMENT, so a finished parse leaves nothing more to read.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.AccidentInsurance;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 事故宝保险列表
 * 
 */
public class AccidentInsuranceParserHandler extends
		BaseParserHandler<AccidentInsurance> {

	private static final String ROOT_TAG = "item";

	public AccidentInsuranceParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<AccidentInsurance> parseList() {
		List<AccidentInsurance> accidentInsuranceList = new ArrayList<AccidentInsurance>();
		AccidentInsurance accidentInsurance = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						accidentInsurance = new AccidentInsurance();
					} else if (accidentInsurance != null) {
						if (tagName.equalsIgnoreCase("insurance_name")) {
							accidentInsurance.setName(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG)
							&& accidentInsurance != null) {
						// An insurance is kept only when its closing item tag arrives. If an
						// exception stops the loop part-way, the record still open is dropped and
						// the list parsed so far is returned.
						accidentInsuranceList.add(accidentInsurance);
						accidentInsurance = null;
					}
					break;
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return accidentInsuranceList;
	}

	@Override
	public AccidentInsurance parseObject() {
		// parseObject always throws, so this handler is used only through parseList.
		throw new UnsupportedOperationException(
				"AccidentInsuranceParserHandler 不支持获取对象");
	}

}
