/*
 * Shows the user's orders from the get_orders endpoint in a pull-to-refresh list. onCreate sets up
 * the back or home button, two quick filter buttons and a search button that opens a dialog with
 * two rows of toggle switches. Every filter path, and the first load, goes through the one shared
 * request and refreshListView. Replies arrive in onResponse, which writes the total page count
 * onto the request and feeds updateListView. That method keeps orderList, the single list the
 * adapter is given. A NoLoginException while parsing shows its message and sends the user to
 * login.
 */
package com.quavaza;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.OrderListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.Order;
import com.quavaza.utils.ViewSwitchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list screen. One APIRequest is reused for every load, and each filter action rebuilds its
 * params from scratch. REFRESH_LIST replaces the list and FETCH_LIST appends to it.
 */
public class MyOrderListActivity extends BaseActivity {

    private PullToRefreshListView orderListView;
    private OrderListAdapter orderAdapter;

    /**
     * The adapter is always handed this same list. Because only REFRESH_LIST clears it, FETCH_LIST
     * pages pile up here: two pages of 10 give 20 rows.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * Assigned near the end of onCreate. The click listeners above read it only when clicked,
     * which happens after onCreate returns.
     */
    private APIRequest request;

    /**
     * Read from the IS_FROM_MAIN extra and false when the extra is absent. MyQuavazaActivity
     * passes false, so the user gets the back arrow.
     */
    private boolean isFromMain = false;

    private static final String ORDER_TYPE = "order_type";
    private static final String ORDER_STATE = "order_state";


    /**
     * Serves both as the switch value of the "all" type button and as that switch group's starting
     * selection. The confirm handler sends no order_type while it is chosen.
     */
    private static final int ALL_ORDER = 0;

    /**
     * Dialog id used by showDialog, dismissDialog and onCreateDialog. onCreateDialog returns null
     * for any other id.
     */
    private static final int CHOOSE_ORDER_TYPE_DIALOG = 1;

    TextView allBtn;
    TextView normalOrderBtn;
    TextView couponOrderBtn;

    TextView allStatusBtn;
    TextView waitHandleBtn;
    TextView orderConfirmBtn;

    TextView orderCompleteBtn ;
    TextView invalidBtn;

    TextView cancelBtn;
    TextView confirmBtn;

    ViewSwitchAdapter orderTypeSwitchs;
    ViewSwitchAdapter orderStatusSwitchs;

    ImageButton notConsumeBtn;
    ImageButton allOrderBtn;
    ImageButton searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        isFromMain = getIntent().getBooleanExtra("IS_FROM_MAIN",false);
        if(isFromMain){
            initHomeBtn();
        }else{
            // When not opened from the main screen, the home button is restyled as an arrow and
            // only closes this screen.
            findViewById(R.id.home_btn).setBackgroundResource(R.drawable.arrow);
            findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        showProgressSpinner();

        this.notConsumeBtn = (ImageButton) findViewById(R.id.not_consume_order_btn);
        allOrderBtn = (ImageButton) findViewById(R.id.all_order_btn);
        searchBtn = (ImageButton) findViewById(R.id.search_btn);

        // Matches the first load, which sends no order_state.
        highLightButton(R.id.all_order_btn);
        notConsumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highLightButton(R.id.not_consume_order_btn);
                showProgressSpinner();
                // Params are cleared first and addTolken is called afterwards in every filter
                // path. The clear therefore cannot remove what addTolken added.
                request.clearParams();
                // Back to page one, so a new filter does not continue at the page the previous
                // filter had reached.
                request.firstPage();
                request.setParam(ORDER_STATE, "1");// 1 is not consume
                request.addTolken();
                refreshListView(request);
            }
        });
        allOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highLightButton(R.id.all_order_btn);
                showProgressSpinner();
                // With no setParam call, this request carries only the token and paging.
                request.clearParams();
                request.firstPage();
                request.addTolken();
                refreshListView(request);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managed dialogs are built by onCreateDialog on the first call only and reused
                // afterwards. Switch choices therefore stay as the user left them between
                // openings.
                showDialog(CHOOSE_ORDER_TYPE_DIALOG);
            }
        });

        showProgressSpinner();
        // The single request reused by the list helper, both quick filters and the dialog's
        // confirm button.
        request = APIRequest.withUserToken("/appandroid/get_orders",APIRequest.getFirstPage());
        orderListView = (PullToRefreshListView)findViewById(R.id.my_order_refresh_list);
        orderAdapter = new OrderListAdapter(getSelf(), orderListView.getRefreshableView(),getAq());
        initNoRefreshListView(orderListView,request,orderAdapter);
        // Initial load with no filter params.
        refreshListView(request);
    }

    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);

        try{
            // Parsing comes first, so when it throws NoLoginException the list and page total stay
            // as they were.
            List<Order> parseList = agent.getOrderList();
            // The total page count from the reply is stored on the request that was sent.
            request.getPage().setTotal(agent.getTotalPage());
            // REFRESH_LIST is a fresh load, so the list is replaced. FETCH_LIST appends the next page.
            // Other codes leave the list unchanged.
            switch(requestCode){
                case REFRESH_LIST:
                    orderList.clear();
                    updateListView(parseList);
                    break;
                // There is no break here, but the fall-through lands on default, which does
                // nothing more.
                case FETCH_LIST:
                    updateListView(parseList);
                default:
                    break;
            }
        }catch (NoLoginException e){
            toast(e.getMessage());
            toLogin();
        }
    }

    /**
     * Appends the page, hands the whole accumulated list to the adapter and stops the
     * pull-to-refresh indicator. A REFRESH_LIST reply with zero orders leaves the list empty, so
     * the empty view is attached.
     */
    private void updateListView(List<Order> parseList) {
        orderList.addAll(parseList);
        orderAdapter.setDataList(orderList);
        orderListView.onRefreshComplete();
        if(orderList.isEmpty()){
            orderListView.setEmptyView(getEmptyListView());
        }
    }


    @Override
    protected Dialog onCreateDialog(int id,Bundle args) {
        // Stays null unless the id is CHOOSE_ORDER_TYPE_DIALOG.
        Dialog dialog = null;
        if(CHOOSE_ORDER_TYPE_DIALOG == id){
            dialog = new Dialog(getSelf(),R.style.transparent_dialog);
            dialog.setContentView(R.layout.dialog_choose_order);
            allBtn = (TextView) dialog.findViewById(R.id.all_order_btn);
            normalOrderBtn = (TextView) dialog.findViewById(R.id.normal_order_btn);
            couponOrderBtn = (TextView) dialog.findViewById(R.id.coupon_order_btn);

            allStatusBtn = (TextView) dialog.findViewById(R.id.all_status_btn);
            waitHandleBtn = (TextView) dialog.findViewById(R.id.wait_for_handle_btn);
            orderConfirmBtn = (TextView) dialog.findViewById(R.id.order_confirm_btn);

            orderCompleteBtn = (TextView) dialog.findViewById(R.id.order_complete_btn);
            invalidBtn = (TextView) dialog.findViewById(R.id.invalid_order_btn);

            confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request.clearParams();
                    request.addTolken();

                    // Filter results always start at page one.
                    request.firstPage();
                    // A type value of 0 or a status value of -2 means no filter, so the param is
                    // left out.
                    int type = orderTypeSwitchs.getSwitchValue();
                    if (type != ALL_ORDER)
                        request.setParam(ORDER_TYPE, String.valueOf(type));
                    int status = orderStatusSwitchs.getSwitchValue();
                    if (status != -2)
                        request.setParam(ORDER_STATE, String.valueOf(status));
                    showProgressSpinner();
                    refreshListView(request);
                    // Dismissed rather than removed, so the same dialog and switch state come back
                    // on the next showDialog.
                    dismissDialog(CHOOSE_ORDER_TYPE_DIALOG);
                }
            });

            cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(CHOOSE_ORDER_TYPE_DIALOG);
                }
            });

            // Type switches carry the values 0 (all), 1 and 2. The chosen value is sent as
            // order_type.
            List<ViewSwitchAdapter.ViewSwitch> vsList = new ArrayList<ViewSwitchAdapter.ViewSwitch>();
            vsList.add(new ViewSwitchAdapter.ViewSwitch(allBtn,R.drawable.btn_left_off,R.drawable.btn_left_on,ALL_ORDER));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(normalOrderBtn,R.drawable.btn_center_off,R.drawable.btn_center_on,1));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(couponOrderBtn,R.drawable.btn_right_off,R.drawable.btn_right_on,2));
            // Starts on ALL_ORDER, matching the unfiltered first load.
            orderTypeSwitchs = new ViewSwitchAdapter(vsList,ALL_ORDER);

            // Any status value but -2 (all), including 0 and -1, is sent as order_state. A value of
            // -2 sends none.
            vsList = new ArrayList<ViewSwitchAdapter.ViewSwitch>();
            vsList.add(new ViewSwitchAdapter.ViewSwitch(allStatusBtn,R.drawable.btn_small_left_off,R.drawable.btn_small_left_on,-2));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(waitHandleBtn,R.drawable.btn_small_c1_off,R.drawable.btn_small_c1_on,0));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(orderConfirmBtn,R.drawable.btn_small_c2_off,R.drawable.btn_small_c2_on,1));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(orderCompleteBtn,R.drawable.btn_small_c3_off,R.drawable.btn_small_c3_on,2));
            vsList.add(new ViewSwitchAdapter.ViewSwitch(invalidBtn,R.drawable.btn_small_right_off,R.drawable.btn_small_right_on,-1));
            // Starts on -2, so a confirm with no change sends no order_state.
            orderStatusSwitchs = new ViewSwitchAdapter(vsList,-2);

        }
        return dialog;

    }
}
