/*
 * Public static strings that are not final, so any code may reassign them: a prefs name, a nested
 * media path and four folder names.
 */
package com.pellatra.whatsweb;

public class AppConstants {

    public static String prefsName = "PREFS";
    public static String mediaFolder = "WhatsApp/Media";
    public static String imagesFolder = "WhatsApp Images";
    public static String videoFolder = "WhatsApp Video";
    public static String audioFolder = "WhatsApp Audio";
    public static String profilePhotosFolder = "WhatsApp Profile Photos";

}
