/*
 * Base class for coupon screens. It keeps one shared APIRequest, a city id and the last chosen
 * coupon type. It wires the bottom bar's cash and tuan buttons so that each tap rebuilds that
 * request and reloads the list. initCouponBottomBar builds a nearby query from city, position and
 * distance order. initMyCouponBottomBar builds a token-bearing query and also sets the title and
 * couponType. Either one must run after a layout holding cash_btn and tuan_btn is set. The request
 * must be assigned, directly or through setRequest, before either button is tapped.
 */
package com.quavaza;

import android.view.View;
import android.widget.ImageButton;

import com.quavaza.commons.APIRequest;

public class BaseCouponActivity extends BaseActivity {

    ImageButton cashBtn, tuanBtn;

    protected APIRequest request;

    private String cityId;

    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(APIRequest request) {
        this.request = request;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    protected void initCouponBottomBar() {
        cashBtn = (ImageButton) findViewById(R.id.cash_btn);
        tuanBtn = (ImageButton) findViewById(R.id.tuan_btn);

        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressSpinner();
                highLightBottomBar(R.id.cash_btn);
                // Clearing params and returning to the first page drops the previous tab's filter
                // and page, so switching from cash to tuan never keeps coupon_type 1 or a later
                // page number.
                request.clearParams();
                request.firstPage();
                request.setParam("city_id", getCityId());
                // Position is read at click time, so each switch uses the coordinates
                // QuavazaApplication holds at that moment.
                request.setParam("lat", QuavazaApplication.getLat());
                request.setParam("long", QuavazaApplication.getLong());
                request.setParam("order", "distance");
                request.setParam("coupon_type", "1");
                refreshListView(request);
            }
        });

        tuanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressSpinner();
                highLightBottomBar(R.id.tuan_btn);
                request.clearParams();
                request.firstPage();
                request.setParam("city_id", getCityId());
                request.setParam("lat", QuavazaApplication.getLat());
                request.setParam("long", QuavazaApplication.getLong());
                request.setParam("order", "distance");
                // This is the only difference from the cash listener: "2" pairs with
                // R.id.tuan_btn, as "1" pairs with R.id.cash_btn.
                request.setParam("coupon_type", "2");
                refreshListView(request);
            }
        });
    }

    /**
     * This is the same key as the literal used in initCouponBottomBar.
     */
    protected static final String COUPON_TYPE = "coupon_type";

    /**
     * Only the listeners in initMyCouponBottomBar write this field, and they do so after the
     * request has been sent.
     */
    protected String couponType;

    protected void initMyCouponBottomBar() {
        cashBtn = (ImageButton) findViewById(R.id.cash_btn);
        tuanBtn = (ImageButton) findViewById(R.id.tuan_btn);

        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopBarTitle(getString(R.string.top_bar_cash));
                showProgressSpinner();
                highLightBottomBar(R.id.cash_btn);
                request.clearParams();
                request.firstPage();
                // Unlike the nearby bar, this query carries the login token and no city, position
                // or order.
                request.addTolken();
                request.setParam(COUPON_TYPE, "1");
                refreshListView(request);
                couponType = "1";
            }
        });

        tuanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopBarTitle(getString(R.string.top_bar_tuan));
                showProgressSpinner();
                highLightBottomBar(R.id.tuan_btn);
                request.clearParams();
                request.firstPage();
                request.addTolken();
                request.setParam(COUPON_TYPE, "2");
                refreshListView(request);
                couponType = "2";
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
