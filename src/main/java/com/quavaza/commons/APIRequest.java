/*
 * Builds requests to the site's index.php API: each request holds an endpoint path, an HTTP
 * method, a parameter map and an optional Page. Static factories choose GET or POST and add the
 * stored user token under "tolken", and addCityId adds the stored city id. getApiUrl joins the
 * base URL and path and writes the current page number into the params as "p". For any request
 * that is not POST it also appends every param as an encoded query string. nextPage, prevPage and
 * firstPage move the Page between URL builds, and isLastPage compares it with the total.
 */
package com.quavaza.commons;

import android.net.Uri;

import com.androidquery.util.AQUtility;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class APIRequest {

	
	//首页运行内容：index_inner
	public final static String WEB_SITE = System.getProperty("quavaza.site", "http://www.carservice.example/");
	public final static String BASE_API_URL=WEB_SITE + "index.php";
	public final static String GET_BRAND_LIST="/appandroid/get_allbrands";// 获取品牌列表
	public final static String GET_SERIES_LIST="/appandroid/get_carseries";// 获取车系列表
	public final static String GET_CAR_TYPE_LIST="/appandroid/get_carmodel";// 获取车身型号列表
	public final static String GET_AREA_LIST="/appandroid/get_regions";// 获取区域列表
	public final static String GET_CITY_LIST="/appandroid/get_citys";// 获取城市列表
	public final static String GET_ALL_PRICES="/appandroid/get_orderprice";// 获取订单价格
	public final static String GET_COUPON_INFO="/appandroid/get_coupondetail";// 获取优惠券详细信息
	public final static String GET_MY_COUPON_INFO="/appandroid/get_mycoupondetail";// 获取我的卡券详细信息
	public final static String GET_MY_COUPONS_LIST="/appandroid/get_mycoupon";// 获取我的优惠券列表
	public final static String BUY_COUPON="/appandroid/savecoupon";// 购买优惠券
	
	public final static String GET_COUPONS_LIST="/appandroid/get_couponlist";// 获取优惠券列表
	public final static String GET_VERSION="/appandroid/get_version";// 获取版本号
	public final static String GET_MY_POINTS="/appandroid/get_mypoints";// 获取积分
	public final static String GET_RULES="/appandroid/get_rules";// 获取积分规则
	public final static String GET_RECOMMEND_APP="/appandroid/get_otherapp";// 获取推荐App列表
	
	public final static String GET_INFOMATION_LIST="/appandroid/articlelist";// 获取文章列表
	public final static String GET_INFOMATION_DETAIL="/appandroid/article";// 获取文章详细
	public final static String GET_SHOP_LIST="/appandroid/get_shops";// 获取4s店列表
	public final static String SIGN_FOURS="/appandroid/shopapplyadd";  // 4s店注册
	public final static String GET_SHOP_INFO="/appandroid/getshop_detail";// 获取4s店信息
	public final static String ADD_ORDER="/appandroid/order_add";// 增加订单
	public final static String ORDER_SUBMIT="/appandroid/save_order";// 订单提交
	public final static String GET_ORDER_DETAIL="/appandroid/get_orderdetail";// 获取订单详情
	public final static String GET_ORDER_DETAIL_TABLE="/appandroid/get_orderdetailhtml";// 获取订单详情html
	public final static String GET_ORDER_DETAIL_HTML="/appandroid/get_pricedetail";// 获取价格详情
	public final static String GET_MY_ORDER_LIST="/appandroid/get_orders";// 获取我的订单
	
	public final static String GET_ORDER_TIME="/App/select_tostore_time";// 获取到店时间
	public final static String ADD_BIDDING="/App/add_bidorder";// 提交竞价
	public final static String GET_MY_BIDORDER="/App/my_bidorder";// 获取我的竞价单
	public final static String GET_BIDORDER_DETAIL="/App/get_bidorder_detail";// 获取竞价单详情
	public final static String GET_SHOP_BIDDINGE="/App/get_shopbidding";// 获取4s店竞价

	public final static String GET_USER_INFO="/appandroid/get_user_name";// 获取用户信息
	public final static String USER_UPDATE="/appandroid/save_memberinfo";// 保存用户信息
	public final static String USER_LOGIN="/public/applogincheck";// 登陆
	public final static String USER_REG="/member/appinsert";// 注册
	public final static String USER_CHANGE_PASSWORD="/appandroid/change_password";// 修改密码
	public final static String USER_LOGIN_OUT="/appandroid/logout";// 退出登陆
	public final static String GET_MY_INSURANCE="/App/my_insurance";// 获取我的报案信息
	public final static String GET_MY_INSURANCE_DETAIL="/App/insurance_detail";// 获取报案详细信息
	public final static String DELETE_MEMBERCAR="/appandroid/delete_membercar";// 删除我的车辆
	
	public final static String GET_ACCIDENT_INSURANCE="/App/get_insurance_name";// 获取保险公司名称
	public final static String GET_INSURANCE_DAYS="/App/insurance_days";// 报案日期
	public final static String GET_ACCIDENT_BRAND="/App/get_fs_name";// 获取4s店名称
	
	public final static String ADD_ACCIDENT="/App/insert_insurance";// 提交报案
	
	public final static String GET_CAR_IMGS="/App/get_car_imgs";// 获取车辆图片
	public final static String GET_MY_CAR_LIST="/appandroid/get_mycars/tolken/";// 获取我的车辆列表
	public final static String ADD_MEMBERCAR="/appandroid/add_membercar";// 添加车辆
	public final static String EDIT_MEMBERCAR="/appandroid/update_membercar";// 编辑车辆
	public final static String ADD_COMMENT="/appandroid/add_comment";// 发表评论
	public final static String UPDATE_COMMENT="/appandroid/update_comment";// 更新我的点评
	public final static String GET_COMMENT="/appandroid/getcomment";// 获取用户我的点评
	public final static String GET_COMMENT_LIST="/appandroid/getcomment_byshopid";// 获取4S店点评列表
	public final static String REPLAY_COMMENT="/appandroid/reply_comment";// 回复点评
	
	public final static String GET_INDEX_INNER="/appandroid/index_inner";// 获取首页内容
	
	

	/**
	 * Endpoint path, normally one of the constants above, appended unchanged after BASE_API_URL.
	 */
	private String url;
	/**
	 * Null until setMethod is called, since no constructor sets it; getApiUrl treats null like GET
	 * and puts the params in the query string.
	 */
	private Method method;
	
	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public enum Method{
		GET,POST
	}
	
	/**
	 * getApiUrl turns each value into text with String.valueOf; putting an existing key again
	 * replaces its value.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * Null means the request is not paged: no "p" param is added and isLastPage returns false.
	 */
	private Page page;
	
	public APIRequest(String api) {
		this.url = api;
	}
	
	public APIRequest(String api,Page page){
		this(api);
		this.page=page;
	}
	
	/**
	 * Keeps the caller's map itself, not a copy, so later setParam calls write into that map; with
	 * a null map setParam throws NullPointerException.
	 */
	public APIRequest(String api,Page page,Map<String,Object> map){
		this(api,page);
		this.params=map;
	}
	
	/**
	 * GET 请求方式 
	 */
	public static APIRequest getGetRequest(String url) {
		APIRequest request = new APIRequest(url);
		request.setMethod(Method.GET);
		// The token is added only when non-empty, so a request made without a stored token has no
		// tolken param.
		String tolken = ResourceReader.readString(Spkeys.USER_TOKEN);
		if (StringUtils.isNotEmpty(tolken)) {
			request.setParam("tolken", tolken);
		}
		return request;
	}
	
	/**
	 * POST请求方式
	 */
	public static APIRequest withUserToken(String url){
		APIRequest r= new APIRequest(url);
		r.setMethod(Method.POST);
		// Unlike getGetRequest, the token is set without checking it; because the method is POST,
		// getApiUrl never puts it in the URL.
		r.setParam("tolken", ResourceReader.readString(Spkeys.USER_TOKEN));
		return r;
	}
	
	public static APIRequest withUserToken(String url,Page page){
		APIRequest r=new APIRequest(url,page);
		r.setMethod(Method.POST);
		r.setParam("tolken", ResourceReader.readString(Spkeys.USER_TOKEN));
		return r;
	}
	
	public static Page getFirstPage(){
		return Page.getFirstPage();
	}
	
	/**
	 * 分页请求
	 */
	public static class Page {
	    private int page;
	    private int total;
	    
	    /**
	     * Private, so a Page can only be created through getFirstPage, which starts it at
	     * FIRST_PAGE (1).
	     */
	    private Page(int page) {
			this.page = page;
		}
	    
	    public void next() {
	    	page++;
	    }
	    
	    public void prev() {
	    	// Stops at the first page: from page 3 prev goes to 2, and from page 1 it stays at 1.
	    	if(page > FIRST_PAGE) {
	    		page--;
	    	}
	    }
	    
	    public int getPage() {
	    	return page;
	    }

		private static final int FIRST_PAGE = 1;
	    
		public static Page getFirstPage() {
	    	return new Page(FIRST_PAGE);
	    }
	    
	    public int getTotal() {
			return total;
		}
	    
	    public void setTotal(int total) {
			this.total = total;
		}
	    
	    public boolean isLastPage() {
	    	// True only on an exact match: with total 3, page 3 is last. total stays 0 until
	    	// setTotal, so a fresh page 1 is not last, and a page past the total never counts as
	    	// last.
	    	return total == page;
	    }
	}

	public void addTolken(){
		// Also switches the request to POST, so its params, token included, are left out of the
		// URL.
		this.setMethod(Method.POST);
		this.setParam("tolken", ResourceReader.readString(Spkeys.USER_TOKEN));
	}
	
	public void addCityId(){
		String mCityId=ResourceReader.readString(Spkeys.CITY_ID);
		if (StringUtils.isNotEmpty(mCityId)) {
			this.setParam("city_id", mCityId);
			ELog.d("城市id："+mCityId);
		}
		
	}
	
	public boolean isPageEmpty(){
		return this.page==null;
	}
	
	/**
	 * Replaces the Page with a new one at page 1, which drops its total; an unpaged request is
	 * left unchanged, so this never turns paging on.
	 */
	public void firstPage(){
		if (this.page != null) {
			this.page=Page.getFirstPage();
		}
	}
	
	/**
	 * Needs a Page; on a request built without one this throws NullPointerException.
	 */
	public void nextPage(){
		this.page.next();
	}
	
	public void prevPage(){
		this.page.prev();
	}
	
	public Page getPage(){
		return page;
	}
	
	public Map<String, Object> getParams(){
		return params;
	}

	public void setParam(String key,Object value){
		this.params.put(key, value);
	}
	
	
	public void clearParams(){
		this.params.clear();
	}
	
	public void clearPara(String key){
		this.params.remove(key);
	}
	public String getApiUrl(){
		StringBuilder sb = new StringBuilder(BASE_API_URL).append(url);
		// Collects the query text; each pair ends with "&", and the last "&" is cut off below.
		String p="";
		if (!isPageEmpty()) {
			// Stored in params, not just in the URL, so "p" stays in the map, is returned by
			// getParams, and is overwritten with the current page on every call.
			this.setParam("p", String.valueOf(page.getPage()));
		}
		// POST请求的参数不拼接到URL中
		if (this.method!=Method.POST) {
			// HashMap order is unspecified, so the pairs can appear in a different order from the
			// setParam calls.
			for(String key:params.keySet()){
				// Uri.encode percent-encodes each value but leaves commas as they are; keys are
				// not encoded. With tolken=abc and p=2 this builds "tolken=abc&p=2&" before
				// trimming.
				p+=key+"="+Uri.encode(String.valueOf(params.get(key)), ",")+"&";
			}
		}
		
		if(StringUtils.isNotEmpty(p)){
			// Drops the trailing "&", so "tolken=abc&p=2&" becomes BASE_API_URL + path +
			// "?tolken=abc&p=2".
			sb.append("?").append(p.substring(0, p.length()-1));
		}
		AQUtility.debug(sb.toString());
		return sb.toString();
	}
	
	public boolean isLastPage(){
		// An unpaged request always reports false here.
		return isPageEmpty()?false:page.isLastPage();
	}
	
}
