/*
 * Lists the comments for one shop, identified by the SHOP_ID extra, in a pull-to-refresh list. The
 * request carries shop_id and is given to initNoRefreshListView together with the adapter before
 * it is first sent. onResponse clears the list on REFRESH_LIST and appends on FETCH_LIST, and
 * every update ends the refresh indicator.
 */
package com.quavaza;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.CommentListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

	private CommentListAdapter commentAdapter;
	private List<Comment> commentList = new ArrayList<Comment>();
	private PullToRefreshListView commentListView;
	private APIRequest request;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		showProgressSpinner();
		initBackBtn();
		shopId = getIntent().getStringExtra("SHOP_ID");
		request = new APIRequest("/appandroid/getcomment_byshopid");
		request.setParam("shop_id", shopId);

		// 初始化ListView
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		// The adapter is bound to the inner ListView returned by getRefreshableView, not to the
		// pull-to-refresh wrapper.
		commentAdapter = new CommentListAdapter(getSelf(), commentListView.getRefreshableView(), getAq());
		initNoRefreshListView(commentListView, request, commentAdapter);

		// 发送请求
		refreshListView(request);
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		List<Comment> parseList = agent.getCommentList();
		switch (requestCode) {
		// REFRESH_LIST replaces the list. FETCH_LIST appends to it, and other codes change nothing.
		case REFRESH_LIST:
			commentList.clear();
			updateListView(parseList);
			break;
		case FETCH_LIST:
			updateListView(parseList);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新ListView
	 * 
	 * @param parseList
	 */
	private void updateListView(List<Comment> parseList) {
		commentList.addAll(parseList);
		commentAdapter.setDataList(commentList);
		// Marks the refresh as done after each update. Without this call the list's refresh
		// indicator would keep showing.
		commentListView.onRefreshComplete();
	}

}
