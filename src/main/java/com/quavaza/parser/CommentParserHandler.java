/*
 * Reads comment XML into Comment objects that each carry a list of Reply entries. parseObject
 * folds the whole document into one Comment, while parseList builds one Comment per item element
 * and collects the replyitem elements inside it. Both walk the pull parser event by event until
 * END_DOCUMENT and route each start tag by name to the current comment or reply. On any exception
 * they stop, pass it to AQUtility.report, and still return what was built.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Comment;
import com.quavaza.model.Comment.Reply;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommentParserHandler extends BaseParserHandler<Comment> {

	private final static String ROOT_TAG = "item";
	private final static String REPLY_TAG = "replyitem";
	/**
	 * Set once an item's own create_time has been read in parseList, so later create_time tags in
	 * that item go to replies only. It is cleared when the item closes, and as an instance field
	 * it carries over between calls on the same handler.
	 */
	private boolean hasParseCreateTime = false;

	public CommentParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public Comment parseObject() {
		// Treats the whole document as one comment: comment fields are taken wherever they appear
		// (a create_time only outside a reply item), so a later tag of the same name overwrites an
		// earlier one.
		Comment comment = new Comment();
		// Each reply is appended to this list, the one handed to setReplyList, as its replyitem
		// closes.
		List<Reply> replyList = new ArrayList<Comment.Reply>();
		comment.setReplyList(replyList);
		Reply reply = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A reply is open from the replyitem start tag until its end tag. While it is
					// open, reply field tags are routed here, and the reply == null check below
					// keeps its create_time away from the comment.
					if (tagName.equalsIgnoreCase(REPLY_TAG)) {
						reply = new Reply();
					} else if (reply != null) {
						if (tagName.equalsIgnoreCase("reply_id")) {
							reply.setReplyId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("reply")) {
							reply.setReply(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_id")) {
							reply.setOperatorId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_name")) {
							reply.setOperatorName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_type")) {
							reply.setOperatorType(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("create_time")) {
							reply.setCreateTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("update_time")) {
							reply.setUpdateTime(safeNextText(xpp));
						}
					}
					if (tagName.equalsIgnoreCase("comment_id")) {
						comment.setCommentId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("shop_id")) {
						comment.setShopId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("order_id")) {
						comment.setOrderId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("uid")) {
						comment.setUserId(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("user_name")) {
						comment.setUserName(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("comment")) {
						comment.setComment(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("comment_type")) {
						comment.setCommentType(safeNextText(xpp));
					} else if (tagName.equalsIgnoreCase("create_time") && reply == null) {
						comment.setCreateTime(safeNextText(xpp));
					}
					break;

				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(REPLY_TAG) && reply != null) {
						replyList.add(reply);
						reply = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return comment;
	}

	@Override
	public List<Comment> parseList() {
		List<Comment> commentList = new ArrayList<Comment>();
		Comment comment = null;
		List<Reply> replyList = null;
		Reply reply = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// An item starts a new Comment with its own empty reply list. This opening
					// match is case-sensitive, while the closing match at END_TAG ignores case.
					if (ROOT_TAG.equals(tagName)) {
						comment = new Comment();
						replyList = new ArrayList<Comment.Reply>();
						comment.setReplyList(replyList);
					} else if (comment != null) {
						if (tagName.equalsIgnoreCase("comment_id")) {
							comment.setCommentId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("shop_id")) {
							comment.setShopId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("order_id")) {
							comment.setOrderId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("uid")) {
							comment.setUserId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("user_name")) {
							comment.setUserName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("comment")) {
							comment.setComment(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("comment_type")) {
							comment.setCommentType(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("create_time") && !hasParseCreateTime) {
							comment.setCreateTime(safeNextText(xpp));
							hasParseCreateTime = true;
						}
					}
					// This check runs on every start tag, after the comment block, whether or not
					// the comment block matched.
					if (tagName.equalsIgnoreCase(REPLY_TAG)) {
						reply = new Reply();
					} else if (reply != null) {
						if (tagName.equalsIgnoreCase("reply_id")) {
							reply.setReplyId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("reply")) {
							reply.setReply(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_id")) {
							reply.setOperatorId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_name")) {
							reply.setOperatorName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("operator_type")) {
							reply.setOperatorType(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("create_time")) {
							reply.setCreateTime(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("update_time")) {
							reply.setUpdateTime(safeNextText(xpp));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// Clearing the flag here lets the next item's first create_time reach its own
					// comment.
					if (tagName.equalsIgnoreCase(ROOT_TAG) && comment != null) {
						hasParseCreateTime = false;
						commentList.add(comment);
						comment = null;
					}
					// The reply goes into the reply list of the comment currently being built.
					if (tagName.equalsIgnoreCase(REPLY_TAG) && reply != null) {
						replyList.add(reply);
						reply = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return commentList;
	}
}
