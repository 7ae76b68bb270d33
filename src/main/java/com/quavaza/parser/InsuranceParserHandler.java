/*
 * Maps insurance XML onto Insurance objects through the base class templates. parseResultList and
 * parseResult pass this handler as the ParseXml callback, and its parse method copies each
 * recognised tag's text into the matching field. parseObject and parseList return null, so callers
 * go through the result methods.
 */
package com.quavaza.parser;

import com.quavaza.model.Insurance;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class InsuranceParserHandler extends BaseParserHandler<Insurance> implements BaseParserHandler.ParseXml<Insurance> {

	private final static String ROOT_TAG = "item";

	public InsuranceParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public Insurance parseObject() {
		return null;
	}

	@Override
	public List<Insurance> parseList() {
		return null;
	}

	public ResultList<Insurance> parseResultList() {
		return parseResultListTemplate(ROOT_TAG, Insurance.class, this);
	}

	public Result<Insurance> parseResult() {
		return parseResultTemplate(Insurance.class, this);
	}

	/**
	 * Unknown tags are ignored. loss_price and shop_count are converted with Integer.valueOf and
	 * create_time with Long.valueOf, so "1500" becomes 1500. Empty or non-numeric text throws
	 * NumberFormatException out of parse, because nothing here catches it.
	 */
	@Override
	public void parse(Insurance insurance, String tagName) {
		if(tagName.equalsIgnoreCase("insurance_id")){
			insurance.setInsurance_id(safeNextText(xpp));
		} else if(tagName.equalsIgnoreCase("insurance_name")){
			insurance.setInsurance_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("user_name")) {
			insurance.setUser_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("user_phone")) {
			insurance.setUser_phone(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("fs_name")) {
			insurance.setFs_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("loss_price")) {
			insurance.setLoss_price(Integer.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("des")) {
			insurance.setDes(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("create_time")) {
			insurance.setCreate_time(Long.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("insurance_status")) {
			insurance.setInsurance_status(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("insurance_img")) {
			insurance.setInsurance_img(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_count")) {
			insurance.setShop_count(Integer.valueOf(safeNextText(xpp)));
		}
	}
}
