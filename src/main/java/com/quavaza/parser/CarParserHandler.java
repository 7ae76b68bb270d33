/*
 * Builds a list of Car objects from car_item elements, copying eleven child tags into string
 * fields. While walking the events it also stores any status and desc values in the base class, so
 * after parseList a caller can check getStatus, getMessage and isLogin. The loop starts at the
 * parser's current event and ends at END_DOCUMENT.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Car;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 车辆列表解析
 * 
 */
public class CarParserHandler extends BaseParserHandler<Car> {

	private static final String ROOT_TAG = "car_item";

	public CarParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	public List<Car> parseList() {
		List<Car> carList = new ArrayList<Car>();
		Car car = null;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 如果 status 字段存在，则必须用status字段判断
					if (tagName.equalsIgnoreCase("status")) {
						// status and desc are read wherever they appear, inside a car_item or not,
						// and a later value overwrites an earlier one.
						setStatus(safeNextText(xpp));
					}
					// 如果 desc 字段存在，则必须用 desc 字段判断
					if (tagName.equalsIgnoreCase("desc")) {
						setMessage(safeNextText(xpp));
					}
					// After status or desc, the flow falls through to here; neither name matches
					// the root or a car field, so nothing more is read for those tags.
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						car = new Car();
					} else if (car != null) {
						if (tagName.equalsIgnoreCase("u_c_id")) {
							car.setCarid(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("brand_id")) {
							car.setBrandId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("series_id")) {
							car.setSeriesId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("car_name")) {
							car.setCarName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("car_number")) {
							car.setCarNumber(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("model_id")) {
							car.setModelId(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("series_name")) {
							car.setSeriesName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("model_name")) {
							car.setModelName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("brand_name")) {
							car.setBrandName(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("brand_logo")) {
							car.setBrandLogo(safeNextText(xpp));
						} else if (tagName.equalsIgnoreCase("s_pro")) {
							car.setsPro(safeNextText(xpp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equalsIgnoreCase(ROOT_TAG) && car != null) {
						carList.add(car);
						car = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			AQUtility.report(e);
		}
		return carList;
	}

	@Override
	public Car parseObject() {
		// parseObject returns null, so only parseList yields cars.
		return null;
	}
}
