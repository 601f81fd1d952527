/*
 * Holds the ad unit paths used for banners, one per app section, nested by section and then by
 * editorial, list, programme and episode pages, along with the CMS value and a banner ID read from
 * ServerLink.HOST_BANNER_ADID_PROD. Every field is public static and not final, so any code can
 * replace a value at runtime and later readers see the replacement.
 */
package com.ixletor.tvbmytv.app;

public class AdId {
    public static String CMS = "390";
    /**
     * The value is copied once, when the class is initialised, so later changes to the ServerLink
     * field are not seen here.
     */
    public static String BANNER_ADID = ServerLink.HOST_BANNER_ADID_PROD;


    /**
     * HOME ends in /bn, while every other path here ends in /banner.
     */
    public static String HOME = "/NETWORK_CODE/app.example/home/bn";
    public static String HOME_EDITORIAL = "/NETWORK_CODE/app.example/home/editorial/banner";
    public static String HOME_EDITORIAL_LIST = "/NETWORK_CODE/app.example/home/editorial/list/banner";
    public static String HOME_EDITORIAL_PROGRAMME = "/NETWORK_CODE/app.example/home/editorial/programme/banner";
    public static String HOME_EDITORIAL_PROGRAMME_EPISODE = "/NETWORK_CODE/app.example/home/editorial/programme/episode/banner";

    /**
     * The category and channel sections each add programme and programme/episode paths outside
     * editorial, which the home section does not have.
     */
    public static String CATEGORY = "/NETWORK_CODE/app.example/category/banner";
    public static String CATEGORY_EDITORIAL = "/NETWORK_CODE/app.example/category/editorial/banner";
    public static String CATEGORY_EDITORIAL_LIST = "/NETWORK_CODE/app.example/category/editorial/list/banner";
    public static String CATEGORY_EDITORIAL_PROGRAMME = "/NETWORK_CODE/app.example/category/editorial/programme/banner";
    public static String CATEGORY_EDITORIAL_PROGRAMME_EPISODE = "/NETWORK_CODE/app.example/category/editorial/programme/episode/banner";
    public static String CATEGORY_PROGRAMME = "/NETWORK_CODE/app.example/category/programme/banner";
    public static String CATEGORY_PROGRAMME_EPISODE = "/NETWORK_CODE/app.example/category/programme/episode/banner";

    public static String CHANNEL = "/NETWORK_CODE/app.example/channel/banner";
    public static String CHANNEL_EDITORIAL = "/NETWORK_CODE/app.example/channel/editorial/banner";
    public static String CHANNEL_EDITORIAL_LIST = "/NETWORK_CODE/app.example/channel/editorial/list/banner";
    public static String CHANNEL_EDITORIAL_PROGRAMME = "/NETWORK_CODE/app.example/channel/editorial/programme/banner";
    public static String CHANNEL_EDITORIAL_PROGRAMME_EPISODE = "/NETWORK_CODE/app.example/channel/editorial/programme/episode/banner";
    public static String CHANNEL_PROGRAMME = "/NETWORK_CODE/app.example/channel/programme/banner";
    public static String CHANNEL_PROGRAMME_EPISODE = "/NETWORK_CODE/app.example/channel/programme/episode/banner";

    /**
     * The live section has a single path with no sub-pages.
     */
    public static String LIVE = "/NETWORK_CODE/app.example/live/banner";
}
