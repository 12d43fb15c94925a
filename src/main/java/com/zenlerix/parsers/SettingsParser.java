/*
 * Copies every setting element of the asset settings.xml into the shared settings map on
 * Constants. Each entry is keyed by the name attribute and holds the trimmed element text. Other
 * tags are ignored, and the stream is closed in finally even when parsing throws.
 */
package com.zenlerix.parsers;

import android.content.Context;
import android.util.Xml;

import com.zenlerix.helpers.Constants;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

// Reads assets/settings.xml: <settings><setting name="key">value</setting>...</settings>
public class SettingsParser {

    Context mContext;

    public SettingsParser(Context context) {
        mContext = context;
    }

    public void loadSettings() throws Exception {
        InputStream in = mContext.getAssets().open("settings.xml");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                    String name = parser.getAttributeValue(null, "name");
                    // Entries already in the map stay unless a setting with the same name replaces
                    // them.
                    Constants.getInstance().settings.put(name, parser.nextText().trim());
                }
            }
        } finally {
            in.close();
        }
    }
}
