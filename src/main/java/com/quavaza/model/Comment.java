/*
 * Bean for one user comment on a shop, with the replies to it as a nested list of Reply beans.
 * shopId, orderId and userId have setters but no getters, so inside the class only toString reads
 * them. Reply follows the same pattern: replyId, operatorId, operatorType and updateTime can be
 * set, but only its toString reads them.
 */
package com.quavaza.model;

import java.util.List;

/**
 * 评论，带商家的回复
 */
public class Comment {
	private String commentId;//评论ID
	private String shopId;//商家ID
	private String orderId;//订单号
	private String userId;//uid
	private String userName;//用户名
	private String comment;//评论内容
	private String commentType;//评论类型
	private String createTime;//评论时间
	/**
	 * No list is created by default, so this stays null until setReplyList is called; check it
	 * before iterating.
	 */
	private List<Reply> replyList;//回复列表

	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public List<Reply> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}
	@Override
	public String toString() {
		// replyList prints through List.toString, which calls Reply.toString on each entry.
		return "Comment [commentId=" + commentId + ", shopId=" + shopId + ", orderId=" + orderId + ", userId="
				+ userId + ", userName=" + userName + ", comment=" + comment + ", commentType=" + commentType
				+ ", createTime=" + createTime + ", replyList=" + replyList + "]";
	}

	/**
	 * 评论的回复
	 */
	public static class Reply {
		private String replyId;//回复ID
		private String reply;//回复内容
		private String operatorId;//回复人ID
		private String operatorName;//回复人
		private String operatorType;//回复人类型
		private String createTime;//回复时间
		private String updateTime;//修改时间

		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}
		public String getReply() {
			return reply;
		}
		public void setReply(String reply) {
			this.reply = reply;
		}
		public void setOperatorId(String operatorId) {
			this.operatorId = operatorId;
		}
		public String getOperatorName() {
			return operatorName;
		}
		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}
		public void setOperatorType(String operatorType) {
			this.operatorType = operatorType;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
		@Override
		public String toString() {
			// This is the only code in the class that reads replyId, operatorId, operatorType and
			// updateTime.
			return "Reply [replyId=" + replyId + ", reply=" + reply + ", operatorId=" + operatorId
					+ ", operatorName=" + operatorName + ", operatorType=" + operatorType + ", createTime="
					+ createTime + ", updateTime=" + updateTime + "]";
		}
	}
}
