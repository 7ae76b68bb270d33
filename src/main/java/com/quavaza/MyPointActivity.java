/*
 * Lists the user's points. The get_mypoints request gets the token once in onCreate and is handed
 * to the list helper and the first refresh. Each reply sets the total in the header text and
 * replaces the whole list with the entries it returned. A NoLoginException sends the user to
 * login. A failed request only stops the refresh indicator.
 */
package com.quavaza;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.PointListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.MyPoint;
import com.quavaza.utils.ELog;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActivity {
    TextView myPoint;

    APIRequest request;
    private List<MyPoint.QuavazaPoint> pointList = new ArrayList<MyPoint.QuavazaPoint>();
    private PullToRefreshListView pointListView;
    private PointListAdapter pointAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        initBackBtn();
        showProgressSpinner();
        myPoint = (TextView) findViewById(R.id.my_point);

        request = new APIRequest("/appandroid/get_mypoints");
        // The token is added once here. Every later refresh of this request reuses it.
        request .addTolken();
        pointListView = (PullToRefreshListView)findViewById(R.id.mypoint_refresh_list);
        pointAdapter = new PointListAdapter(this,pointListView.getRefreshableView(),getAq());
        // The list helper receives the same request object that refreshListView sends.
        initNoRefreshListView(pointListView,request,pointAdapter);
        refreshListView(request);
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        try{
            MyPoint mp = agent.getMyPoint();
            ELog.d("我的积分:"+mp.toString());
            myPoint.setText(mp.getTotalNumber());
            List<MyPoint.QuavazaPoint> parseList = mp.getPointList();
            // Cleared for every request code, unlike the order list. Each reply therefore replaces
            // the list rather than adding a page.
            pointList.clear();
            updateListView(parseList);
        }catch (NoLoginException e){
            toast(e.getMessage());
            toLogin();
        }
    }

    private void updateListView(List<MyPoint.QuavazaPoint> parseList) {
        pointList.addAll(parseList);
        // setDataListAndRefresh is given the same pointList instance each time.
        pointAdapter.setDataListAndRefresh(pointList);
        pointListView.onRefreshComplete();
    }


    @Override
    protected void onResponseError(APIRequest request) {
        super.onResponseError(request);
        // Without this, a failed load would leave the pull-to-refresh spinner showing.
        pointListView.onRefreshComplete();
    }
}
