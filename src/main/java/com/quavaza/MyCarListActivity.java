/*
 * Lists the user's cars in a pull-to-refresh view and lets one be deleted after a confirmation
 * dialog. onResume reloads the list, so it is fetched on entry and again after returning from the
 * add-car screen; a delete reply also triggers a reload. The id of the car to delete reaches the
 * dialog through the Bundle given to onPrepareDialog. It is held in deleteCarId until the confirm
 * button sends it. Replies to both requests come back through onResponse, keyed by request code.
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.MyCarListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.Car;
import com.quavaza.model.Status;
import com.quavaza.utils.ELog;

import java.util.ArrayList;
import java.util.List;

public class MyCarListActivity extends BaseActivity {
    /**
     * Request code for the delete call, matched in onResponse. DELETE_CAR_DIALOG is the dialog id
     * handled by onCreateDialog.
     */
    public static final int DELETE_CAR = 2;
    public static final int DELETE_CAR_DIALOG = 0x03;
    private PullToRefreshListView myCarListView;
    private ImageButton addBtn;
    private APIRequest refreshRequest;
    private APIRequest deleteRequest;
    private MyCarListAdapter myCarAdapter;
    private boolean isFromMyQuavaza = false ;
    private String deleteCarId ;
    private List<Car> mycarList = new ArrayList<Car>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_list);
        showProgressSpinner();
        initBackBtn();
        // Passed to the adapter, so list rows can behave differently when opened from the
        // my-quavaza screen.
        isFromMyQuavaza = getIntent().getBooleanExtra("IS_FROM_MY_QUAVAZA", false) ;
        // The token is put into the path once, here, so this request keeps the token read when the
        // screen was created.
        refreshRequest = new APIRequest("/appandroid/get_mycars/tolken/"
                + getTolken());
        deleteRequest = new APIRequest("/appandroid/delete_membercar");
        myCarListView = (PullToRefreshListView) findViewById(R.id.my_car_refresh_list);
        myCarAdapter = new MyCarListAdapter(this, myCarListView.getRefreshableView(),getAq(), isFromMyQuavaza);
        initNoRefreshListView(myCarListView, refreshRequest, myCarAdapter);
        addBtn = (ImageButton) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), AddMyCarActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle b) {
        super.onPrepareDialog(id, dialog, b);
        // This runs on every showing of the dialog, so deleteCarId holds the id from the most
        // recent Bundle even when the dialog object is reused.
        deleteCarId = b.getString("CAR_ID");
        ELog.d("对话框接收到的要被删除的车辆ID:" + deleteCarId);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle b) {
        AlertDialog.Builder builder = null;
        if (id == DELETE_CAR_DIALOG) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示")
                    .setMessage("是否删除此车辆？")
                    .setCancelable(true)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The token and car id are set on the shared deleteRequest only at
                            // confirm time, using the id that onPrepareDialog stored last.
                            deleteRequest.addTolken();
                            deleteRequest.setParam("u_c_id", deleteCarId);
                            showProgressSpinner();
                            sendRequest(deleteRequest, DELETE_CAR);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        return builder.create() ;
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent,
                              APIRequest request) {
        super.onResponse(requestCode, agent, request);
        switch (requestCode) {
            // REFRESH_LIST carries the car list. The old rows are cleared first, so the list holds only
            // the latest reply.
            case REFRESH_LIST:
                try {
                    List<Car> parseList = agent.getMyCarList();
                    mycarList.clear();
                    updateListView(parseList);

                } catch (NoLoginException e) {
                    toast(e.getMessage());
                    toLogin();
                }
                break;
            case DELETE_CAR :
                // Whatever the delete status is, its description is shown and the list is
                // reloaded, so a failed delete still triggers a fresh fetch.
                Status s =  agent.delCar() ;
                toast(s.getDesc());
                refreshListView(refreshRequest);
                break ;
        }

    }

    private void updateListView(List<Car> parseList) {
        // mycarList was cleared just before this call, so after the append it holds exactly the
        // rows of this reply.
        mycarList.addAll(parseList);
        myCarAdapter.setDataList(mycarList);
        myCarListView.onRefreshComplete();
        // The placeholder view is attached only when the merged list has no cars.
        if( mycarList.isEmpty()) {
            myCarListView.setEmptyView(getEmptyListView());
        }
    }

    @Override
    protected void onResponseError(APIRequest request) {
        super.onResponseError(request);
        // Stops the pull-to-refresh indicator when a request fails, so it does not wait for a
        // reply that will not come.
        myCarListView.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is sent before the login check, so a logged-out user still triggers one
        // request before toLogin runs.
        refreshListView(refreshRequest);
        if( ! QuavazaApplication.isLogin()) {
            toLogin();
        }
    }

}
