// Stand-in for the Kovacnica CMS ad library's CMSHelperFunctions (the library cannot be had).
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    // true when the installed app came from the Play Store
    public static boolean checkFromGooglePlay(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installer.startsWith("com.android.vending");
    }
}
