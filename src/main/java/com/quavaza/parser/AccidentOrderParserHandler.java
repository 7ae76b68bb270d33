/*
 * Parses accident orders through the shared templates in BaseParserHandler. parseResultList
 * collects one AccidentOrder per item element, together with status, desc and page count.
 * parseResult fills a single order from the whole document. Both templates call back into parse
 * for each start tag, and parse maps that tag to one setter, keeping text fields as they are and
 * converting numeric ones. parseList and parseObject return null, so callers must go through the
 * two result methods.
 */
package com.quavaza.parser;

import com.quavaza.model.AccidentOrder;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.utils.StringUtils;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 事故宝订单列表
 * 
 */
public class AccidentOrderParserHandler extends BaseParserHandler<AccidentOrder>
		implements BaseParserHandler.ParseXml<AccidentOrder> {

	private static final String ROOT_TAG = "item";

	public AccidentOrderParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	public ResultList<AccidentOrder> parseResultList() {
		// Passes itself as the ParseXml callback, so parse receives only the start tags inside an
		// item, never the item tag itself.
		return parseResultListTemplate(ROOT_TAG, AccidentOrder.class, this);
	}

	public Result<AccidentOrder> parseResult() {
		// Here every start tag in the document reaches parse, including status and desc after the
		// template has read them; no branch below matches those names.
		return parseResultTemplate(AccidentOrder.class, this);
	}

	public List<AccidentOrder> parseList() {
		return null;
	}

	public AccidentOrder parseObject() {
		return null;
	}

	/** The text of a numeric field, "0" when it is empty. */
	private String numberText() {
		// safeNextText yields "" when a read fails, so numberText turns a failed read into "0"
		// too. For example, an empty rebate element becomes rebate 0.
		String text = safeNextText(xpp);
		return StringUtils.isNotBlank(text) ? text : "0";
	}

	@Override
	public void parse(AccidentOrder t, String tagName) {
		// Each matched branch consumes the element's text and leaves the parser on its end tag.
		// Tags not listed are left unread, and their text is passed over by the template's later
		// next() calls.
		if (tagName.equalsIgnoreCase("order_id")) {
			t.setOrder_id(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("id")) {
			t.setId(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("user_name")) {
			t.setUser_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("user_phone")) {
			t.setUser_phone(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("licenseplate")) {
			t.setLicenseplate(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("fs_name")) {
			t.setFs_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("loss_price")) {
			// Numeric fields go through valueOf, an empty one as 0. Non-numeric text throws
			// NumberFormatException, which the template catches, so parsing ends at that tag.
			t.setLoss_price(Integer.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("des")) {
			t.setDes(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("create_time")) {
			t.setCreate_time(Long.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("order_status")) {
			t.setOrder_status(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("insurance_img")) {
			t.setInsurance_img(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("insurance_name")) {
			t.setInsurance_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_name")) {
			t.setShop_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_logo")) {
			t.setShop_logo(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("insurance_create_time")) {
			t.setInsurance_create_time(Long.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("tostore_time")) {
			t.setTostore_time(Long.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("takecar_time")) {
			t.setTakecar_time(Long.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("servicing_time")) {
			t.setServicing_time(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("scooter")) {
			// A scooter value outside the short range, such as 40000, fails the same way as
			// non-numeric text.
			t.setScooter(Short.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("rebate")) {
			t.setRebate(Integer.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("remark")) {
			t.setRemark(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("lon")) {
			// Coordinates and distance accept decimal text such as 121.47; an empty element
			// becomes 0.0.
			t.setLon(Double.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("lat")) {
			t.setLat(Double.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("distance")) {
			t.setDistance(Double.valueOf(numberText()));
		} else if (tagName.equalsIgnoreCase("insurance_id")) {
			t.setInsurance_id(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_address")) {
			t.setShop_address(safeNextText(xpp));
		}
	}
}
