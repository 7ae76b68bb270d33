/*
 * Paged list of one shop's coupons, filtered by the coupon type passed in the intent. onCreate
 * sets the title from that type and builds a POST get_couponlist request on the first page. It
 * registers that request with the pull-to-refresh list so the base class can issue refresh and
 * next-page loads. Each response records the page total, then replaces or extends the list. A
 * NoLoginException while parsing sends the user to log in instead.
 */
package com.quavaza;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.CouponListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CashOrTuanListActivity extends BaseCouponActivity {

    private PullToRefreshListView couponListView;
    private CouponListAdapter couponAdapter;

    private List<Coupon> couponList = new ArrayList<Coupon>();

    /**
     * This shadows the couponType field of BaseCouponActivity, so this class never writes that
     * one.
     */
    private String couponType;
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_or_tuan_list);

        initBackBtn();
        showProgressSpinner();

        couponType = getIntent().getStringExtra("COUPON_TYPE");

        // Only "1" and "2" change the title. Any other value, or a missing extra, leaves the title
        // as it was.
        if ("2".equals(couponType)) {
            setTopBarTitle(getString(R.string.top_bar_tuan));
        }
        if ("1".equals(couponType)) {
            setTopBarTitle(getString(R.string.top_bar_cash));
        }

        shopId = getIntent().getStringExtra("SHOP_ID");

        // The request is stored in the field inherited from BaseCouponActivity.
        request = new APIRequest("/appandroid/get_couponlist", APIRequest.getFirstPage());
        request.setMethod(APIRequest.Method.POST);
        request.setParam("coupon_type", couponType);
        request.setParam("shop_id", shopId);

        couponListView = (PullToRefreshListView) findViewById(R.id.quan_or_tuan_list);
        couponAdapter = new CouponListAdapter(getSelf(), couponListView.getRefreshableView(), getAq());

        initPullToRefreshListView(couponListView, request, couponAdapter);
        refreshListView(request);
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        List<Coupon> parseList = null;
        try {
            parseList = agent.getCouponsList();
        } catch (NoLoginException e) {
            e.printStackTrace();
            toast(e.getMessage());
            // Returning here skips the page total and the list update, so the list keeps its
            // current contents.
            toLogin();
            return;
        }

        // The total is recorded on every successful parse, before either branch, so the page
        // object reflects the latest response.
        request.getPage().setTotal(agent.getTotalPage());

        switch (requestCode) {
            // REFRESH_LIST is a fresh load, so old entries are cleared first. FETCH_LIST appends the
            // next page.
            case REFRESH_LIST:
                couponList.clear();
                updateListView(parseList);
                break;
            case FETCH_LIST:
                updateListView(parseList);
                break;
            default:
                break;
        }
    }

    private void updateListView(List<Coupon> parseList) {
        couponList.addAll(parseList);
        couponAdapter.setDataList(couponList);
        couponListView.onRefreshComplete();
        // The empty view is set only when no coupon remains after merging.
        if (couponList.isEmpty()) {
            couponListView.setEmptyView(getEmptyListView());
        }
    }
}
