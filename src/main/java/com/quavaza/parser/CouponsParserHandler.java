/*
 * Turns coupon XML into Coupon objects. parseObject treats the whole document as one coupon and
 * also fills a ShopInfo attached to it, including map coordinates. parseList builds one Coupon per
 * couponitem element and records the response status, message and total page count wherever those
 * tags appear. Both walk the pull parser until END_DOCUMENT; on any exception they pass it to
 * AQUtility.report and return what was built so far.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Coupon;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CouponsParserHandler extends BaseParserHandler<Coupon> {

	private final static String ROOT_TAG = "couponitem";
	/**
	 * Page count that parseList reads from the PAGE_COUNT tag. It stays 0 until then, so
	 * getTotalPage is meaningful only after parseList has run.
	 */
	private int totalPage;
	
	public int getTotalPage() {
		return totalPage;
	}

	public CouponsParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public Coupon parseObject() {
		// No item wrapper is expected here. Each tag this method matches, anywhere in the
		// document, writes into this one coupon or its shop, so a repeated tag keeps its last
		// value.
		Coupon coupon = new Coupon();
		ShopInfo shop = new ShopInfo();
		coupon.setShop(shop);
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Both id and coupon_id set the coupon id, so whichever appears later in the
					// document wins.
					if (tagName.equalsIgnoreCase("id")) {
						coupon.setCouponId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_name")) {
						coupon.setCouponName(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("brand_id") || tagName.equalsIgnoreCase("series_id") || tagName.equalsIgnoreCase("model_id")) {
					// 不处理
					} else if (tagName.equalsIgnoreCase("coupon_amount")) {
						coupon.setCouponPrice(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("cost_price")) {
						coupon.setOriginalPrice(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("pay_count")) {
						coupon.setPayCount(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_pic")) {
						coupon.setCouponLogo(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_des")) {
						coupon.setCouponDesc(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_summary")) {
						coupon.setCouponSummary(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("shop_id")) {
						shop.setShopId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("shop_name")) {
						shop.setShopName(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("shop_address")) {
						shop.setShopAddress(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("is_use")) {
						coupon.setIsUsed(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("is_pay")) {
						coupon.setIsPay(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("membercoupon_id")) {
						coupon.setMemberCouponId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_id")) {
						coupon.setCouponId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_type")) {
						coupon.setCouponType(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("mobile")) {
						// ignore
					} else if (tagName.equalsIgnoreCase("end_time")) {
						coupon.setEndTime(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("coupon_code")) {
						coupon.setCouponCode(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("start_time")) {
						coupon.setStartTime(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("state_str")) {
						coupon.setCouponServerStatus(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("shop_maps")) {
						// shop_maps holds longitude, then latitude, separated by a comma. For
						// example, "121.5,31.2" gives longitude 121.5 and latitude 31.2. With any
						// other number of parts the coordinates stay unset, but the raw text is
						// still stored.
						String maps = safeNextText(xpp);
						if (StringUtils.isNotEmpty(maps)) {
							String[] positions = maps.split(",");
							if (positions.length == 2) {
								// A part that is not a number throws here, which ends the whole
								// parse before setShopMaps runs and skips all remaining tags.
								shop.setLongitude(Double.valueOf(positions[0]));
								shop.setLatitude(Double.valueOf(positions[1]));
							}
						}
						shop.setShopMaps(maps);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return coupon;
	}

	@Override
	public List<Coupon> parseList() {
		List<Coupon> couponList = new ArrayList<Coupon>();
		Coupon coupon = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// status, desc and the page count are read at any depth, inside or outside a
					// coupon item, and are passed to the base class's status and message setters.
					if (tagName.equalsIgnoreCase("status")) {
						setStatus(safeNextText(xpp));
					}
					if (tagName.equalsIgnoreCase("desc")) {
						setMessage(safeNextText(xpp));
					}
					if (tagName.equalsIgnoreCase(PAGE_COUNT)) {
						// Non-numeric page-count text makes Integer.valueOf throw, which ends the
						// loop; only the coupons already closed are returned.
						totalPage = Integer.valueOf(safeNextText(xpp));
					}
					// This opening match is case-sensitive, unlike the case-insensitive closing
					// match at END_TAG.
					if (ROOT_TAG.equals(tagName)) {
						coupon = new Coupon();
					} else if (coupon != null) {
						if (tagName.equalsIgnoreCase("id")) {
							coupon.setCouponId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("coupon_name")) {
							coupon.setCouponName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("coupon_amount")) {
							coupon.setCouponPrice(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("cost_price")) {
							coupon.setOriginalPrice(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("pay_count")) {
							coupon.setPayCount(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("coupon_logo")) {
							coupon.setCouponLogo(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("coupon_type")) {
							coupon.setCouponType(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("coupon_code")) {
							coupon.setCouponCode(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("is_use")) {
							coupon.setIsUsed(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("is_pay")) {
							coupon.setIsPay(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("end_time")) {
							coupon.setEndTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("start_time")) {
							coupon.setStartTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("membercoupon_id")) {
							coupon.setMemberCouponId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("state_str")) {
							coupon.setCouponServerStatus(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("distance")) {
							coupon.setDistance(safeNextText(xpp));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// A coupon is kept only once its couponitem closes. An item cut off by an
					// exception or by the end of the document is dropped.
					if (tagName.equalsIgnoreCase(ROOT_TAG) && coupon != null) {
						couponList.add(coupon);
						coupon = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return couponList;
	}

}
