/*
 * Cuts titles longer than 20 characters to their first 20 plus an ellipsis, and returns null,
 * empty and shorter titles unchanged.
 */
package com.zenlerix.customComponents;

public class NativeAdTitleFormat {

    public static String formatTitleText(String titleText){

        if(titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20){
            return titleText.subSequence(0, 20) + "\u2026";
        }else{
            return titleText;
        }
    }
}
