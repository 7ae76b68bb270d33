/*
 * Supplies the per-tag step for insurance-day results. parseResultList and parseResult hand this
 * handler, as the ParseXml callback, to the base class templates, which call parse so it can copy
 * insurance_days into the InsuranceDays object. parseObject and parseList return null.
 */
package com.quavaza.parser;

import com.quavaza.model.InsuranceDays;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class InsuranceDaysParserHandler extends BaseParserHandler<InsuranceDays> implements BaseParserHandler.ParseXml<InsuranceDays> {

	private final static String ROOT_TAG = "item";

	public InsuranceDaysParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public InsuranceDays parseObject() {
		return null;
	}

	@Override
	public List<InsuranceDays> parseList() {
		return null;
	}

	public ResultList<InsuranceDays> parseResultList() {
		return parseResultListTemplate(ROOT_TAG, InsuranceDays.class, this);
	}

	public Result<InsuranceDays> parseResult() {
		return parseResultTemplate(InsuranceDays.class, this);
	}

	@Override
	public void parse(InsuranceDays insuranceDays, String tagName) {
		if (tagName.equalsIgnoreCase("insurance_days")) {
			insuranceDays.setInsurance_days(safeNextText(xpp));
		} 
	}

}
