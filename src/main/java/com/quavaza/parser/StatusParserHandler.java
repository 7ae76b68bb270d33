/*
 * Reads a status response into one Status object, copying the text of the status, tolken, desc and
 * membercoupon_id tags wherever they appear in the document. Asking this handler for a list always
 * throws.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Status;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class StatusParserHandler extends BaseParserHandler<Status> {

    public StatusParserHandler(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public List<Status> parseList() {
        throw new UnsupportedOperationException("StatusParserHandler 不支持获取列表");
    }

    @Override
    public Status parseObject() {
        Status status = new Status();
        try {
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag names match without regard to case, and nesting is ignored, so a tag
                        // that appears twice leaves the later value.
                        if (tagName.equalsIgnoreCase("status")) {
                            status.setStatus(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("tolken")) {
                            status.setTolken(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("desc")) {
                            status.setDesc(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("membercoupon_id")) {
                            status.setMembercouponId(safeNextText(xpp));
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            return status;
        } catch (Exception e) {
            // The error is reported rather than thrown, and the Status comes back with whatever
            // fields were read before it.
            AQUtility.report(e);
        }
        return status;
    }

}
