/*
 * Shows the user's accident orders, fetched from the "/App/my_bidorder" endpoint, in a
 * pull-to-refresh list and opens a detail screen when a row is tapped. A pull-down reloads page
 * one, and a pull-up asks for the page after mPage. The response callback decides whether to
 * replace or extend the shared accidentOrderList, and it advances mPage only when a later page is
 * appended. The hosting activity must be an AccidentActivity, because onCreate casts to it.
 */
package com.quavaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.AccidentActivity;
import com.quavaza.AccidentOrderDetailActivity;
import com.quavaza.BaseActivity;
import com.quavaza.R;
import com.quavaza.adapter.AccidentOrderListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.AccidentOrder;
import com.quavaza.model.ResultList;

import java.util.ArrayList;
import java.util.List;

public class AccidentOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private static final int FIRST_PAGE = 1;
	private PullToRefreshListView accidentOrderListView;
	/**
	 * The last page merged into the list; a pull-up requests mPage+1, and a non-empty first page
	 * resets it to FIRST_PAGE.
	 */
	private int mPage = FIRST_PAGE;
	private AccidentOrderListAdapter accidentOrderListAdapter;
	private AccidentActivity mActivity;
	private List<AccidentOrder> accidentOrderList = new ArrayList<AccidentOrder>();
	/**
	 * Five minutes in milliseconds (300000). It is handed to sendRequest as the expiry for
	 * pull-down reloads, while FORCE_REFRESH (-1) goes with the initial load and pull-ups.
	 */
	private static final long EXPIRE_TIME = 5*60*1000;
	private static final long FORCE_REFRESH = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AccidentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_accident_order, container, false);
		accidentOrderListView = (PullToRefreshListView) view.findViewById(R.id.accident_order_list);
		accidentOrderListAdapter = new AccidentOrderListAdapter(mActivity,aq);
		
		accidentOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAccidentOrderList(FIRST_PAGE,EXPIRE_TIME);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAccidentOrderList(mPage+1,FORCE_REFRESH);
			}
		});
		accidentOrderListView.getRefreshableView().setAdapter(accidentOrderListAdapter);
		// The spinner shown here is hidden by both the error and the success callbacks.
		mActivity.showProgressSpinner();
		getAccidentOrderList(FIRST_PAGE,FORCE_REFRESH);
		accidentOrderListView.setOnItemClickListener(this);
		return view;
	}

	private void getAccidentOrderList(final int page,final long expireTime){
		APIRequest request = APIRequest.getGetRequest("/App/my_bidorder");
		request.setParam("p", page);
		mActivity.sendRequest(request, new BaseActivity.APIResponse() {
			@Override
			public void onResponseError(APIRequest request) {
				// The refresh indicator is ended on both paths so the list does not stay in its
				// refreshing state after a failed call.
				accidentOrderListView.onRefreshComplete();
				mActivity.hideProgressSpinner();
			}

			@Override
			public void onResponse(int requestCode,APIAgent agent,APIRequest request) {
				accidentOrderListView.onRefreshComplete();
				mActivity.hideProgressSpinner();
				ResultList<AccidentOrder> resultList = agent.getAccidentOrderResultList();
				// A not-logged-in result sends the user to login and leaves the current list as it
				// was.
				if(resultList.getResult().isNolgin()){
					mActivity.toLogin();
				}
				else{
					int totalPage = resultList.getP_count();
					List<AccidentOrder> parseList = resultList.getDataList();
						// An empty first page only shows a toast and keeps whatever rows are
						// already listed.
						if((page == FIRST_PAGE) && parseList.isEmpty()){
							Toast.makeText(mActivity, R.string.no_data, Toast.LENGTH_SHORT).show();
						}
						else{
							if((page == FIRST_PAGE) && (!parseList.isEmpty())){
								accidentOrderList.clear();
								mPage = FIRST_PAGE;
								accidentOrderList.addAll(parseList);
								accidentOrderListAdapter.setDataList(accidentOrderList);
							}else{
								// Example: with mPage=2 and totalPage=3, a non-empty page 3 is
								// appended and mPage becomes 3. The next pull-up then asks for
								// page 4, and because mPage equals totalPage the last-page toast
								// shows and nothing is added.
								if((mPage != totalPage) && (!parseList.isEmpty())){
									mPage++;
									accidentOrderList.addAll(parseList);
									accidentOrderListAdapter.setDataList(accidentOrderList);
								}else{
									Toast.makeText(mActivity, R.string.is_last_page, Toast.LENGTH_SHORT).show();
								}
							}
							
						}
				}
			}
			
		},expireTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one because index 0 is treated as a header, so the row at
		// position 3 maps to adapter item 2.
		if(position > 0){
			AccidentOrder accidentOrder = accidentOrderListAdapter.getItem(position-1);
			Intent intent = new Intent(getActivity(),AccidentOrderDetailActivity.class);
			intent.putExtra("ACCIDENT_ORDER", accidentOrder);
			startActivity(intent);
		}
	}

}
