/*
 * Turns server XML responses into model objects. Each method wraps the agent's single
 * XmlPullParser in a parser handler for its type and returns the object, list, Result or
 * ResultList that handler parses. Calls consume the parser's current input, so a method must match
 * the response the parser holds. Methods for account data throw NoLoginException when the handler
 * reports no login. Paged list methods store the handler's page count in totalPage for callers to
 * read afterwards.
 */
package com.quavaza.commons;

import com.quavaza.model.AccidentBrand;
import com.quavaza.model.AccidentInsurance;
import com.quavaza.model.AccidentOrder;
import com.quavaza.model.AddOrder;
import com.quavaza.model.Area;
import com.quavaza.model.Brand;
import com.quavaza.model.Car;
import com.quavaza.model.CarImg;
import com.quavaza.model.CarType;
import com.quavaza.model.City;
import com.quavaza.model.Comment;
import com.quavaza.model.Coupon;
import com.quavaza.model.Infomation;
import com.quavaza.model.Insurance;
import com.quavaza.model.InsuranceDays;
import com.quavaza.model.MainPic;
import com.quavaza.model.MyPoint;
import com.quavaza.model.Order;
import com.quavaza.model.Price;
import com.quavaza.model.RecommendApp;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.model.Series;
import com.quavaza.model.ShopBidding;
import com.quavaza.model.ShopInfo;
import com.quavaza.model.Status;
import com.quavaza.model.UserInfo;
import com.quavaza.model.Version;
import com.quavaza.parser.AccidentBrandParserHandler;
import com.quavaza.parser.AccidentInsuranceParserHandler;
import com.quavaza.parser.AccidentOrderParserHandler;
import com.quavaza.parser.AddOrderParserHandler;
import com.quavaza.parser.AreaParserHandler;
import com.quavaza.parser.BrandParserHandler;
import com.quavaza.parser.CarImgParserHandler;
import com.quavaza.parser.CarParserHandler;
import com.quavaza.parser.CarTypeParserHandler;
import com.quavaza.parser.CityParserHandler;
import com.quavaza.parser.CommentParserHandler;
import com.quavaza.parser.CouponsParserHandler;
import com.quavaza.parser.IParserHandler;
import com.quavaza.parser.InfomationParserHandler;
import com.quavaza.parser.InsuranceDaysParserHandler;
import com.quavaza.parser.InsuranceParserHandler;
import com.quavaza.parser.MainPicParserHandler;
import com.quavaza.parser.MyPointParserHandler;
import com.quavaza.parser.OrderParserHandler;
import com.quavaza.parser.PriceParserHandler;
import com.quavaza.parser.RecommendAppParserHandler;
import com.quavaza.parser.SeriesParserHandler;
import com.quavaza.parser.ShopBiddingParserHandler;
import com.quavaza.parser.ShopParserHandler;
import com.quavaza.parser.StatusParserHandler;
import com.quavaza.parser.UserInfoParserHandler;
import com.quavaza.parser.VersionParserHandler;
import com.quavaza.utils.ELog;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 定义所有的API代理
 */

public final class APIAgent {
    private static APIAgent agent;
    /**
     * Shared by every parse method; each handler reads from it in turn, so calls on one agent
     * advance the same input.
     */
    private XmlPullParser xpp;
    
    private APIAgent(XmlPullParser xpp){
    	this.xpp = xpp;
    }

    /**
     * While agent is null, each call builds an agent around the parser passed in; otherwise the
     * stored agent is returned and the argument is ignored.
     */
    public static synchronized APIAgent getInstance(XmlPullParser xpp) {
    	if (agent == null) {
            return new APIAgent(xpp);
        }
        return agent;
    }
    
	/**
	 * Page count from the latest paged list call, set by getShopList, getInfomationList and
	 * getCouponsList and read through the synchronized getter.
	 */
	private int totalPage;

	public synchronized int getTotalPage() {
		return totalPage;
	}

	public synchronized void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}


	/**
	 * login, reg and getUserInfo all run the same UserInfo parse and differ only in name.
	 */
	public UserInfo login() {
		IParserHandler<UserInfo> iph = new UserInfoParserHandler(xpp);
		return iph.parseObject();
	}

	public UserInfo reg() {
		IParserHandler<UserInfo> iph = new UserInfoParserHandler(xpp);
		return iph.parseObject();
	}

	/**
	 * Parses one Insurance wrapped in a Result, while getInsuranceResultList below gets a
	 * ResultList from the same handler type.
	 */
	public Result<Insurance> getInsurance() {
		InsuranceParserHandler iph = new InsuranceParserHandler(xpp);
		return iph.parseResult();
	}
	
	public ResultList<Insurance> getInsuranceResultList() {
		InsuranceParserHandler iph = new InsuranceParserHandler(xpp);
		return iph.parseResultList();
	}
	
	public ResultList<AccidentOrder> getAccidentOrderResultList() {
		AccidentOrderParserHandler iph = new AccidentOrderParserHandler(xpp);
		return iph.parseResultList();
	}
	
	public Comment getComment() {
		IParserHandler<Comment> iph = new CommentParserHandler(xpp);
		return iph.parseObject();
	}
	
	public Version getVersion() {
		IParserHandler<Version> iph = new VersionParserHandler(xpp);
		return iph.parseObject();
	}

	public Order getOrderDetail() {
		IParserHandler<Order> iph = new OrderParserHandler(xpp);
		return iph.parseObject();
	}

	public List<Price> getPriceList() {
		IParserHandler<Price> iph = new PriceParserHandler(xpp);
		return iph.parseList();
	}

	public Status signFours() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public List<RecommendApp> getRecommandAppList() {
		IParserHandler<RecommendApp> iph = new RecommendAppParserHandler(xpp);
		return iph.parseList();
	}

	/**
	 * The object is parsed first and the login flag checked afterwards, so a no-login reply throws
	 * with the handler's message and the parsed object is dropped.
	 */
	public MyPoint getMyPoint() throws NoLoginException {
		IParserHandler<MyPoint> iph = new MyPointParserHandler(xpp);
		MyPoint myPoint = iph.parseObject();
		if (!iph.isLogin()) {
			throw new NoLoginException(iph.getMessage());
		}
		return myPoint;
	}

	/**
	 * Like every Status method here, this only parses a status reply; the action it is named for
	 * is not performed in this class.
	 */
	public Status addCar() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status delCar() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status changePassword() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status updateUserInfo() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status addComment() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status updateComment() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status getStatus() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status orderSubmit() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public Status buyCoupon() {
		IParserHandler<Status> iph = new StatusParserHandler(xpp);
		return iph.parseObject();
	}

	public List<Comment> getCommentList() {
		IParserHandler<Comment> iph = new CommentParserHandler(xpp);
		return iph.parseList();
	}

	public Coupon getCouponDetail() {
		IParserHandler<Coupon> iph = new CouponsParserHandler(xpp);
		return iph.parseObject();
	}

	public UserInfo getUserInfo() {
		IParserHandler<UserInfo> iph = new UserInfoParserHandler(xpp);
		return iph.parseObject();
	}

	public AddOrder addOrder() {
		IParserHandler<AddOrder> iph = new AddOrderParserHandler(xpp);
		return iph.parseObject();
	}

	/**
	 * Same parse-then-check order as getMyPoint: a no-login reply throws NoLoginException instead
	 * of returning the list.
	 */
	public List<Order> getOrderList() throws NoLoginException {
		IParserHandler<Order> iph = new OrderParserHandler(xpp);
		List<Order> orderList = iph.parseList();
		if (!iph.isLogin()) {
			throw new NoLoginException(iph.getMessage());
		}
		return orderList;
	}

	/**
	 * After parsing, the handler's page count is stored in totalPage, where it stays until the
	 * next paged call replaces it.
	 */
	public List<ShopInfo> getShopList() {
		ShopParserHandler iph = new ShopParserHandler(xpp);
		List<ShopInfo> shopList = iph.parseList();
		this.setTotalPage(iph.getTotalPage());
		return shopList;
	}

	public ShopInfo getShopInfo() {
		IParserHandler<ShopInfo> iph = new ShopParserHandler(xpp);
		return iph.parseObject();
	}

	public List<Brand> getBrandList() {
		IParserHandler<Brand> iph = new BrandParserHandler(xpp);
		return iph.parseList();
	}
	
	public List<AccidentBrand> getAccidentBrandList() {
		IParserHandler<AccidentBrand> iph = new AccidentBrandParserHandler(xpp);
		return iph.parseList();
	}
	
	public List<AccidentInsurance> getAccidentInsuranceList(){
		IParserHandler<AccidentInsurance> iph = new AccidentInsuranceParserHandler(xpp);
		return iph.parseList();
	}

	public List<Series> getSeriesList() {
		IParserHandler<Series> iph = new SeriesParserHandler(xpp);
		return iph.parseList();
	}

	public List<CarType> getCarTypeList() {
		IParserHandler<CarType> iph = new CarTypeParserHandler(xpp);
		return iph.parseList();
	}

	public List<Infomation> getInfomationList() {
		InfomationParserHandler iph = new InfomationParserHandler(xpp);
		List<Infomation> infomationList = iph.parseList();
		this.setTotalPage(iph.getTotalPage());
		return infomationList;
	}

	/**
	 * The login check runs before setTotalPage, so on a no-login reply totalPage keeps the value
	 * from the previous paged call.
	 */
	public List<Coupon> getCouponsList() throws NoLoginException {
		CouponsParserHandler iph = new CouponsParserHandler(xpp);
		List<Coupon> couponList = iph.parseList();
		if (!iph.isLogin()) {
			throw new NoLoginException(iph.getMessage());
		}
		this.setTotalPage(iph.getTotalPage());
		return couponList;
	}

	public List<MainPic> getMainPicList() {
		IParserHandler<MainPic> iph = new MainPicParserHandler(xpp);
		return iph.parseList();
	}

	/**
	 * Throws NoLoginException after parsing when the handler reports no login, like the other
	 * account-data methods.
	 */
	public List<Car> getMyCarList() throws NoLoginException {
		IParserHandler<Car> iph = new CarParserHandler(xpp);
		List<Car> carList = iph.parseList();
		if (!iph.isLogin()) {
			throw new NoLoginException(iph.getMessage());
		}
		return carList;
	}

	/**
	 * An empty city list is only logged and still returned to the caller; getAreaList below does
	 * the same for areas.
	 */
	public List<City> getCityList() {
		IParserHandler<City> iph = new CityParserHandler(xpp);
		List<City> cityList = iph.parseList();
		if (cityList.isEmpty()) {
			ELog.d("我的车辆接口无数据");
		}
		return cityList;
	}
	
	public List<Area> getAreaList(){
		IParserHandler<Area> iph = new AreaParserHandler(xpp);
		List<Area> areaList = iph.parseList();
		if (areaList.isEmpty()) {
			ELog.d("我的车辆接口无数据");
		}
		return areaList;
	}

	/**
	 * Parses a single AccidentOrder Result; getAccidentOrderResultList uses the same handler type
	 * for a ResultList.
	 */
	public Result<AccidentOrder> getAccidentOrder() {
		AccidentOrderParserHandler iph = new AccidentOrderParserHandler(xpp);
		return iph.parseResult();
	}
	
	public ResultList<CarImg> getCarImgList() {
		CarImgParserHandler iph = new CarImgParserHandler(xpp);
		return iph.parseResultList();
	}
	
	/**
	 * getShopBidding and getToStoreTime share ShopBiddingParserHandler; the first parses a
	 * ResultList, the second a single Result.
	 */
	public ResultList<ShopBidding> getShopBidding() {
		ShopBiddingParserHandler iph = new ShopBiddingParserHandler(xpp);
		return iph.parseResultList();
	}
	
	public Result<ShopBidding> getToStoreTime() {
		ShopBiddingParserHandler iph = new ShopBiddingParserHandler(xpp);
		return iph.parseResult();
	}

	/**
	 * Parses the reply into a single InsuranceDays wrapped in a Result.
	 */
	public Result<InsuranceDays> getInsuranceDays() {
		InsuranceDaysParserHandler iph = new InsuranceDaysParserHandler(xpp);
		return iph.parseResult();
	}
}
