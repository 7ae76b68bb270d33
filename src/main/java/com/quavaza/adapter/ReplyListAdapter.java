/*
 * Renders comment replies in item_reply rows: operator name, reply text and a creation time
 * converted by DateTimeUtils.parseApiTime. Rows are recycled through a ViewHolder stored in each
 * view's tag, so the three TextViews are looked up only when a row is first inflated.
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
import com.quavaza.utils.ELog;

public class ReplyListAdapter extends BaseListAdapter<Comment.Reply> {
	private AQuery aq;
	private Context mContext;

	public ReplyListAdapter(Context context, AbsListView listView, AQuery aq) {
		super(context);
		this.aq = aq;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_reply, null);
			holder = new ViewHolder();
			holder.replyName = (TextView) convertView
					.findViewById(R.id.reply_name);
			holder.replyContent = (TextView) convertView.findViewById(R.id.reply);
			holder.replyCreateTime = (TextView) convertView.findViewById(R.id.reply_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Comment.Reply reply = getItem(position);
		// Logs the reply every time its row is bound, recycled binds included; a null item fails
		// here before any text is set.
		ELog.d(reply.toString());
		holder.replyName.setText(reply.getOperatorName());
		holder.replyContent.setText(reply.getReply());
		
		// The raw API time string goes through parseApiTime before display instead of being shown
		// as received.
		holder.replyCreateTime.setText(DateTimeUtils.parseApiTime(reply.getCreateTime()));

		return convertView;
	}

	class ViewHolder {
		TextView replyName;
		TextView replyContent;
		TextView replyCreateTime;
	}

}
