/*
 * Maps shop bidding XML onto ShopBidding objects through the base handler's templates.
 * parseResultList and parseResult pass the model class and this handler, whose parse method sets
 * one field for a given child tag name by reading that element's text. Text fields are stored as
 * read, and numeric fields are converted with the wrapper valueOf methods.
 */
package com.quavaza.parser;

import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.model.ShopBidding;
import com.quavaza.utils.StringUtils;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ShopBiddingParserHandler extends
		BaseParserHandler<ShopBidding> implements
		BaseParserHandler.ParseXml<ShopBidding> {

	private static final String ROOT_TAG = "item";
	public ShopBiddingParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	public ResultList<ShopBidding> parseResultList() {
		// item is the element name that marks each bidding in a result list.
		return parseResultListTemplate(ROOT_TAG,ShopBidding.class,this);
	}

	public Result<ShopBidding> parseResult() {
		return parseResultTemplate(ShopBidding.class,this);
	}

	@Override
	public List<ShopBidding> parseList() {
		return null;
	}

	@Override
	public ShopBidding parseObject() {
		return null;
	}

	/**
	 * Tags not listed here are left untouched. create_time, scooter, lon, lat and distance are
	 * converted without a guard, so empty or non-numeric text throws NumberFormatException out of
	 * this method. rebate is skipped when blank and comment_rate when empty, but non-numeric text
	 * in either still throws.
	 */
	@Override
	public void parse(ShopBidding obj, String tagName) {
		if (tagName.equalsIgnoreCase("shopbidding_id")) {
			obj.setShopbidding_id(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_id")) {
			obj.setShop_id(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("create_time")) {
			obj.setCreate_time(Long.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("bid_status")) {
			obj.setBid_status(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_name")) {
			obj.setShop_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("shop_logo")) {
			obj.setShop_logo(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("servicing_time")) {
			obj.setServicing_time(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("scooter")) {
			obj.setScooter(Short.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("rebate")) {
			String rebate = safeNextText(xpp);
			if (StringUtils.isNotBlank(rebate)) {
				obj.setRebate(Integer.valueOf(rebate));
			}
		} else if (tagName.equalsIgnoreCase("remark")) {
			obj.setRemark(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("lon")) {
			// Here lon and lat come as separate tags, unlike the comma-joined shop_maps value read
			// for an order detail.
			obj.setLon(Double.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("lat")) {
			obj.setLat(Double.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("distance")) {
			obj.setDistance(Double.valueOf(safeNextText(xpp)));
		} else if (tagName.equalsIgnoreCase("shop_address")) {
			obj.setShop_address(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("comment_rate")) {
			String comment_rate = safeNextText(xpp);
			if (StringUtils.isNotEmpty(comment_rate)) {
				obj.setComment_rate(Integer.valueOf(comment_rate));
			}
		} else if (tagName.equalsIgnoreCase("user_name")) {
			obj.setUser_name(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("user_phone")) {
			obj.setUser_phone(safeNextText(xpp));
		}
		
	}
}
