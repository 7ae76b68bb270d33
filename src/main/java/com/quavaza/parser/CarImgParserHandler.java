/*
 * Supplies the car-image field mapping to BaseParserHandler's templates: parse fills car_location,
 * car_img and car_thumb_img from matching tags, and parseResultList groups them per item.
 * parseList and parseObject return null, so only the two result methods yield data.
 */
package com.quavaza.parser;

import com.quavaza.model.CarImg;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 我的图片列表
 * 
 */
public class CarImgParserHandler extends BaseParserHandler<CarImg> implements
		BaseParserHandler.ParseXml<CarImg> {

	private static final String ROOT_TAG = "item";

	public CarImgParserHandler(XmlPullParser xpp) {
		super(xpp);
	}

	public ResultList<CarImg> parseResultList() {
		return parseResultListTemplate(ROOT_TAG, CarImg.class, this);
	}

	public Result<CarImg> parseResult() {
		return parseResultTemplate(CarImg.class, this);
	}

	@Override
	public List<CarImg> parseList() {
		return null;
	}

	@Override
	public CarImg parseObject() {
		return null;
	}

	@Override
	public void parse(CarImg t, String tagName) {
		// Unknown tags are left unread, and their text is passed over by the template's next()
		// calls.
		if (tagName.equalsIgnoreCase("car_location")) {
			t.setCar_location(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("car_img")) {
			t.setCar_img(safeNextText(xpp));
		} else if (tagName.equalsIgnoreCase("car_thumb_img")) {
			t.setCar_thumb_img(safeNextText(xpp));
		}
	}
}
