/*
 * Fills comment rows with the author, the formatted time, the text and the shop's replies joined
 * into one block. Each row keeps its views in a ViewHolder stored in its tag, so a recycled row is
 * rebound without looking the views up again.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.model.Comment;
import com.quavaza.utils.DateTimeUtils;

/**
 * Comment rows of a shop: author, time, text and the shop's replies, one per line. The reply view
 * is hidden when there is none, so a recycled row shows no stale reply.
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {

	public CommentListAdapter(Context context, AbsListView listView, AQuery aq) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		holder.userName.setText(comment.getUserName());
		holder.commentTime.setText(DateTimeUtils.parseApiTime(comment.getCreateTime()));
		holder.comment.setText(comment.getComment());
		StringBuilder replies = new StringBuilder();
		// A newline goes in only between replies: two replies give "A回复：x", a newline, then
		// "B回复：y", with no trailing newline.
		for (Comment.Reply reply : comment.getReplyList()) {
			if (replies.length() > 0) {
				replies.append("\n");
			}
			replies.append(reply.getOperatorName()).append("回复：").append(reply.getReply());
		}
		holder.reply.setText(replies);
		// Visibility is set on every bind, because a recycled row may have shown another comment's
		// replies.
		holder.reply.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		TextView commentTime;
		TextView comment;
		TextView reply;
	}
}
