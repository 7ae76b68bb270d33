/*
 * Shows, adds, updates and replies to the comment on one order. The IS_COMMENT extra picks the
 * mode: "1" fetches the existing comment and shows it read-only with a reply box, and "0" enables
 * the rating buttons and an add button. Every request goes through sendRequest with a request
 * code, and onResponse dispatches on that code. The fetched comment is kept in the comment field,
 * which the reply and update handlers read. A successful reply fetches the comment again, while a
 * successful add or update closes the screen.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavaza.adapter.ReplyListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Comment;
import com.quavaza.model.Status;
import com.quavaza.utils.ELog;

import java.util.List;

public class CommentActivity extends BaseActivity {
	/**
	 * Request codes that tell onResponse which of the four calls a response belongs to.
	 */
	private static final int GET_COMMENT = 1;
	private static final int ADD_COMMENT = 2;
	private static final int UPDATE_COMMENT = 3;
	private static final int REPLY_COMMENT = 4;
	
	ReplyListAdapter replyAdapter;
	ListView replayListView;
	
	TextView commentBtn,replyBtn;
	EditText commentContent,replyContent;
	View commentContentLayout,replyContentLayout;
	String isComment,orderId,shopId;
	/**
	 * Holds "1" to "3" to match the checked radio button. The default "1" matches rb1 being
	 * checked in onCreate.
	 */
	String commentType = "1";
	RadioButton rb1,rb2,rb3;
	RadioGroup rg;
	APIRequest getCommentRequest,addCommentRequest,updateCommentRequest,replyCommentRequest;
	Comment comment= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initBackBtn();
		rg=(RadioGroup) findViewById(R.id.rg);
		rb1=(RadioButton) findViewById(R.id.r_b_1);
		rb2=(RadioButton) findViewById(R.id.r_b_2);
		rb3=(RadioButton) findViewById(R.id.r_b_3);
		// rb1 is checked before the change listener is attached below, so this first check does
		// not pass through the listener. commentType is already "1".
		rb1.setChecked(true);
		// All three ratings start disabled, and only the chosen mode or the fetched comment's type
		// enables them again.
		rb1.setEnabled(false);
		rb2.setEnabled(false);
		rb3.setEnabled(false);
		getCommentRequest = APIRequest.withUserToken("/appandroid/getcomment");
		addCommentRequest = APIRequest.withUserToken("/appandroid/add_comment");
		updateCommentRequest = APIRequest.withUserToken("/appandroid/update_comment");
		replyCommentRequest = APIRequest.withUserToken("/appandroid/reply_comment");
		commentBtn = (TextView) findViewById(R.id.comment_btn);
		replyBtn = (TextView) findViewById(R.id.reply_btn);
		commentContent = (EditText) findViewById(R.id.comment_content);
		replyContent = (EditText) findViewById(R.id.reply_content);
		commentContentLayout = findViewById(R.id.comment_content_layout);
		replyContentLayout = findViewById(R.id.reply_content_layout);
		isComment = getIntent().getStringExtra("IS_COMMENT");
		orderId = getIntent().getStringExtra("ORDER_ID");
		shopId = getIntent().getStringExtra("SHOP_ID");
		replayListView=(ListView)findViewById(R.id.reply_list);
		replyAdapter = new ReplyListAdapter(getSelf(), replayListView,getAq());
		replayListView.setAdapter(replyAdapter);
		replyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showProgressSpinner();
				replyCommentRequest.setParam("content",
						getTextValue(replyContent));
				// comment_id comes from the comment stored by the GET_COMMENT response, so a reply
				// needs that fetch to have finished.
				replyCommentRequest.setParam("comment_id",
						comment.getCommentId());
				sendRequest(replyCommentRequest, REPLY_COMMENT);
			}
		});
		// Existing-comment mode: fetch it, show both the comment and reply areas, and keep the
		// comment text read-only.
		if (isComment.equals("1")) {
			showProgressSpinner();
			getCommentRequest.setParam("order_id", orderId);
			sendRequest(getCommentRequest, GET_COMMENT);
			commentContentLayout.setVisibility(View.VISIBLE);
			replyContentLayout.setVisibility(View.VISIBLE);
			commentContent.setEnabled(false);
		}
		// Add mode enables the ratings and shows only the comment area. Any value other than "1"
		// or "0" runs neither branch.
		if(isComment.equals("0")){
			rb1.setEnabled(true);
			rb2.setEnabled(true);
			rb3.setEnabled(true);
			commentBtn.setText("添加评论");
			commentBtn.setVisibility(View.VISIBLE);
			commentContentLayout.setVisibility(View.VISIBLE);
			replyContentLayout.setVisibility(View.GONE);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					addCommentRequest.setParam("order_id", orderId);
					addCommentRequest.setParam("shop_id", shopId);
					addCommentRequest.setParam("content", getTextValue(commentContent));
					// Sends whichever rating is selected in the radio group when the button is
					// tapped.
					addCommentRequest.setParam("comment_type",commentType);
					showProgressSpinner();
					sendRequest(addCommentRequest,ADD_COMMENT);
				}
			});
		
		}
		
		rg.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								 // A checked ID other than these three leaves commentType
								 // unchanged.
								 if(checkedId==R.id.r_b_1){
						            commentType="1";
						          }
						          if(checkedId==R.id.r_b_2){
						            commentType="2";
						          }
						          if(checkedId==R.id.r_b_3){
						            commentType="3";
						          }
							}
						});
	}

	
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		if(requestCode==GET_COMMENT){
			comment = agent.getComment();
			ELog.d("查看评论:"+comment.toString());
			ELog.d("回复数量:"+comment.getReplyList().size());
			if(!comment.getReplyList().isEmpty()){
				List<Comment.Reply> rList = comment.getReplyList();
				for(Comment.Reply rr:rList){
					ELog.d(rr.toString());
				}
			}
			// The adapter gets the reply list, and then the list view is resized from its
			// children.
			replyAdapter.setDataList(comment.getReplyList());
			setListViewHeightBasedOnChildren(replayListView);
			// Checks the radio button that matches the stored type. A type outside "1" to "3"
			// leaves the check from onCreate as it is.
			if(comment.getCommentType().equals("1")){
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
			}
			if(comment.getCommentType().equals("2")){
				rb1.setChecked(false);
				rb2.setChecked(true);
				rb3.setChecked(false);
			}
			if(comment.getCommentType().equals("3")){
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(true);
			}
			ELog.d("评论信息:"+comment.getComment());
			commentContent.setText(comment.getComment());
			commentContent.setEnabled(false);
			// For types "2" and "3" only rb1 is enabled, so the one possible change is to type
			// "1". The update request sends only the comment id and the type, not the text.
			if(comment.getCommentType().equals("2")||comment.getCommentType().equals("3")){
				commentBtn.setVisibility(View.VISIBLE);
				commentBtn.setText("修改评论");
				rb1.setEnabled(true);
				rb2.setEnabled(false);
				rb3.setEnabled(false);
				commentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						updateCommentRequest.setParam("comment_id",comment.getCommentId());
						updateCommentRequest.setParam("comment_type",commentType);
						sendRequest(updateCommentRequest,UPDATE_COMMENT);
					}
				});
			}else{
				// For any other type there is no edit button and rb2 and rb3 are disabled. rb1
				// keeps whatever enabled state it already had.
				commentBtn.setVisibility(View.GONE);
				
				rb2.setEnabled(false);
				rb3.setEnabled(false);
			}
		}
		if(requestCode==UPDATE_COMMENT||requestCode==ADD_COMMENT){
			Status s=agent.getStatus();
			ELog.d(s.toString());
			toast(s.getDesc());
			// Status "0" closes the screen. Otherwise the screen stays open after the toast so the
			// user can try again.
			if("0".equals(s.getStatus())){
				finish();
			}
		}
		if(requestCode==REPLY_COMMENT){
			Status s=agent.getStatus();
			ELog.d(s.toString());
			toast(s.getDesc());
			if("0".equals(s.getStatus())){
				// Clears the reply box and fetches the comment again, which reruns the whole
				// GET_COMMENT branch so the new reply appears in the list.
				replyContent.setText("");
				showProgressSpinner();
				getCommentRequest.setParam("order_id", orderId);
				sendRequest(getCommentRequest, GET_COMMENT);
			}
		}
	}

}
