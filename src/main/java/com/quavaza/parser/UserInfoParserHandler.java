/*
 * Reads a user-profile response into one UserInfo object. It walks every event to the end of the
 * document and copies the text of each known tag into the matching field. Unknown tags are
 * skipped, and nesting is ignored. Asking this handler for a list always throws. On a parse error
 * it reports the exception and returns the partly filled object.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.UserInfo;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UserInfoParserHandler extends BaseParserHandler<UserInfo> {

    public UserInfoParserHandler(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public List<UserInfo> parseList() {
        throw new UnsupportedOperationException("UserInfoParserHandler 不支持获取列表");
    }

    @Override
    public UserInfo parseObject() {
        UserInfo userInfo = new UserInfo();
        try {
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each start tag is tested against the known names in turn without regard
                        // to case, so the first match decides the setter. A tag repeated anywhere
                        // in the document overwrites the earlier value.
                        if (tagName.equalsIgnoreCase("uid")) {
                            userInfo.setUserId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("username")) {
                            userInfo.setUserName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("truename")) {
                            userInfo.setTrueName(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("cardid")) {
                            userInfo.setCardId(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("email")) {
                            userInfo.setEmail(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("mobile")) {
                            userInfo.setMobile(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("prov")) {
                            userInfo.setProv(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("city")) {
                            userInfo.setCity(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("area")) {
                            userInfo.setArea(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("tolken")) {
                            userInfo.setTolken(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("licenseplate")) {
                            userInfo.setLicenseplate(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("licenseplateNum")) {
                            userInfo.setLicenseplateNum(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("status")) {
                            userInfo.setStatus(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("desc")) {
                            userInfo.setDesc(safeNextText(xpp));
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            return userInfo;
        } catch (Exception e) {
            // The error is reported rather than thrown. Fields read before it stay set, and the
            // others keep their defaults.
            AQUtility.report(e);
        }
        return userInfo;
    }

}
