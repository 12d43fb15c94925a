// Stand-in for the Kovacnica CMS ad library's native ad model (the library cannot be had). The CMSMain stand-in
// never hands one out; these are the members the game reads from an ad.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class CMSAd {

    String adID;
    String name;
    String callToAction;
    String splashHorizontalLink;

    public String getAdID() {
        return adID;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return splashHorizontalLink;
    }

    public void registerViewForInteraction(Activity activity, View adView, List<View> clickableViews) {
    }

    public View mustIncludeView(Activity activity) {
        return null;
    }
}
