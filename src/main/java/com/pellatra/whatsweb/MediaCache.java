/*
 * Media lists and counters held in public static fields, so every caller shares one copy and sees
 * the others' changes. Callers fill the lists and set the counters directly. clearAll resets all
 * of them in place. The loaded flag is separate and clearAll leaves it untouched.
 */
package com.pellatra.whatsweb;

import java.util.ArrayList;

public class MediaCache {

    public static ArrayList<Thumbnail> thumbnails = new ArrayList<>();
    public static ArrayList<StatusItem> imageStatuses = new ArrayList<>();
    public static ArrayList<StatusItem> videoStatuses = new ArrayList<>();
    public static ArrayList<StatusItem> savedImages = new ArrayList<>();
    public static ArrayList<StatusItem> savedVideos = new ArrayList<>();
    public static ArrayList<StatusItem> downloadedImages = new ArrayList<>();
    public static ArrayList<StatusItem> downloadedVideos = new ArrayList<>();

    public static long imageCount = 0;
    public static long videoCount = 0;
    public static long savedImageCount =0;
    public static long savedVideoCount =0;
    public static long downloadedImageCount = 0;
    public static long downloadedVideoCount = 0;
    public static long totalCount = 0;
    public static long totalSize = 0;
    public static long imageSize = 0;
    public static long videoSize = 0;
    public static long savedSize = 0;
    public static long downloadedSize = 0;

    /**
     * Byte totals split by media kind, kept apart from the size fields above; clearAll zeroes
     * these as well.
     */
    public static long photoBytes = 0, videoBytes = 0, audioBytes = 0, profileBytes = 0;

    public static boolean loaded=false;

    /**
     * Empties every list and zeroes every count and size field in place, so list references held
     * elsewhere still point at the same, now empty, instances.
     */
    public static void clearAll(){
        thumbnails.clear();
        imageStatuses.clear();
        videoStatuses.clear();
        savedImages.clear();
        savedVideos.clear();
        downloadedImages.clear();
        downloadedVideos.clear();
        totalCount =0;imageCount =0;downloadedImageCount =0;
        savedImageCount= savedVideoCount= videoCount = downloadedVideoCount = 0;
        audioBytes = videoBytes = totalSize = imageSize = savedSize = downloadedSize =
                videoSize = photoBytes = profileBytes = 0;
    }
}
