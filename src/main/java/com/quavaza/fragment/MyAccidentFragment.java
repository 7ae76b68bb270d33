/*
 * Shows the user's insurance claim list in a pull-to-refresh list, fetched page by page from
 * "/App/my_insurance" as Insurance records. The first load and each pull-up pass FORCE_REFRESH,
 * while pull-down passes the five-minute EXPIRE_TIME to the host's sendRequest. Each response
 * either replaces the shared insuranceList (page 1) or appends to it, and mPage tracks the last
 * page applied. Tapping a row hands that Insurance to the detail screen. The host activity must be
 * an AccidentActivity, because onCreate casts it and every request and spinner call goes through
 * it.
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
import com.quavaza.BaseActivity;
import com.quavaza.InsuranceDetailActivity;
import com.quavaza.R;
import com.quavaza.adapter.InsuranceListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Insurance;
import com.quavaza.model.ResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的理赔列表
 */
public class MyAccidentFragment extends BaseFragment {

	/**
	 * 强制刷新
	 */
	private static final long FORCE_REFRESH = -1;
	
	/**
	 * 缓存过期时间 五分钟
	 */
	private static final long EXPIRE_TIME = 1000 * 60 * 5;
	
	/**
	 * 第一页
	 */
	private static final int FIRST_PAGE = 1;
	
	/**
	 * Last page applied to the list. Pull-up asks for mPage + 1, and mPage only changes when a
	 * response is actually applied.
	 */
	private int mPage = FIRST_PAGE;
	
	private AccidentActivity mActivity;
	private PullToRefreshListView myAccidentListView;
	
	private InsuranceListAdapter insuranceListAdapter;
	private List<Insurance> insuranceList = new ArrayList<Insurance>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any host other than AccidentActivity throws ClassCastException here, before the view is
		// built.
		mActivity = (AccidentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.fragment_my_accident, container, false);
		
		myAccidentListView = (PullToRefreshListView) mView.findViewById(R.id.my_accident_list);
		insuranceListAdapter = new InsuranceListAdapter(mActivity, aq);
		
		myAccidentListView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always goes back to page 1, so a successful non-empty response
				// replaces the whole list rather than adding to it.
				getInsuranceList(FIRST_PAGE, EXPIRE_TIME);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page is requested here, but mPage is not advanced until the response
				// arrives non-empty and is appended.
				getInsuranceList(mPage + 1, FORCE_REFRESH);
			}
			
		});
		myAccidentListView.getRefreshableView().setAdapter(insuranceListAdapter);
		// The spinner is shown once for the initial load; both response callbacks hide it, so it
		// is cleared on success and on error.
		mActivity.showProgressSpinner();
		getInsuranceList(FIRST_PAGE, FORCE_REFRESH);
		
		myAccidentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter positions, so position 0 is ignored and
				// position 1 maps to adapter item 0.
				if (position > 0) {
					Insurance insurance = insuranceListAdapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(), InsuranceDetailActivity.class);
					intent.putExtra("INSURANCE", insurance);
					// The host activity starts the detail screen, so the BIDDING_SUCCESS result
					// goes to the activity.
					getActivity().startActivityForResult(intent, InsuranceDetailActivity.BIDDING_SUCCESS);
				}
			}
		});
		
		return mView;
	}
	
	/**
	 * 根据第几页，获取该页的理赔单信息
	 * @param page
	 * @param expireTime
	 */
	private void getInsuranceList(final int page, final long expireTime) {
		APIRequest request = APIRequest.getGetRequest("/App/my_insurance");
		request.setParam("p", page);
		mActivity.sendRequest(request, new BaseActivity.APIResponse() {

			@Override
			public void onResponseError(APIRequest request) {
				// Ends the pull animation on error too; without this the list would stay in its
				// refreshing state.
				myAccidentListView.onRefreshComplete();
				mActivity.hideProgressSpinner();
			}

			@Override
			public void onResponse(int requestCode, APIAgent agent,
					APIRequest request) {
				myAccidentListView.onRefreshComplete();
				mActivity.hideProgressSpinner();
				ResultList<Insurance> resultList =  agent.getInsuranceResultList();
				// When the result reports no login, the user is sent to log in and the current
				// list is left unchanged.
				if (resultList.getResult().isNolgin()) {
					mActivity.toLogin();
				} else {
					int totalPage = resultList.getP_count();
					List<Insurance> parseList = resultList.getDataList();
					
					// Example: mPage is 2 and totalPage is 3, and page 3 returns items, so mPage
					// becomes 3 and they are appended. The next pull-up finds mPage equal to
					// totalPage and shows the last-page toast.
					if (page == FIRST_PAGE && parseList.isEmpty()) {
						Toast.makeText(mActivity, R.string.no_data, Toast.LENGTH_SHORT).show();
					} else if (page == FIRST_PAGE && !parseList.isEmpty()) {
						// Clearing first keeps a page 1 reload from duplicating rows that are
						// already loaded.
						insuranceList.clear();
						mPage = FIRST_PAGE;
						insuranceList.addAll(parseList);
						// The same list instance is handed to the adapter each time, after it has
						// been cleared or appended to.
						insuranceListAdapter.setDataList(insuranceList);
					} else if (mPage != totalPage && !parseList.isEmpty()){
						mPage ++;
						insuranceList.addAll(parseList);
						insuranceListAdapter.setDataList(insuranceList);
					} else {
						Toast.makeText(mActivity, R.string.is_last_page, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}, expireTime);
	}

}
