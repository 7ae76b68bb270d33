/*
 * Collects the details for placing a booking on a shop's bid and submits it. On creation it loads
 * the bid's shop and contact data to prefill the form. Only after that succeeds does it fetch the
 * number of selectable days. The to-store time row opens InsuranceTimeActivity for a result, and
 * only once that day count is known and nonzero. The chosen time comes back through
 * onActivityResult into toStoreTime. The submit button validates the form, sends add_bidorder, and
 * on success returns RESULT_OK to the caller and closes.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.InsuranceDays;
import com.quavaza.model.Result;
import com.quavaza.model.ShopBidding;
import com.quavaza.utils.StringUtils;

public class AddBiddingActivity extends BaseActivity implements View.OnClickListener {
    private APIRequest request;
    private ShopBidding shopBidding;

    private TextView toStoreTime;
    private TextView biddingShopName;
    private TextView biddingShopAddress;
    private EditText contactName;
    private EditText contactPhone;
    private EditText contactRemark;

    private View toStoreTimeLayout;
    private View contactNameLayout;
    private View contactPhoneLayout;
    private View contactRemarkLayout;

    private TextView biddingAddBtn;

    /**
     * Bid id from the intent, sent with both the to-store query and the final submission.
     */
    private String shopBiddingId;

    /**
     * Zero until the insurance_days response arrives, and while it is zero the time picker stays
     * closed.
     */
    private int acceptDays;

    private static final long EXPIRE_TIME = 1000 * 60 * 5;
    /**
     * Passed to every sendRequest call here.
     */
    private static final long REFRESH = -1;

    /**
     * Request code that onActivityResult matches to read the picked time.
     */
    private static final int GET_INSURANCE_TIME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bidding);
        shopBiddingId = getIntent().getStringExtra("SHOP_BIDDING_ID");

        initBackBtn();
        initLayout();

        // Starts the chain: to-store data first, then the day count.
        getToStoreTime();
    }

    private void getToStoreTime() {
        request = APIRequest.getGetRequest("/App/select_tostore_time");
        request.setParam("shopbidding_id", shopBiddingId);

        sendRequest(request, new APIResponse() {

            @Override
            public void onResponseError(APIRequest request) {

            }

            @Override
            public void onResponse(int requestCode, APIAgent agent,
                                   APIRequest request) {
                Result<ShopBidding> result = agent
                        .getToStoreTime();
                // On a login failure the form stays empty and the day count is never fetched.
                if (result.isNolgin()) {
                    toLogin();
                } else {
                    // The contact fields are prefilled from the server but stay editable before
                    // submission.
                    shopBidding = result.getT();
                    System.out.println(shopBidding.toString());

                    biddingShopName.setText(shopBidding.getShop_name());
                    biddingShopAddress.setText(shopBidding.getShop_address());
                    contactName.setText(shopBidding.getUser_name());
                    contactPhone.setText(shopBidding.getUser_phone());
                    getInsuranceDays();
                }
            }
        }, REFRESH);
    }

    private void getInsuranceDays() {

        APIRequest request = APIRequest.getGetRequest("/App/insurance_days");

        sendRequest(request, new APIResponse() {

            @Override
            public void onResponseError(APIRequest request) {

            }

            @Override
            public void onResponse(int requestCode, APIAgent agent,
                                   APIRequest request) {
                Result<InsuranceDays> result = agent
                        .getInsuranceDays();
                // Integer.valueOf on the string field, so a value of "7" lets the picker offer 7
                // days.
                acceptDays = Integer.valueOf(result.getT().getInsurance_days());
            }
        }, REFRESH);
    }

    private void initLayout() {
        toStoreTime = (TextView) findViewById(R.id.insurance_time);
        biddingShopName = (TextView) findViewById(R.id.bidding_shop_name);
        biddingShopAddress = (TextView) findViewById(R.id.bidding_shop_address);

        contactName = (EditText) findViewById(R.id.contact_name);
        contactPhone = (EditText) findViewById(R.id.contact_phone);
        contactRemark = (EditText) findViewById(R.id.contact_remark);

        toStoreTimeLayout = findViewById(R.id.to_store_time_layout);
        contactNameLayout = findViewById(R.id.contact_name_layout);
        contactPhoneLayout = findViewById(R.id.contact_phone_layout);
        contactRemarkLayout = findViewById(R.id.contact_remark_layout);

        biddingAddBtn = (TextView) findViewById(R.id.bidding_add_btn);


        // Only the time row and the submit button get this listener.
        toStoreTimeLayout.setOnClickListener(this);
        biddingAddBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_store_time_layout:
                // Taps before the day count loads, or when it is 0, are ignored.
                if (acceptDays != 0) {
                    Intent insuranceTimeIntent = new Intent(AddBiddingActivity.this, InsuranceTimeActivity.class);
                    insuranceTimeIntent.putExtra("INSURANCE_TIME", acceptDays);
                    startActivityForResult(insuranceTimeIntent, GET_INSURANCE_TIME);
                }
                break;
            case R.id.contact_name_layout:
                contactName.performClick();
                break;
            case R.id.contact_phone_layout:
                contactPhone.performClick();
                break;
            case R.id.bidding_add_btn:
                addBidding();
                break;
        }

    }

    private void addBidding() {
        // Checks run in order and only the first missing field is reported: name, then phone, then
        // time.
        if (StringUtils.isEmpty(contactName.getText().toString())) {
            Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(contactPhone.getText().toString())) {
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(toStoreTime.getText().toString())) {
            Toast.makeText(this, "请选择到店时间", Toast.LENGTH_SHORT).show();
        } else {
            // Expects the picked text to hold two space-separated parts; the first is sent as
            // tostore_time and the second as hours. Text without a space makes times[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] times = toStoreTime.getText().toString().split(" ");
            APIRequest request = APIRequest.getGetRequest("/App/add_bidorder");
            request.setParam("shopbidding_id", shopBiddingId);
            request.setParam("user_name", contactName.getText().toString());
            request.setParam("user_phone", contactPhone.getText().toString());
            request.setParam("tostore_time", times[0]);
            request.setParam("hours", times[1]);
            // The remark is optional and sent even when empty.
            request.setParam("des", contactRemark.getText().toString());

            sendRequest(request, new APIResponse() {
                @Override
                public void onResponseError(APIRequest request) {
                }

                @Override
                public void onResponse(int requestCode, APIAgent agent, APIRequest request) {
                    // Only the description and the success flag of this response are used.
                    Result<InsuranceDays> result = agent.getInsuranceDays();
                    // The server's description is toasted on both success and failure.
                    Toast.makeText(getSelf(), result.getDesc(), Toast.LENGTH_SHORT).show();

                    // On failure the form stays open with its values, so the user can submit
                    // again.
                    if (result.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }, REFRESH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only for RESULT_OK, so backing out of the picker keeps the previous time.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_INSURANCE_TIME:
                    // The picker returns the time as a string under the same INSURANCE_TIME key
                    // that carried the day count out.
                    String insuranceTime = data.getStringExtra("INSURANCE_TIME");
                    toStoreTime.setText(insuranceTime);
                    break;
                default:
                    break;
            }
        }
    }

}
