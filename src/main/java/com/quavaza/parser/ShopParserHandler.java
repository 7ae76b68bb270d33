/*
 * Turns XML pull-parser events into shop models. parseList builds one ShopInfo per "item" element
 * and records the page count as it goes. parseObject builds a single detailed ShopInfo, attaching
 * its last comment, a cash coupon, a tuan coupon and its timesale entries. Both methods run from
 * the parser's current event to END_DOCUMENT using the inherited xpp, and read element text
 * through safeNextText. On any exception they report it through AQUtility.report and return what
 * was built so far, so callers never see a thrown parse error.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Comment;
import com.quavaza.model.Coupon;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 门店相关数据解析器
 */
public class ShopParserHandler extends BaseParserHandler<ShopInfo> {

    private static final String ROOT_TAG = "item";
    /**
     * Written only by parseList when it meets the page-count tag, so it stays 0 until then. After
     * a run it holds the value from that run, or the one before if the tag was missing.
     */
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }

    public ShopParserHandler(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * 解析门店列表数据
     *
     * @return 门店列表
     */
    @Override
    public List<ShopInfo> parseList() {
        List<ShopInfo> shopList = new ArrayList<ShopInfo>();
        ShopInfo shop = null;
        try {
            // Parsing starts from whatever event the parser is on now, so the caller must have set
            // the input first. Each pass of the loop then moves on with next().
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // For events that are not tags, such as text, getName returns null. That is
                // harmless only because tagName is used in the START_TAG and END_TAG cases alone.
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase(PAGE_COUNT)) {
                            // This check is outside the item chain, so it runs inside or outside
                            // an item. Non-numeric text makes Integer.valueOf throw, which ends
                            // the whole loop, and only shops already closed are returned.
                            totalPage = Integer.valueOf(safeNextText(xpp));
                        }
                        // A new item start replaces any shop still open, so an item left unclosed
                        // is dropped.
                        if (tagName.equalsIgnoreCase(ROOT_TAG)) {
                            shop = new ShopInfo();
                        } else if (shop != null) {
                            if (tagName.equalsIgnoreCase("shop_name")) {
                                shop.setShopName(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("show_title")) {
                                shop.setShowTitle(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("shop_id")) {
                                shop.setShopId(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("shop_address")) {
                                shop.setShopAddress(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("shop_phone")) {
                                shop.setShopPhone(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("area")) {
                                // The value is expected as "longitude,latitude". For example
                                // "116.4,39.9" gives longitude 116.4 and latitude 39.9.
                                String area = safeNextText(xpp);
                                shop.setArea(area);
                                if (StringUtils.isNotEmpty(area)) {
                                    String[] areas = area.split(",");
                                    // Any value that does not split into exactly two parts keeps
                                    // only the raw string, and both coordinates stay unset. A part
                                    // that is not a number makes Double.valueOf throw and aborts
                                    // the parse.
                                    if (areas.length == 2) {
                                        shop.setLongitude(Double.valueOf(areas[0]));
                                        shop.setLatitude(Double.valueOf(areas[1]));
                                    }
                                }
                            } else if (tagName.equalsIgnoreCase("logo")) {
                                shop.setLogo(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("region")) {
                                shop.setRegion(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("comment_number")) {
                                shop.setCommentNumber(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("product_sale")) {
                                shop.setProductSale(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("workhours_sale")) {
                                shop.setWorkhoursSale(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("comment_rate")) {
                                shop.setCommentRate(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("distance")) {
                                shop.setDistance(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("have_coupon1")) {
                                // Only the exact text "1" sets the flag; any other text leaves the
                                // flag at its default instead of clearing it.
                                if ("1".equals(safeNextText(xpp))) {
                                    shop.setHasCoupon(true);
                                }
                            } else if (tagName.equalsIgnoreCase("have_coupon2")) {
                                if ("1".equals(safeNextText(xpp))) {
                                    shop.setHasTuan(true);
                                }
                            } else if (tagName.equalsIgnoreCase("shop_class")) {
                                // Unlike the coupon flags, this sets the flag both ways, so a
                                // later shop_class in the same item overrides an earlier one.
                                if (ShopInfo.FOURS_FLAG.equals(safeNextText(xpp))) {
                                    shop.setIs4S(true);
                                } else {
                                    shop.setIs4S(false);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A shop joins the list only when its item closes, so an item cut off by
                        // the end of the document is lost.
                        if (tagName.equalsIgnoreCase(ROOT_TAG) && shop != null) {
                            shopList.add(shop);
                            shop = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // The error ends parsing early, but the shops collected before it are still returned.
            AQUtility.report(e);
        }
        return shopList;
    }

    /**
     * 解析门店信息数据
     *
     * @return 门店信息
     */
    @Override
    public ShopInfo parseObject() {
        // The sub-objects are created and attached before parsing. The comment, coupon and
        // timesale branches fill objects the shop already owns, and the result has non-null
        // sub-objects even when their tags never appear.
        ShopInfo shop = new ShopInfo();
        Comment comment = new Comment();
        Coupon cashCoupon = new Coupon();
        Coupon tuanCoupon = new Coupon();
        shop.setLastComment(comment);
        shop.setQuan(cashCoupon);
        shop.setTuan(tuanCoupon);
        List<ShopInfo.Timesale> timesaleList = new ArrayList<ShopInfo.Timesale>();
        shop.setTimeSaleList(timesaleList);

        // Non-null only between a timesale start tag and its end tag. This is how the nested
        // fields below know which entry they belong to.
        ShopInfo.Timesale timesale = null;
        try {
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("timesale")) {
                            timesale = new ShopInfo.Timesale();
                        } else if (timesale != null) {
                            if (tagName.equalsIgnoreCase("timesale_id")) {
                                timesale.setTimesaleId(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("week")) {
                                timesale.setWeek(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("begin_time")) {
                                timesale.setBeginTime(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("end_time")) {
                                timesale.setEndTime(safeNextText(xpp));
                            } else if (tagName.equalsIgnoreCase("product_sale")) {
                                // Discount text that is not a number makes Double.valueOf throw.
                                // Parsing then stops, and the shop is returned with the earlier
                                // timesale entries only.
                                timesale.setPartDiscount(Double.valueOf(safeNextText(xpp)));
                            } else if (tagName.equalsIgnoreCase("workhours_sale")) {
                                timesale.setWorkingHoursDiscount(Double.valueOf(safeNextText(xpp)));
                            } else if (tagName.equalsIgnoreCase("timesaleversion_id")) {
                                timesale.setTimesaleversionId(safeNextText(xpp));
                            }
                        }

                        // This is not an else branch of the timesale chain, so every start tag (but a
                        // timesale's product_sale) is also tried against the shop fields. This response uses "shopid" and
                        // "shop_maps" where the list uses "shop_id" and "area".
                        if (tagName.equalsIgnoreCase("shop_name")) {
                            shop.setShopName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("shopid")) {
                            shop.setShopId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("shop_address")) {
                            shop.setShopAddress(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("shop_account")) {
                            shop.setShopAccount(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("distance")) {
                            shop.setDistance(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("product_sale") && timesale == null) {
                            shop.setProductSale(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon_count1")) {
                            shop.setCouponCount(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon_count2")) {
                            shop.setTuanCount(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("shop_maps")) {
                            String area = safeNextText(xpp);
                            shop.setArea(area);
                            if (StringUtils.isNotEmpty(area)) {
                                String[] areas = area.split(",");
                                if (areas.length == 2) {
                                    shop.setLongitude(Double.valueOf(areas[0]));
                                    shop.setLatitude(Double.valueOf(areas[1]));
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("logo")) {
                            shop.setLogo(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("comment_number")) {
                            shop.setCommentNumber(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("comment_rate")) {
                            shop.setCommentRate(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("lastcomment")) {
                            // container tag; its children are handled below
                        } else if (tagName.equalsIgnoreCase("comment_id")) {
                            // Comment and coupon tags are matched wherever they sit, not only
                            // under lastcomment. A repeated tag overwrites the earlier value.
                            comment.setCommentId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon1_id")) {
                            cashCoupon.setCouponId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon1_name")) {
                            cashCoupon.setCouponName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon2_id")) {
                            tuanCoupon.setCouponId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("coupon2_name")) {
                            tuanCoupon.setCouponName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("user_name")) {
                            comment.setUserName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("comment")) {
                            comment.setComment(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("comment_type")) {
                            comment.setCommentType(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("shop_class")) {
                            if (ShopInfo.FOURS_FLAG.equals(safeNextText(xpp))) {
                                shop.setIs4S(true);
                            } else {
                                shop.setIs4S(false);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A timesale is added only when its element closes. Clearing the reference
                        // stops the tags that follow from writing into it.
                        if (tagName.equalsIgnoreCase("timesale") && timesale != null) {
                            timesaleList.add(timesale);
                            timesale = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            return shop;
        } catch (Exception e) {
            // The shop is still returned after an error, holding the fields set before the
            // failure.
            AQUtility.report(e);
        }
        return shop;
    }

}
