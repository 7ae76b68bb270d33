/*
 * Feeds literal XML responses through APIAgent, as the screens do, and checks the model objects
 * built from them. agent() wraps each string in an Android pull parser and hands it to
 * APIAgent.getInstance, so each check runs the same parsing path as a server reply. Status 0 reads
 * as success and status 1 as not logged in, and paged lists take their page count from p_count and
 * one object per item element.
 */
package com.quavaza.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import com.quavaza.model.AccidentOrder;
import com.quavaza.model.Comment;
import com.quavaza.model.Insurance;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.model.ShopInfo;
import com.quavaza.model.Status;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The response shapes the handlers read, fed through APIAgent as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class APIAgentTest {

	/**
	 * A new parser and agent for every response string, so no parsing state passes from one check
	 * to the next.
	 */
	private static APIAgent agent(String xml) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xml));
		return APIAgent.getInstance(xpp);
	}

	@Test
	public void parsesStatusPagedListAndAppResults() throws Exception {
		Status status = agent("<root><status>0</status><desc>保存成功</desc></root>").getStatus();
		assertEquals("0", status.getStatus());
		assertEquals("保存成功", status.getDesc());

		// The first shop's area holds longitude then latitude, so 121.47,31.23 gives a latitude of
		// 31.23; the second shop has no area and a sale of 无, and is still listed.
		APIAgent shops = agent("<root><p_count>4</p_count><item><shop_id>7</shop_id><shop_name>浦东4S店</shop_name>"
				+ "<area>121.47,31.23</area><workhours_sale>0.8</workhours_sale></item>"
				+ "<item><shop_id>8</shop_id><shop_name>静安店</shop_name><workhours_sale>无</workhours_sale></item></root>");
		List<ShopInfo> list = shops.getShopList();
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getShopId());
		assertEquals(31.23, list.get(0).getLatitude(), 1e-9);
		// The total page count is the p_count of 4, not the 2 items sent.
		assertEquals(4, shops.getTotalPage());

		// A single result carries its fields at the root beside status and desc; status 0 makes it
		// a success and not a missing login.
		Result<Insurance> result = agent("<root><status>0</status><desc>ok</desc><insurance_id>5</insurance_id>"
				+ "<loss_price>1500</loss_price></root>").getInsurance();
		assertTrue(result.isSuccess());
		assertFalse(result.isNolgin());
		assertEquals("5", result.getT().getInsurance_id());

		// With status 1 the list is still read: the result says not logged in, yet p_count 3 and
		// both items are kept.
		ResultList<Insurance> page = agent("<root><status>1</status><desc>请先登录</desc><p_count>3</p_count>"
				+ "<item><insurance_id>5</insurance_id></item><item><insurance_id>6</insurance_id></item></root>")
				.getInsuranceResultList();
		assertTrue(page.getResult().isNolgin());
		assertEquals("请先登录", page.getResult().getDesc());
		assertEquals(3, page.getP_count());
		assertEquals(2, page.getDataList().size());
		assertEquals("6", page.getDataList().get(1).getInsurance_id());

		// The static parseXmlStr reads a bare status reply without an agent.
		assertTrue(Result.parseXmlStr("<root><status>0</status><desc>报案成功</desc></root>").isSuccess());
	}

	@Test
	public void notLoggedInListEndsInNoLoginException() throws Exception {
		try {
			// For the car list, status 1 throws NoLoginException with desc as its message, where
			// the insurance list above returned its result instead.
			agent("<root><status>1</status><desc>请先登录</desc></root>").getMyCarList();
			fail("a list whose status says not logged in must throw");
		} catch (NoLoginException e) {
			assertEquals("请先登录", e.getMessage());
		}
		assertEquals(1, agent("<root><status>0</status><car_item><u_c_id>77</u_c_id><s_pro>沪</s_pro></car_item></root>")
				.getMyCarList().size());
	}

	@Test
	public void aCommentKeepsItsTimeBesideItsRepliesAndAnEmptyNumberKeepsTheOrdersAfterIt() throws Exception {
		// create_time appears both on the comment and inside a replyitem; each keeps its own,
		// giving 1380000000 for the comment and 1380000100 for its first reply, and the second
		// reply, with no time, still counts.
		Comment comment = agent("<root><comment_id>3</comment_id><create_time>1380000000</create_time><replyitem><reply_id>1</reply_id>"
				+ "<reply>谢谢</reply><create_time>1380000100</create_time></replyitem><replyitem><reply_id>2</reply_id></replyitem></root>")
				.getComment();
		assertEquals("1380000000", comment.getCreateTime());
		assertEquals(2, comment.getReplyList().size());
		assertEquals("1380000100", comment.getReplyList().get(0).getCreateTime());

		// The first order's empty loss_price and tostore_time do not stop the list: both orders
		// are read, and the second's loss_price becomes the number 800.
		ResultList<AccidentOrder> orders = agent("<root><status>0</status><item><id>601</id><loss_price></loss_price><tostore_time></tostore_time>"
				+ "</item><item><id>602</id><loss_price>800</loss_price></item></root>").getAccidentOrderResultList();
		assertEquals(2, orders.getDataList().size());
		assertEquals(800, orders.getDataList().get(1).getLoss_price());
	}
}
