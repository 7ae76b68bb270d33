/*
 * Shows the detail page of one quick-repair order and lets the user open the shop on a map or view
 * the car photos full size. onCreate builds one detail request from the order id passed in the
 * intent plus the device location, then getAccidentOrder fills the text fields, drives the status
 * indicators and starts getCarImgList. That second request fills up to four photo slots and a
 * driving-image slot. It records the full-size URLs that onClick later reads. The progress spinner
 * shown in onCreate is hidden only when the photo request answers, so it stays up during both
 * requests.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.AccidentOrder;
import com.quavaza.model.CarImg;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.model.ShopInfo;
import com.quavaza.takepicture.ViewPictureActivity;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.DistancesUtils;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class:快速接修详情页
 */
public class AccidentOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Full-size URL of the driving photo, set when the photo list arrives; while it is null a tap
     * on drivingImg opens nothing.
     */
    private String drivingCarImageUrl = null;
    /**
     * Maps a photo slot index 0 to 3 to its full-size URL, filled in the same order as carImgArray
     * so onClick can look a URL up by slot.
     */
    private Map<Integer, String> carImageUrlMap = new HashMap<Integer, String>();

    /**
     * Starts as the order passed in the intent, whose id alone is used, and is replaced by the
     * server copy once the detail response arrives.
     */
    private AccidentOrder accidentOrder;
    private TextView accidentOrderMoney;
    private TextView accidentOrderCompany;
    private TextView accidentOrderStatus;
    private TextView accidentOrderFsName;
    private TextView accidentOrderTime;
    private TextView accidentOrderId;
    private TextView accidentShopName;
    private TextView accidentShopAddress;
    private TextView accidentShopDistance;
    private TextView accidentOrderToStoreTime;
    private TextView accidentOrderServiceTime;
    private TextView accidentOrderRebate;
    private TextView accidentOrderScooter;

    private ImageView carImg1;
    private ImageView carImg2;
    private ImageView carImg3;
    private ImageView carImg4;
    private ImageView drivingImg;

    private ImageView statusImg1;
    private ImageView statusImg2;
    private ImageView statusImg3;
    private ImageView statusImg4;
    private ImageView statusImg5;
    private ImageView statusImg6;

    private TextView accidentOrderStatus1;
    private TextView accidentOrderStatus2;
    private TextView accidentOrderStatus3;
    private TextView accidentOrderStatus4;

    private APIRequest request;

    private List<CarImg> carImgList;

    /**
     * Order matters: index i here is key i in carImageUrlMap.
     */
    private ImageView[] carImgArray;
    /**
     * Six indicator images against four status labels; setOrderStatus lights each array by its own
     * index range.
     */
    private ImageView[] statusImgArray;
    private TextView[] statusTextArray;

    private static final long FORCE_REFRESH = -1;

    /**
     * Stay null when no location is known, and are then sent as null lat and lon parameters.
     */
    private String myLat;
    private String myLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_order_detail);

        // getMyLocation is read once for the check and again for each coordinate.
        if (QuavazaApplication.getMyLocation() != null) {
            myLong = String.valueOf(QuavazaApplication.getMyLocation().getLongitude());
            myLat = String.valueOf(QuavazaApplication.getMyLocation().getLatitude());
        }

        initBackBtn();
        initLayout();
        // Must run after initLayout and before the request is built, since the request needs this
        // order's id.
        accidentOrder = (AccidentOrder) getIntent().getSerializableExtra("ACCIDENT_ORDER");

        request = APIRequest.getGetRequest("/App/get_bidorder_detail");
        request.setParam("id", accidentOrder.getId());
        request.setParam("lon", myLong);
        request.setParam("lat", myLat);

        // Hidden in getCarImgList's callbacks, not after the detail request, because the detail
        // response starts the photo request.
        showProgressSpinner();
        getAccidentOrder();
    }

    /**
     * 得到车辆图片列表
     */
    private void getCarImgList(String insuranceId) {
        // A local request, so the shared field request keeps the detail query.
        APIRequest request = APIRequest.getGetRequest("/App/get_car_imgs");
        request.setParam("insurance_id", insuranceId);

        sendRequest(request, new APIResponse() {

            @Override
            public void onResponseError(APIRequest request) {
                hideProgressSpinner();
            }

            @Override
            public void onResponse(int requestCode, APIAgent agent, APIRequest request) {
                // Hidden on both outcomes so the spinner from onCreate never stays on screen.
                hideProgressSpinner();
                ResultList<CarImg> result = agent.getCarImgList();

                carImgList = result.getDataList();

                // Driving photos go to their own slot; all others queue for the four car slots in
                // server order.
                List<CarImg> notDrivingCarList = new ArrayList<CarImg>();
                for (CarImg carImg : carImgList) {
                    // If several items are driving photos, the last one wins both the thumbnail
                    // and the URL.
                    if (carImg.isDrivingCarImg()) {
                        drivingCarImageUrl = carImg.getCar_img();
                        getAq().id(drivingImg).image(carImg.getCar_thumb_img());
                    } else {
                        notDrivingCarList.add(carImg);
                    }
                }

                // Fills at most four slots: with six non-driving photos only indices 0 to 3 are
                // shown and mapped, and the rest are dropped. Thumbnails are displayed while the
                // map keeps the full-size URL for taps.
                for (int i = 0; i < notDrivingCarList.size() && i < carImgArray.length; i++) {
                    CarImg carImg = notDrivingCarList.get(i);
                    getAq().id(carImgArray[i]).image(carImg.getCar_thumb_img());
                    carImageUrlMap.put(i, carImg.getCar_img());
                }

            }
        }, FORCE_REFRESH);
    }

    private void getAccidentOrder() {
        sendRequest(request, new APIResponse() {
            @Override
            public void onResponseError(APIRequest request) {
                // Delegates to the activity's own error handling, so that handler decides about
                // the spinner here.
                AccidentOrderDetailActivity.this.onResponseError(request);
            }

            @Override
            public void onResponse(int requestCode, APIAgent agent, APIRequest request) {
                Result<AccidentOrder> result = agent.getAccidentOrder();

                // Stops before any view is touched; the photo request is never sent and the
                // spinner is not hidden on this path.
                if (result.isNolgin()) {
                    toLogin();
                    return;
                }
                accidentOrder = result.getT();
                // Appends a fixed ".00" to the price, so 1200 shows as "1200.00".
                accidentOrderMoney.setText(accidentOrder.getLoss_price() + ".00");
                accidentOrderCompany.setText(accidentOrder.getInsurance_name());
                accidentOrderFsName.setText(accidentOrder.getFs_name());
                accidentOrderTime.setText(DateTimeUtils.parseApiDay(accidentOrder.getCreate_time() + ""));
                accidentOrderId.setText("订单号:  " + accidentOrder.getOrder_id());
                accidentShopName.setText(accidentOrder.getShop_name());
                accidentShopAddress.setText(accidentOrder.getShop_address());
                // Raw value shown only briefly, since setShopDisntance replaces it a few lines
                // later.
                accidentShopDistance.setText(accidentOrder.getDistance() + "");
                accidentOrderToStoreTime.setText("预约到店时间: " + DateTimeUtils.parseApiTimeFullYear(accidentOrder.getTostore_time() + ""));
                accidentOrderServiceTime.setText(accidentOrder.getServicing_time());
                accidentOrderRebate.setText(accidentOrder.getRebate() + "");
                // A scooter value of 0 shows "无" (none); any other value shows "有" (yes).
                accidentOrderScooter.setText(accidentOrder.getScooter() == 0 ? "无" : "有");
                setOrderStatus(accidentOrder.getOrder_status());
                setShopDisntance();
                // Chained here because the insurance id exists only in the server's copy of the
                // order.
                getCarImgList(accidentOrder.getInsurance_id());
            }
        }, FORCE_REFRESH);
    }

    private void initLayout() {
        accidentOrderMoney = (TextView) findViewById(R.id.accident_order_money);
        accidentOrderCompany = (TextView) findViewById(R.id.accident_order_company);
        accidentOrderStatus = (TextView) findViewById(R.id.accident_order_status);
        accidentOrderFsName = (TextView) findViewById(R.id.accident_order_fs_name);
        accidentOrderTime = (TextView) findViewById(R.id.accident_order_time);
        accidentOrderId = (TextView) findViewById(R.id.accident_order_id);
        accidentShopName = (TextView) findViewById(R.id.accident_order_shop_name);
        accidentShopAddress = (TextView) findViewById(R.id.accident_order_shop_address);
        accidentShopDistance = (TextView) findViewById(R.id.accident_order_shop_distance);
        accidentOrderToStoreTime = (TextView) findViewById(R.id.to_store_time);
        accidentOrderServiceTime = (TextView) findViewById(R.id.accident_order_servicing_time);
        accidentOrderRebate = (TextView) findViewById(R.id.accident_order_rebate);
        accidentOrderScooter = (TextView) findViewById(R.id.accident_order_scooter);

        carImg1 = (ImageView) findViewById(R.id.car_img1);
        carImg2 = (ImageView) findViewById(R.id.car_img2);
        carImg3 = (ImageView) findViewById(R.id.car_img3);
        carImg4 = (ImageView) findViewById(R.id.car_img4);

        drivingImg = (ImageView) findViewById(R.id.driving_img);

        carImgArray = new ImageView[]{carImg1, carImg2, carImg3, carImg4};

        statusImg1 = (ImageView) findViewById(R.id.status_img1);
        statusImg2 = (ImageView) findViewById(R.id.status_img2);
        statusImg3 = (ImageView) findViewById(R.id.status_img3);
        statusImg4 = (ImageView) findViewById(R.id.status_img4);
        statusImg5 = (ImageView) findViewById(R.id.status_img5);
        statusImg6 = (ImageView) findViewById(R.id.status_img6);

        accidentOrderStatus1 = (TextView) findViewById(R.id.accident_order_status1);
        accidentOrderStatus2 = (TextView) findViewById(R.id.accident_order_status2);
        accidentOrderStatus3 = (TextView) findViewById(R.id.accident_order_status3);
        accidentOrderStatus4 = (TextView) findViewById(R.id.accident_order_status4);

        statusImgArray = new ImageView[]{statusImg1, statusImg2, statusImg3, statusImg4, statusImg5, statusImg6};
        statusTextArray = new TextView[]{accidentOrderStatus1, accidentOrderStatus2, accidentOrderStatus3, accidentOrderStatus4};

        accidentShopAddress.setOnClickListener(this);
        carImg1.setOnClickListener(this);
        carImg2.setOnClickListener(this);
        carImg3.setOnClickListener(this);
        carImg4.setOnClickListener(this);
        drivingImg.setOnClickListener(this);
    }

    /**
     * 统一调整距离显示
     */
    public void setShopDisntance() {
        double distance = accidentOrder.getDistance();

        // The cast truncates, so 1534.7 becomes 1534 before DistancesUtils formats it.
        String distanceDisplay = DistancesUtils.getDistanceDisplay((int) distance);
        accidentShopDistance.setText(distanceDisplay);
    }

    public void setOrderStatus(String orderStatus) {
        // A non-numeric status throws NumberFormatException. A number outside 0 to 4 matches no
        // case and leaves the indicators as laid out.
        int status = Integer.valueOf(orderStatus);
        switch (status) {
            // Placed order: only the first image and label turn blue and everything after is gray.
            case ORDER:
                for (int i = 0; i < statusImgArray.length; i++) {

                    if (i == 0) {
                        statusImgArray[i].setImageResource(R.color.order_status_blue);
                    } else {
                        statusImgArray[i].setImageResource(R.color.order_status_gray);
                    }
                }
                for (int i = 0; i < statusTextArray.length; i++){
                    if (i == 0){
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_blue));
                    } else {
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_gray));
                    }
                }
                break;
            // Shop confirmed: the first two images and first two labels turn blue.
            case CONFIRM:
                for (int i = 0; i < statusImgArray.length; i++){
                    if (i == 0 || i == 1){
                        statusImgArray[i].setImageResource(R.color.order_status_blue);
                    } else {
                        statusImgArray[i].setImageResource(R.color.order_status_gray);
                    }
                }

                for (int i = 0; i < statusTextArray.length; i++){
                    if (i == 0 || i == 1){
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_blue));
                    } else {
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_gray));
                    }
                }
                break;
            // Finished: all six images and all four labels turn green and the last label reads
            // "已完成".
            case COMPLETE:
                for (int i = 0; i < statusImgArray.length; i++){
                    statusImgArray[i].setImageResource(R.color.order_status_green);
                }

                for (int i = 0; i < statusTextArray.length; i++){
                    // Only the final label's text changes; every label gets the color.
                    if (i == statusTextArray.length - 1){
                        statusTextArray[i].setText("已完成");
                    }
                    statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_green));
                }
                break;
            // In service: images 0 to 3 and labels 0 to 2 turn blue, leaving two images and one
            // label gray.
            case SERVING:
                for (int i = 0; i < statusImgArray.length; i++){
                    if (i == 0 || i == 1  || i == 2  || i == 3){
                        statusImgArray[i].setImageResource(R.color.order_status_blue);
                    } else {
                        statusImgArray[i].setImageResource(R.color.order_status_gray);
                    }
                }

                for (int i = 0; i < statusTextArray.length; i++){
                    if (i == 0 || i == 1 || i == 2){
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_blue));
                    } else {
                        statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_gray));
                    }
                }
                break;
            // Cancelled mirrors the finished case in yellow, with the last label reading "已取消".
            case CANCEL:
                for (int i = 0; i < statusImgArray.length; i++){
                    statusImgArray[i].setImageResource(R.color.order_status_yellow);
                }

                for (int i = 0; i < statusTextArray.length; i++){
                    if (i == statusTextArray.length - 1){
                        statusTextArray[i].setText("已取消");
                    }
                    statusTextArray[i].setTextColor(getResources().getColor(R.color.order_status_yellow));
                }
                break;
        }
    }

    //订单状态 0：下单 1：商家确认 2：正在服务 3：取消 4：完成
    private static final int ORDER = 0;
    private static final int CONFIRM = 1;
    private static final int SERVING = 2;
    private static final int CANCEL = 3;
    private static final int COMPLETE = 4;

    @Override
    public void onClick(View v) {
        // Stays null for the address tap and for an unfilled photo slot, so the check at the end
        // opens no viewer.
        String imageUrl = null;
        switch (v.getId()) {
            case R.id.accident_order_shop_address:
                Intent intent = new Intent(getSelf(),
                        MapViewActivity.class);

                // The map screen takes a list, so this single shop is wrapped in a one-element
                // list and passed as JSON under SHOP_LIST.
                List<ShopInfo> shopList = new ArrayList<ShopInfo>();
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.setShopName(accidentOrder.getShop_name());
                shopInfo.setLatitude(accidentOrder.getLat());
                shopInfo.setLongitude(accidentOrder.getLon());
                shopInfo.setShopAddress(accidentOrder.getShop_address());

                shopList.add(shopInfo);

                intent.putExtra("SHOP_LIST",
                        com.quavaza.ShopListActivity.ShopMapValue
                                .toJsonStr(com.quavaza.ShopListActivity.ShopMapValue
                                        .toShopMapValues(shopList)));
                startActivity(intent);
                break;
            // Slots with no photo have no map entry and yield null, for example car_img3 when the
            // order has two photos.
            case R.id.car_img1:
                imageUrl = carImageUrlMap.get(0);
                break;
            case R.id.car_img2:
                imageUrl = carImageUrlMap.get(1);
                break;
            case R.id.car_img3:
                imageUrl = carImageUrlMap.get(2);
                break;
            case R.id.car_img4:
                imageUrl = carImageUrlMap.get(3);
                break;
            case R.id.driving_img:
                imageUrl = drivingCarImageUrl;
                break;
        }

        // Opens the full-size viewer only for a non-empty URL, so taps before the photo list loads
        // do nothing.
        if (StringUtils.isNotEmpty(imageUrl)) {
            Intent viewPictureIntent = new Intent(this, ViewPictureActivity.class);
            viewPictureIntent.putExtra("PICTURE_URL", imageUrl);
            startActivity(viewPictureIntent);
        }

    }

}
