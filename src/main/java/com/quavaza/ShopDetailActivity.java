/*
 * Shows one shop's details. onCreate binds the views and click handlers, then sends a single
 * shop-detail request keyed by the SHOP_ID extra. onResponse fills the screen once the result
 * comes back and keeps the returned ShopInfo in the shop field, which the map, coupon and comment
 * handlers read. The map handler does nothing until that field is set. The coupon rows only pass
 * SHOP_ID after onResponse has replaced their handlers.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.adapter.WorkHourAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.ELog;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends BaseActivity {

    /**
     * Request code passed to sendRequest and checked again in onResponse to select the shop-detail
     * branch.
     */
    private static final int GET_SHOP_INFO = 1;
    private APIRequest request;
    private String shopId;
    private View commentLayout;
    /**
     * Null until the detail response arrives; each handler that reads it either checks for null
     * first or is attached only after onResponse has assigned it.
     */
    private ShopInfo shop;
    private ImageView shopPic;
    private TextView shopName;
    private TextView shopCommentContent, productSale;
    private View quan;
    private TextView tuanName;
    private TextView quanName;
    private TextView shopDesc;
    private TextView shopAddress;
    private TextView shopCommentRating;
    private TextView shopCommentCount;
    private ScrollView myScrollView;
    private View shopMapAddress;
    private ListView workHourListView;
    private WorkHourAdapter adapter;
    private View tuan;
    private TextView tuanCount;
    private TextView quanCount;
    private View quanLayout;
    private View tuanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        showProgressSpinner();
        initBackBtn();
        quanLayout = findViewById(R.id.quan_layout);
        tuanLayout = findViewById(R.id.tuan_layout);
        commentLayout = findViewById(R.id.comment_layout);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopDesc = (TextView) findViewById(R.id.shop_desc);
        shopAddress = (TextView) findViewById(R.id.shop_address);
        shopCommentRating = (TextView) findViewById(R.id.comment_rate);
        shopCommentCount = (TextView) findViewById(R.id.comment_number);
        shopCommentContent = (TextView) findViewById(R.id.comment_content);
        shopPic = (ImageView) findViewById(R.id.shop_pic);
        productSale = (TextView) findViewById(R.id.product_sale);
        tuanCount = (TextView) findViewById(R.id.tuan_count);
        quanCount = (TextView) findViewById(R.id.quan_count);
        tuanName = (TextView) findViewById(R.id.tuan_name);
        quanName = (TextView) findViewById(R.id.quan_name);
        workHourListView = (ListView) findViewById(R.id.work_hour_listview);
        myScrollView = (ScrollView) findViewById(R.id.my_scrollview);
        myScrollView.smoothScrollTo(0, 20);
        // tuan is the same view as tuanLayout, so this handler opens the list without SHOP_ID and
        // is replaced in onResponse when the shop has a group-buy coupon.
        tuan = findViewById(R.id.tuan_layout);
        tuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), CashOrTuanListActivity.class);
                intent.putExtra("COUPON_TYPE", "2");
                startActivity(intent);
            }
        });
        // quan is the same view as quanLayout; this handler is likewise replaced in onResponse
        // when the shop has a cash coupon.
        quan = findViewById(R.id.quan_layout);
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), CashOrTuanListActivity.class);
                intent.putExtra("COUPON_TYPE", "1");
                startActivity(intent);
            }
        });
        shopMapAddress = findViewById(R.id.shop_mapaddress);
        shopMapAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MapViewActivity.class);
                // Tapping before the detail response arrives does nothing. The single shop is
                // wrapped in a list because the ShopMapValue helpers take lists, so
                // MapViewActivity gets the same SHOP_LIST JSON shape that ShopListActivity sends
                // for many shops.
                if (shop != null) {
                    List<ShopInfo> shopList = new ArrayList<ShopInfo>();
                    shopList.add(shop);
                    intent.putExtra("SHOP_LIST",
                            ShopListActivity.ShopMapValue.toJsonStr(ShopListActivity.ShopMapValue.toShopMapValues(shopList)));
                    startActivity(intent);
                }
            }
        });
        // getStringExtra yields null when the extra is absent, and that null is what gets passed
        // to setParam as shop_id.
        shopId = getIntent().getStringExtra("SHOP_ID");
        request = new APIRequest("/appandroid/getshop_detail");
        request.setParam("shop_id", shopId);

        sendRequest(request, GET_SHOP_INFO);
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        // Only the detail request is handled here; any other request code gets just the base-class
        // handling above.
        if (requestCode == GET_SHOP_INFO) {
            shop = agent.getShopInfo();
            ELog.d("商铺详情:" + shop.toString());
            shopName.setText(shop.getShopName());
            shopDesc.setText(shop.getShopAccount());
            shopAddress.setText(shop.getShopAddress());

            String commentRate = getResources().getString(R.string.comment_good_rate);
            // The percent sign is appended after formatting, not taken from the resource template.
            shopCommentRating.setText(String.format(commentRate, shop.getCommentRate()) + "%");
            getAq().id(shopPic).image(shop.getLogo(), true, true);
            String commentNumber = getResources().getString(R.string.comment_people_count);

            shopCommentCount.setText(String.format(commentNumber, shop.getCommentNumber()));
            shopCommentContent.setText(shop.getLastComment().getComment());
            String discount;
            if (!shop.getTimeSaleList().isEmpty()) {
                // Keeps the first time-sale entry's discount on the shop as workhoursSale, which
                // toShopMapValues copies when this shop is sent to the map.
                discount = String.valueOf(shop.getTimeSaleList().get(0).getWorkingHoursDiscount());
                shop.setWorkhoursSale(discount);
            }
            // The adapter is created only when there are time-sale entries; with none,
            // workHourListView is left without an adapter.
            if (!shop.getTimeSaleList().isEmpty()) {
                adapter = new WorkHourAdapter(getSelf(), workHourListView, getAq(), shop);
                workHourListView.setAdapter(adapter);
                ELog.d("工时折扣:" + shop.getTimeSaleList().size() + "条");
                adapter.setDataList(shop.getTimeSaleList());
                setListViewHeightBasedOnChildren(workHourListView);
            }
            tuanCount.setText(shop.getTuanCount());
            quanCount.setText(shop.getCouponCount());
            // Only a non-empty coupon makes its row visible and swaps the onCreate handler for one
            // that also passes this shop's id.
            if (shop.getTuan().isNotEmpty()) {
                ELog.d("团购券名称:" + shop.getTuan().getCouponName());
                tuanName.setText(shop.getTuan().getCouponName());
                tuanLayout.setVisibility(View.VISIBLE);
                tuanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSelf(), CashOrTuanListActivity.class);
                        intent.putExtra("SHOP_ID", shop.getShopId());
                        intent.putExtra("COUPON_TYPE", "2");// 2是团购券；1是现金券
                        startActivity(intent);
                    }
                });
            }
            if (shop.getQuan().isNotEmpty()) {
                ELog.d("现金券名称:" + shop.getQuan().getCouponName());
                quanName.setText(shop.getQuan().getCouponName());
                quanLayout.setVisibility(View.VISIBLE);
                quanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSelf(), CashOrTuanListActivity.class);
                        intent.putExtra("SHOP_ID", shop.getShopId());
                        intent.putExtra("COUPON_TYPE", "1");// 2是团购券；1是现金券
                        startActivity(intent);
                    }
                });
            }
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is compared as a string, so only exactly "0" blocks the list: "12"
                    // opens it, and so would "00".
                    if (!"0".equals(shop.getCommentNumber())) {
                        Intent intent = new Intent(getSelf(), CommentListActivity.class);
                        intent.putExtra("SHOP_ID", shop.getShopId());
                        startActivity(intent);
                    }
                }
            });
            productSale.setText(ShopInfo.showDiscount(shop.getProductSale()));

        }
    }
}
