/*
 * Reads an app-version response into one Version object. It takes the text of the app_code and
 * app_download_url tags wherever they occur and ignores all other tags. Asking this handler for a
 * list always throws.
 */
package com.quavaza.parser;

import com.androidquery.util.AQUtility;
import com.quavaza.model.Version;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VersionParserHandler extends BaseParserHandler<Version> {

    public VersionParserHandler(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public List<Version> parseList() {
        throw new UnsupportedOperationException("VersionParserHandler 不支持获取列表");
    }

    @Override
    public Version parseObject() {
        Version version = new Version();
        try {
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tags match without regard to case. If a tag appears more than once, the
                        // last occurrence wins.
                        if (tagName.equalsIgnoreCase("app_code")) {
                            version.setAppCode(safeNextText(xpp));
                        } else if (tagName.equalsIgnoreCase("app_download_url")) {
                            version.setAppDownloadUrl(safeNextText(xpp));
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            return version;
        } catch (Exception e) {
            // On error the returned Version may lack either field, so callers should expect nulls
            // or defaults.
            AQUtility.report(e);
        }
        return version;
    }

}
