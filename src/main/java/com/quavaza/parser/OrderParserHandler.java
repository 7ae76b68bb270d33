/*
 * Turns order XML from a pull parser into Order models. parseList collects one Order per
 * order_item element and also stores status and desc through the base handler. parseObject fills
 * one Order from a detail response, including its service items and its shop coordinates. Both
 * walk the events once, from the parser's current position to the end of the document. On an
 * exception they report it and return what was built so far.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Order;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 订单相关的Xml解析器
 * 
 */
public class OrderParserHandler extends BaseParserHandler<Order> {

	private static final String ROOT_TAG = "order_item";
	/**
	 * Marks each service item element inside an order detail.
	 */
	private static final String SERVICE_ITEM_TAG = "serviceitem";

	public OrderParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Order> parseList() {
		List<Order> orderList = new ArrayList<Order>();
		Order order = null;
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				// getName gives no name for text events, but the name is only dereferenced in the
				// tag cases below.
				String tagName = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:

						if (tagName.equalsIgnoreCase("status")) {
							setStatus(safeNextText(xpp));
						}
						if (tagName.equalsIgnoreCase("desc")) {
							setMessage(safeNextText(xpp));

						}
						// A new order_item start replaces any entry still open. Field tags count
						// only while an order is open, so fields outside an item are ignored.
						if (tagName.equalsIgnoreCase(ROOT_TAG)) {
							order = new Order();
						} else if (order != null) {
							if (tagName.equalsIgnoreCase("id")) {
								order.setOrderId(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_id")) {
								order.setOrderNumber(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_type")) {
								order.setOrderType(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("create_time")) {
								order.setCreateTime(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_time")) {
								order.setOrderTime(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("iscomment")) {
								order.setIsComment(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_state")) {
								order.setOrderState(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_state_str")) {
								order.setOrderStateStr(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("complain_state")) {
								order.setComplainState(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("product_sale")) {
								order.setProductDiscount(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("workhours_sale")) {
								order.setWorkhourDiscount(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("shop_id")) {
								order.setShopId(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("shop_name")) {
								order.setShopName(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("shop_address")) {
								order.setShopAddress(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("logo")) {
								order.setShopPic(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("order_count")) {
								order.setOrderCount(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Closing the item commits the entry and then clears it, so tags between
						// items are not written onto the previous order.
						if (tagName.equalsIgnoreCase(ROOT_TAG) && order != null) {
							orderList.add(order);
							order = null;
						}
						break;
				}
			}
			return orderList;
		} catch (Exception e) {
			// Orders completed before the failure are kept, and the one in progress is lost.
			AQUtility.report(e);
		}
		return orderList;
	}

	@Override
	public Order parseObject() {
		// There is no item wrapper here, unlike in parseList. Every matching tag anywhere in the
		// document writes onto this one Order, so a later tag of the same name overwrites an
		// earlier one.
		Order order = new Order();
		List<Order.ServiceItem> siList = new ArrayList<Order.ServiceItem>();
		// The service item list is set on the order before any item is added to it.
		order.setServiceItemList(siList);
		Order.ServiceItem si = null;
		try {
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String tagName = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagName.equalsIgnoreCase("id")) {
							order.setOrderId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_id")) {
							order.setOrderNumber(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_type")) {
							order.setOrderType(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("create_time")) {
							order.setCreateTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_time")) {
							order.setOrderTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("iscomment")) {
							order.setIsComment(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_state")) {
							order.setOrderState(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_state_str")) {
							order.setOrderStateStr(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("complain_state")) {
							order.setComplainState(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("product_sale")) {
							order.setProductDiscount(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("workhours_sale")) {
							order.setWorkhourDiscount(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_id")) {
							order.setShopId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_name")) {
							order.setShopName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("logo")) {
							order.setShopPic(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_count")) {
							order.setOrderCount(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_id")) {
							order.setShopId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_name")) {
							order.setShopName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_address")) {
							order.setShopAddress(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("total_price")) {
							order.setTotalPrice(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("iscomment")) {
							order.setIsComment(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_maps")) {
							// shop_maps is split into longitude then latitude at one comma. For
							// example, "116.4,39.9" gives longitude 116.4 and latitude 39.9. Empty
							// text, or any number of parts other than two, leaves both unset. A
							// part that is not a number throws NumberFormatException, which is
							// caught below.
							String maps = safeNextText(xpp);
							if (StringUtils.isNotEmpty(maps)) {
								String[] coordinate = maps.split(",");
								if (coordinate.length == 2) {
									order.setLongitude(Double.valueOf(coordinate[0]));
									order.setLatitude(Double.valueOf(coordinate[1]));
								}
							}
						}

						// This block runs after the order checks for the same tag, so its tag
						// names must stay out of the chain above, or safeNextText would be called
						// twice on one element. A serviceitem start opens a new item, and the "i"
						// and name tags fill it only while one is open.
						if (tagName.equalsIgnoreCase(SERVICE_ITEM_TAG)) {
							si = new Order.ServiceItem();
						} else if (si != null) {
							if (tagName.equalsIgnoreCase("i")) {
								si.setItemNumber(safeNextText(xpp));
							} else if (tagName.equalsIgnoreCase("name")) {
								si.setItemName(safeNextText(xpp));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Each service item is appended when its element closes.
						if (tagName.equalsIgnoreCase(SERVICE_ITEM_TAG) && si != null) {
							siList.add(si);
							si = null;
						}
						break;
				}
			}
			return order;
		} catch (Exception e) {
			// After a failure the order is returned with whatever fields and service items were
			// read before it.
			AQUtility.report(e);
		}
		return order;
	}
}
