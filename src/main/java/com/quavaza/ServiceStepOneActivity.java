/*
 * Lets the user pick service items for an order, priced for the chosen car, before moving to the
 * next booking step. onCreate sends two requests, one for the price list and one for the order
 * data. It then builds eighteen ChooseBox toggles and one SingleChooseBox, and each box looks up
 * its service id in CarService by its label string id. Checking or unchecking a box updates sList,
 * the shared list of selected ids, and recomputes the total from priceList. The "not known" box
 * clears every other box, and checking any other box clears it.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.AddOrder;
import com.quavaza.model.Car;
import com.quavaza.model.OrderDetail;
import com.quavaza.model.Price;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStepOneActivity extends BaseActivity{
		
	/**
	 * Both request codes route replies in onResponse; the two requests are sent back to back, so
	 * their replies may arrive in either order.
	 */
	private static final int ADD_ORDER = 1;
	private static final int GET_ALL_PRICE = 2;	
	private View detailBtn;
	
	View bottomLeft; // 显示费用明细
	
	SingleChooseBox donotKnown; // 不清楚
	
	ChooseBox keep1;
	ChooseBox keep2;
	ChooseBox c1;
	ChooseBox c2;
	ChooseBox c3;
	ChooseBox c4;
	ChooseBox c5;
	ChooseBox c6;
	ChooseBox c7;
	ChooseBox c8;
	ChooseBox c9;
	ChooseBox c10;
	ChooseBox c11;
	ChooseBox c12;
	ChooseBox c13;
	ChooseBox c14;
	ChooseBox c15;
	ChooseBox c16;
	
	View keepSmall;
	View keepBig;
	View confirmBtn;
	
	APIRequest request, getAllPriceRequest;
	
	private String timesaleversionId;
	/**
	 * Holds service ids as strings in the order they were checked; the boxes' setChecked methods
	 * are the only writers, and getServiceIds joins it.
	 */
	List<String> sList; // 选中的服务项
	AddOrder addOrder;
	private CarService carService = new CarService();
	ShopInfo shopInfo;
	OrderDetail orderDetail;
	
	/**
	 * Starts empty, so every item prices at zero until the GET_ALL_PRICE reply replaces this list.
	 */
	private List<Price> priceList = new ArrayList<Price>(); // 各保养项的价格列表
	
	/**
	 * Holds every ChooseBox but not donotKnown, so the total and the "not known" reset only cover
	 * these eighteen boxes.
	 */
	private List<ChooseBox> boxList = new ArrayList<ChooseBox>();
	
	Car car = null;
	
	private TextView priceTotal; // 总价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_one);
		
		initBackBtn();
		
		sList = new ArrayList<String>();
		
		priceTotal = (TextView) findViewById(R.id.price_total);
		String pt = getString(R.string.price_total);
		priceTotal.setText(String.format(pt, "0"));
		
		shopInfo = (ShopInfo) getIntent().getSerializableExtra("SHOP");
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("ORDERDETAIL");
		timesaleversionId = orderDetail.getTimesaleversionId();
		
		getAllPriceRequest = new APIRequest("/appandroid/get_orderprice");
		getAllPriceRequest.setParam("timesaleversion_id", timesaleversionId);
		
		//添加车型信息
		try {
			// If the stored car JSON fails to parse, car stays null and the price request goes out
			// without model_id.
			car = JSONUtil.parseJSONObject(new JSONObject(ResourceReader.readString("CAR")), Car.class);
			ELog.d("选择的车辆信息:" + car.toString());
			getAllPriceRequest.setParam("model_id", car.getModelId());
		} catch (JSONException e) {
			ELog.e(e.getMessage());
		}
		
		sendRequest(getAllPriceRequest, GET_ALL_PRICE);
		showProgressSpinner();
		
		request = new APIRequest("/appandroid/order_add");
		request.setParam("timesaleversion_id", timesaleversionId);
		
		// addOrder stays null until this reply arrives, which is why the confirm button checks it
		// before continuing.
		sendRequest(request, ADD_ORDER); // 获取预约服务订单
		
		// detailBtn and priceTotal must be assigned before any box is checked, because
		// ChooseBox.setChecked calls countTotalPrice, which writes to both.
		detailBtn = findViewById(R.id.detail_layout);
		bottomLeft = findViewById(R.id.bottom_left);
		bottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details screen opens only when the summed price is non-zero; with nothing
				// priced, taps are ignored.
				if (!"0".equals(getTotalPrice().toString())) {
					Intent intent = new Intent(getSelf(), OrderDetailHTMLActivity.class);
					intent.putExtra("MODEL_ID", car.getModelId());
					intent.putExtra("TIMESALEVERSION_ID", timesaleversionId);
					intent.putExtra("SELECT_SERVICES_STR", getServiceIds());
					startActivity(intent);
				}
			}
		});
		confirmBtn = findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ids = getServiceIds();
				// Needs both at least one selected id and the order reply, otherwise the user gets
				// the "nothing chosen" toast.
				if (StringUtils.isNotEmpty(ids) && addOrder != null) {
					ELog.d("选择的服务项目:" + ids);
					Intent intent = new Intent(getSelf(), ServiceStepTwoActivity.class);
					intent.putExtra("SHOP", shopInfo);
					orderDetail.setSelectServices(ids);
					intent.putExtra("ORDERDETAIL", orderDetail);
					intent.putExtra("ADD_ORDER", addOrder);
					startActivityForResult(intent, FOR_ORDER_SUBMIT);
				} else {
					toast("您还没有选择任何项目!");
				}
			}
		});
		// Created before any ChooseBox, since checking a ChooseBox calls
		// donotKnown.setChecked(false) and would fail on a null field.
		donotKnown = new SingleChooseBox(R.id.not_know_layout, R.string.do_not_know, R.id.not_know_icon);
		
		keep1 = new ChooseBox(R.id.keep_small, R.string.keep_small, R.id.keep_icon_1);
		keep2 = new ChooseBox(R.id.keep_big, R.string.keep_big, R.id.keep_icon_2);
		
		c1 = new ChooseBox(R.id.replace_layout_1, R.string.replace_qian_zhidong_pian, R.id.replace_icon_1);
		c2 = new ChooseBox(R.id.replace_layout_2, R.string.replace_hou_zhidong_pian, R.id.replace_icon_2);
		c3 = new ChooseBox(R.id.replace_layout_3, R.string.replace_qian_zhidong_pan, R.id.replace_icon_3);
		c4 = new ChooseBox(R.id.replace_layout_4, R.string.replace_hou_zhidong_pan, R.id.replace_icon_4);
		c5 = new ChooseBox(R.id.replace_layout_5, R.string.replace_fangdongye, R.id.replace_icon_5);
		c6 = new ChooseBox(R.id.replace_layout_6, R.string.replace_kongtiao_guolv, R.id.replace_icon_6);
		c7 = new ChooseBox(R.id.replace_layout_7, R.string.replace_huohuasai, R.id.replace_icon_7);
		c8 = new ChooseBox(R.id.replace_layout_8, R.string.replace_zhengshi_pidai, R.id.replace_icon_8);
		c9 = new ChooseBox(R.id.replace_layout_9, R.string.replace_yugua, R.id.replace_icon_9);
		c10 = new ChooseBox(R.id.replace_layout_10, R.string.replace_zhuanxiang_zhuliye, R.id.replace_icon_10);
		c11 = new ChooseBox(R.id.replace_layout_11, R.string.replace_zhidongye, R.id.replace_icon_11);
		c12 = new ChooseBox(R.id.replace_layout_12, R.string.replace_biansu_youxiang, R.id.replace_icon_12);
		c13 = new ChooseBox(R.id.replace_layout_13, R.string.replace_xudianchi, R.id.replace_icon_13);
		c14 = new ChooseBox(R.id.replace_layout_14, R.string.replace_silun_dingwei, R.id.replace_icon_14);
		c15 = new ChooseBox(R.id.clear_layout_1, R.string.clear_penyouzui, R.id.clear_icon_1);
		c16 = new ChooseBox(R.id.clear_layout_2, R.string.clear_jieqimen, R.id.clear_icon_2);
		
		boxList.add(c1);
		boxList.add(c2);
		boxList.add(c3);
		boxList.add(c4);
		boxList.add(c5);
		boxList.add(c6);
		boxList.add(c7);
		boxList.add(c8);
		boxList.add(c9);
		boxList.add(c10);
		boxList.add(c11);
		boxList.add(c12);
		boxList.add(c13);
		boxList.add(c14);
		boxList.add(c15);
		boxList.add(c16);
		// The two keep boxes go last, so the total and the reset loop also cover them.
		boxList.add(keep1);
		boxList.add(keep2);
		
		keepSmall = findViewById(R.id.keep_small);
		keepBig = findViewById(R.id.keep_big);
		// keep1 starts checked, which puts id 10 into sList and clears donotKnown before any user
		// input.
		keep1.setChecked(true);
		// This view is keep1's own layout, and a View keeps a single click listener, so this
		// replaces the plain toggle installed by CheckedBox and adds the rule that keep1 and keep2
		// exclude each other.
		keepSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keep1.checked) {
					keep1.setChecked(false);
				} else {
					keep1.setChecked(true);
				}
				// Example: if keep2 is checked and the user taps the small box, keep1 becomes
				// checked and keep2 is cleared, so at most one of the pair stays checked.
				if (keep2.checked) {
					keep2.setChecked(false);
				}
			}
		});
		keepBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keep2.checked) {
					keep2.setChecked(false);
				} else {
					keep2.setChecked(true);
				}
				if (keep1.checked) {
					keep1.setChecked(false);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the details button from the current total on return to this screen; countTotalPrice
		// then applies the same rule again along with the text.
		if (!"0".equals(getTotalPrice().toString())) {
			detailBtn.setVisibility(View.VISIBLE);
		} else {
			detailBtn.setVisibility(View.GONE);
		}
		countTotalPrice();
	}
		
	/**
	 * Joins sList with commas; for example, ["10","11"] builds ",10,11" and then drops the leading
	 * comma to give "10,11". An empty list gives "".
	 */
	private String getServiceIds() {
		
		String ids = "";
		for (String id : sList) {
			ELog.d("服务id:" + id);
			ids += "," + id;
		}
		
		if(StringUtils.isNotEmpty(ids) && ids.startsWith(","))
			ids = ids.substring(1);
		
		return ids;
	}
		
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		
		if (requestCode == ADD_ORDER) {
			addOrder = agent.addOrder();
			ELog.d("预约详情" + addOrder.toString());
		} 
		
		if (requestCode == GET_ALL_PRICE) {
			priceList = agent.getPriceList();
			// Each price entry triggers a recount, so the total reflects the new list once the
			// loop ends.
			if (!priceList.isEmpty()) {
				for (Price p : priceList) {
					ELog.d(p.toString());
					countTotalPrice();
				}
			}
		}
	}
	
	private void countTotalPrice() {
		BigDecimal totalPrice = getTotalPrice();
		// The zero test compares the string form. With no box checked, or no checked box found in
		// priceList, the sum stays the BigDecimal built from "0", whose string is exactly "0".
		if ("0".equals(totalPrice.toString())) {
			priceTotal.setText("您未选择车型或该车型价格无法提供");
			detailBtn.setVisibility(View.GONE);
		} else {
			String pt = getString(R.string.price_total);
			priceTotal.setText(String.format(pt, totalPrice));
			detailBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds up the price of each checked box in boxList by id; donotKnown is not in the list, so it
	 * never adds to the total.
	 */
	private BigDecimal getTotalPrice() {
		BigDecimal b = new BigDecimal("0");
		for (ChooseBox box : boxList) {
			if (box.isChecked()) {
				// The int service id becomes a string so that it can be compared with the string
				// ids in priceList.
				String serviceId = String.valueOf(box.getValue());
				b = b.add(getPrice(serviceId));
			}
		}
		return b;
	}
	
	/**
	 * Returns the first matching entry's price; a price string that is not a valid number makes
	 * the BigDecimal constructor throw NumberFormatException.
	 */
	private BigDecimal getPrice(String serviceId) {
		for (Price p : priceList) {
			if (serviceId.equals(p.getServiceId())) {
				return new BigDecimal(p.getAftersaveprice());
			}
		}
		// Items the server gave no price for count as zero rather than failing.
		return new BigDecimal("0");
	}
	
	
	/**
	 * Maps each box's label string resource id to the numeric service id that is sent to the
	 * server and matched against Price ids.
	 */
	public class CarService {
		private static final int JIEQIMEN = 17;
		private static final int PENYOUZUI = 18;
		private static final int ZHUANXIANG_ZHULIYE = 19;
		private static final int BIANSU_YOUXIANG = 15; // 变速箱润滑油
		private static final int ZHIDONGYE = 16;
		private static final int QIAN_ZHIDONG_PIAN = 11;
		private static final int HOU_ZHIDONG_PIAN = 12;
		
		private static final int QIAN_ZHIDONG_PAN = 27;
		private static final int HOU_ZHIDONG_PAN = 26;
		
		private static final int XUDIANCHI = 14;
		private static final int YUGUA = 20;
		private static final int KONGTIAO_GUOLV = 23;
		private static final int ZHENGSHI_PIDAI = 25;
		private static final int FANGDONGYE = 22;
		private static final int SILUN_DINGWEI =28;
		
		private static final int HUOHUASAI = 24;
		
		/**
		 * 选择保养项目
		 */
		private static final int XIAO_BAO_YANG = 10;
		private static final int DAO_BAO_YANG = 9;
		/**
		 * 不清楚
		 */
		private static final int DONOT_KNOWN = -1;
		/**
		 * Keys are R.string ids, so each box is identified by the label it was built with.
		 */
		private Map<Integer, Integer> serviceIds = new HashMap<Integer, Integer>();
		
		public CarService() {
			serviceIds.put(R.string.do_not_know, DONOT_KNOWN);
			serviceIds.put(R.string.keep_small, XIAO_BAO_YANG);
			serviceIds.put(R.string.keep_big, DAO_BAO_YANG);
			serviceIds.put(R.string.replace_qian_zhidong_pian, QIAN_ZHIDONG_PIAN);
			serviceIds.put(R.string.replace_hou_zhidong_pian, HOU_ZHIDONG_PIAN);
			serviceIds.put(R.string.replace_xudianchi, XUDIANCHI);
			serviceIds.put(R.string.replace_biansu_youxiang, BIANSU_YOUXIANG);
			serviceIds.put(R.string.replace_zhidongye, ZHIDONGYE);
			serviceIds.put(R.string.replace_zhuanxiang_zhuliye, ZHUANXIANG_ZHULIYE);
			serviceIds.put(R.string.replace_yugua, YUGUA);
			serviceIds.put(R.string.replace_zhengshi_pidai, ZHENGSHI_PIDAI);
			serviceIds.put(R.string.replace_fangdongye, FANGDONGYE);
			serviceIds.put(R.string.replace_kongtiao_guolv, KONGTIAO_GUOLV);
			serviceIds.put(R.string.replace_huohuasai, HUOHUASAI);
			
			serviceIds.put(R.string.replace_qian_zhidong_pan, QIAN_ZHIDONG_PAN);
			serviceIds.put(R.string.replace_hou_zhidong_pan, HOU_ZHIDONG_PAN);
			serviceIds.put(R.string.replace_silun_dingwei, SILUN_DINGWEI);
			
			serviceIds.put(R.string.clear_jieqimen, JIEQIMEN);
			serviceIds.put(R.string.clear_penyouzui, PENYOUZUI);
		}
		
		/**
		 * A key missing from the map returns null, and unboxing it throws NullPointerException, so
		 * every textId given to a box must be added in the constructor above.
		 */
		public int getValue(int key) {
			return serviceIds.get(key);
		}
	}
	
	/**
	 * Holds one toggle: its layout view, its icon, its service id and its checked flag. Subclasses
	 * decide how setChecked updates sList and the visuals.
	 */
	private abstract class CheckedBox {
		protected View layout;
		protected ImageView iconView;
		protected int value;
		protected boolean checked = false;
		private CheckedBox(int layoutId, int textId, int iconId) {
			layout = findViewById(layoutId);
			iconView = (ImageView) findViewById(iconId);
			// Reads carService while this box is being built, so carService has to be initialised
			// at field declaration, before onCreate creates any box.
			this.value = carService.getValue(textId);
			
			// Default tap behaviour flips the state through setChecked; the keep boxes later
			// replace this listener with their own.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isChecked()) {
						setChecked(false);
					} else {
						setChecked(true);
					}
				}
			});
		}
		
		public int getValue() {
			return this.value;
		}
		
		public boolean isChecked() {
			return this.checked;
		}
		
		abstract void setChecked(boolean checked);
	}
	
	private class ChooseBox extends CheckedBox {

		public ChooseBox(int layoutId, int textId, int iconId) {
			super(layoutId, textId, iconId);
		}

		@Override
		public void setChecked(boolean checked) {
			this.checked = checked;
			// Recounts right after the flag changes and before sList is touched, because the total
			// comes from the boxes' flags, not from sList.
			countTotalPrice();
			if (checked) {
				// Checking any regular item cancels the "not known" choice, which also removes its
				// id from sList.
				donotKnown.setChecked(false);
				ELog.d(String.valueOf(sList.size()));
				String serviceId = String.valueOf(getValue());
				ELog.d("选中的服务ID:" + serviceId);
				// The id is added on every call with true, so sList grows by one entry each time,
				// even for a box that was already checked.
				sList.add(serviceId);
				layout.setBackgroundResource(R.drawable.green_bg);
				iconView.setBackgroundResource(R.drawable.x_btn);
			} else {
				// List.remove(Object) drops only the first matching string.
				sList.remove(String.valueOf(getValue()));
				layout.setBackgroundResource(R.drawable.light_gray_bg);
				iconView.setBackgroundResource(R.drawable.checked);
			}
		}
	}
	
	private class SingleChooseBox extends CheckedBox {
		
		public SingleChooseBox(int layoutId, int textId, int iconId) {
			super(layoutId, textId, iconId);
		}

		@Override
		public void setChecked(boolean checked) {
			this.checked = checked;
			if (checked) {
				// Unchecking every box first removes their ids and recounts the total. sList is
				// then cleared, and the fixed text is set afterwards so that it replaces the
				// zero-price message written during that recount.
				for (ChooseBox box : boxList) {
					box.setChecked(false);
				}
				sList.clear();
				priceTotal.setText("未选择保养项目");
				// Afterwards sList holds only this box's id, taken from DONOT_KNOWN through
				// CarService.
				sList.add(String.valueOf(getValue()));
				layout.setBackgroundResource(R.drawable.blue_btn_bg);
				iconView.setBackgroundResource(R.drawable.blue_x);
			} else {
				sList.remove(String.valueOf(getValue()));
				layout.setBackgroundResource(R.drawable.light_gray_bg);
				iconView.setBackgroundResource(R.drawable.checked);
			}
		}
	}
}
