/*
 * Holds the app's server addresses and picks one set when the class loads. Java runs static
 * initializers in textual order. The per-environment constants are set first, and the active
 * fields take QA defaults. The static block then overwrites the active fields according to ENV,
 * and according to App.isTablet for the push settings, and initializes MediaAPI. Only after that
 * do the endpoint URLs at the bottom concatenate the chosen hosts, so each is fixed once at class
 * load. Later, only setAdSite and setAdCMS change state, and they write into AdId.
 */
package com.ixletor.tvbmytv.app;

import com.cydara.media.api.MediaAPI;

public class ServerLink {
    public static String SERVER_PREFIX = "";

    public static String PROD_QA = "prod"; // [qa, prod]

    /**
     * The static block reads ENV once, and it must equal "dev", "qa" or "prod" exactly, since
     * equals is case-sensitive. Any other value leaves every active field at its QA default and
     * skips MediaAPI.init. ENV is initialized above the block, so this literal is the value the
     * block sees.
     */
    public static String ENV = "prod"; // dev / qa / prod
    public static String LAST_UPDATE = "2017.04.24";

    // 1: QA Environment
    public static String HOST_QA = "http://api.qa.streaming.example";
    public static String HOST_HTTPS_QA = "http://api.qa.streaming.example";
    public static String HOST_DEV = "http://api1.dev.streaming.example";
    public static String HOST_HTTPS_DEV = "https://api1.dev.streaming.example";
    //
    // 2: Production Environment
    public static String HOST_PROD = "http://api.streaming.example";

    public static String HOST_HTTPS_PROD = "https://api.streaming.example";

    public  static  String HOST_PAYMENT_QA = "https://payment.qa.streaming.example";
    public  static  String HOST_PAYMENT_PROD = "https://payment.streaming.example";
    public static  String HOST_GOTV_LINK = "https://portal.streaming.example/apply";


    /**
     * GCM_ID keeps this initial value unless the qa or prod branch replaces it, so with ENV "dev"
     * it stays as written here.
     */
    public static String GCM_ID = "<GCM_SENDER_ID_MOBILE_PROD>"; //default Production ID
    /**
     * HOST_PAYMENT is changed only by the qa and prod branches. The payment endpoints near the
     * bottom concatenate whatever it holds at that point.
     */
    public static  String HOST_PAYMENT = HOST_PAYMENT_QA;

    public static String HOST_SHARE_QA = "http://demo.share.broadcaster.example";
    public static String HOST_SHARE_PROD = "http://share.broadcaster.example";

    // Banner ad unit paths
    public static String HOST_BANNER_ADID_PRE = "/<AD_NETWORK_CODE>/";
    /**
     * The static block copies one of these unit paths into AdId.BANNER_ADID. HOST_BANNER_ADID_PRE
     * is used only by setAdSite, which builds its own path from it.
     */
    public static String HOST_BANNER_ADID_QA = "/<AD_NETWORK_CODE>/<AD_UNIT_QA>";
    public static String HOST_BANNER_ADID_PROD = "/<AD_NETWORK_CODE>/<AD_UNIT_PROD>";


    // GCM sender ids
    public static String GCM_ID_MOBILE_QA = "<GCM_SENDER_ID_MOBILE_QA>";
    public static String GCM_ID_MOBILE_PROD = "<GCM_SENDER_ID_MOBILE_PROD>";

    public static String GCM_ID_TABLET_QA = "<GCM_SENDER_ID_TABLET_QA>";
    public static String GCM_ID_TABLET_PROD = "<GCM_SENDER_ID_TABLET_PROD>";

    // Platform messages
    public static String GET_MSG_QA = "http://demo.api.broadcaster.example/platform/get_msg.php";
    // Production Path
    public static  String GET_MSG_PROD = "http://api.broadcaster.example/platform/get_msg.php";

    public static String CHECK_FORCE_UPDATE_QA = "http://demo.api.broadcaster.example/platform/version.php";
    public static  String CHECK_FORCE_UPDATE_PROD = "http://api.broadcaster.example/platform/version.php";

    public static String GET_EPG_CHANNEL_QA = "http://tools.streaming.example/api/ready/androidhd/json";
    public static String GET_EPG_CHANNEL_PROD = "http://tools.streaming.example/api/live/androidhd/json";


    // Push notification hub connection strings; the app only registers for pushes, so each holds
    // the hub's listen-only key
    public static String HOST_PUSH_MOBILE_QA = "Endpoint=sb://notifications.broadcaster.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<MOBILE_QA_ACCESS_KEY>";
    public static String HOST_PUSH_MOBILE_PROD = "Endpoint=sb://notifications.broadcaster.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<MOBILE_PROD_ACCESS_KEY>";

    public static String HOST_PUSH_TABLET_QA = "Endpoint=sb://notifications.broadcaster.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<TABLET_QA_ACCESS_KEY>";
    public static String HOST_PUSH_TABLET_PROD = "Endpoint=sb://notifications.broadcaster.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<TABLET_PROD_ACCESS_KEY>";


    /**
     * These membership and config values are bare host names with no scheme, unlike HOST, so code
     * that builds a URL from them must add one.
     */
    public  static  String HOST_MEMBERSHIP_QA = "demo.api.member.broadcaster.example";

    public  static  String HOST_MEMBERSHIP_PROD = "api.member.broadcaster.example";


    public  static  String HOST_GTM_CONTAINER_QA = "<GTM_CONTAINER_ID_QA>";

     public  static  String HOST_GTM_CONTAINER_PROD = "<GTM_CONTAINER_ID_PROD>";


    public static  String FAQ_LINK_QA = "http://portal.streaming.example/setting/mobile_faq/";
    public static  String FAQ_LINK_PROD = "http://portal.streaming.example/setting/mobile_faq/";

    public static  String TNC_LINK_QA = "http://portal.streaming.example/setting/mobile_tnc/";
    public static  String TNC_LINK_PROD = "http://portal.streaming.example/setting/mobile_tnc/";


    // Hub
    public  static  String HUB_MOBILE_QA = "<HUB_NAME_MOBILE_QA>";
    public  static  String HUB_MOBILE_PROD = "<HUB_NAME_MOBILE_PROD>";

    public  static  String HUB_TABLET_QA = "<HUB_NAME_TABLET_QA>";
    public  static  String HUB_TABLET_PROD = "<HUB_NAME_TABLET_PROD>";


    // Ad Config
    public static  String AD_QA = "https://api.ads.broadcaster.example/gotv/ad/config";
    /**
     * AD_QA and AD_PROD hold the same URL, so AD_API is the same whichever environment is chosen;
     * FAQ_LINK and TNC_LINK behave the same way.
     */
    public static  String AD_PROD = "https://api.ads.broadcaster.example/gotv/ad/config";

    public static  String  HOST_TVBCONFIG_QA = "api.tools.qa.broadcaster.example";
    public static  String  HOST_TVBCONFIG_PROD = "api.tools.broadcaster.example";

    // Active values, defaulting to QA until ENV selects otherwise
    public static String HOST_SHARE = HOST_SHARE_QA;
    /**
     * These defaults must stay above the static block, which overwrites them. For "dev" the block
     * changes only HOST and HOST_HTTPS, so every other active field keeps the QA value assigned
     * here.
     */
    public static String HOST = HOST_QA;
    public static String HOST_HTTPS = HOST_HTTPS_QA;
    public static String GET_MSG = GET_MSG_QA;
    public static String CHECK_FORCE_UPDATE = CHECK_FORCE_UPDATE_QA;
    public static String GET_EPG_CHANNEL = GET_EPG_CHANNEL_QA;
    public static  String HOST_MEMBERSHIP = HOST_MEMBERSHIP_QA;
    public  static  String HOST_PUSH = HOST_PUSH_MOBILE_QA;
    public  static  String HOST_GTM_CONTAINER = HOST_GTM_CONTAINER_QA;
    public  static  String FAQ_LINK = FAQ_LINK_QA;
    public  static  String TNC_LINK = TNC_LINK_QA;
    public  static  String HUB = HUB_MOBILE_QA;
    public  static  String AD_API = AD_QA;
    public  static  String HOST_TVBCONFIG = HOST_TVBCONFIG_QA;




    static {
        // The dev branch switches only the two API hosts. It does not set AdId.BANNER_ADID, the
        // push hub or MediaAPI, so those keep whatever they held before.
        if(ENV.equals("dev")) {
            HOST = HOST_DEV;
            HOST_HTTPS = HOST_HTTPS_DEV;
        }
        if(ENV.equals("qa"))
        {
            HOST = HOST_QA;
            HOST_HTTPS = HOST_HTTPS_QA;
            HOST_SHARE = HOST_SHARE_QA;
            HOST_PAYMENT = HOST_PAYMENT_QA;
            GET_MSG = GET_MSG_QA;
            CHECK_FORCE_UPDATE = CHECK_FORCE_UPDATE_QA;
            GET_EPG_CHANNEL = GET_EPG_CHANNEL_QA;
            HOST_MEMBERSHIP = HOST_MEMBERSHIP_QA;
            HOST_GTM_CONTAINER = HOST_GTM_CONTAINER_QA;
            AdId.BANNER_ADID = HOST_BANNER_ADID_QA;
            FAQ_LINK = FAQ_LINK_QA;
            TNC_LINK = TNC_LINK_QA;
            AD_API = AD_QA;

            // App.isTablet is read during class initialization, so its value when ServerLink is
            // first touched decides the push connection string, hub name and sender ID. Changing
            // it afterwards does not change these fields.
            if(App.isTablet) {
                HOST_PUSH = HOST_PUSH_TABLET_QA;
                HUB = HUB_TABLET_QA;
                GCM_ID = GCM_ID_TABLET_QA;
            }
            else {
                HOST_PUSH = HOST_PUSH_MOBILE_QA;
                HUB = HUB_MOBILE_QA;
                GCM_ID = GCM_ID_MOBILE_QA;
            }
            HOST_TVBCONFIG = HOST_TVBCONFIG_QA;


            // MediaAPI is initialized from this block, so it happens once, and only when ENV is
            // "qa" or "prod". Both branches pass false with their own media host.
            MediaAPI.init(false, "api0.he.qa.broadcaster.example");
        }
        // The three checks are separate ifs rather than else-ifs. Since ENV can equal only one of
        // the strings, at most one branch runs.
        if(ENV.equals("prod"))
        {
            HOST = HOST_PROD;
            HOST_HTTPS = HOST_HTTPS_PROD;
            HOST_SHARE = HOST_SHARE_PROD;
            HOST_PAYMENT = HOST_PAYMENT_PROD;
            GET_MSG = GET_MSG_PROD;
            CHECK_FORCE_UPDATE = CHECK_FORCE_UPDATE_PROD;
            GET_EPG_CHANNEL = GET_EPG_CHANNEL_PROD;
            HOST_MEMBERSHIP = HOST_MEMBERSHIP_PROD;
            HOST_GTM_CONTAINER = HOST_GTM_CONTAINER_PROD;
            AdId.BANNER_ADID = HOST_BANNER_ADID_PROD;
            FAQ_LINK = FAQ_LINK_PROD;
            TNC_LINK = TNC_LINK_PROD;
            AD_API = AD_PROD;

            if(App.isTablet) {
                HOST_PUSH = HOST_PUSH_TABLET_PROD;
                HUB = HUB_TABLET_PROD;
                GCM_ID = GCM_ID_TABLET_PROD;
            }
            else {
                HOST_PUSH = HOST_PUSH_MOBILE_PROD;
                HUB = HUB_MOBILE_PROD;
                GCM_ID = GCM_ID_MOBILE_PROD;
            }
            HOST_TVBCONFIG = HOST_TVBCONFIG_PROD;

            MediaAPI.init(false, "api.he.broadcaster.example");


        }

    }

    // Editorial
    public static String GET_Editorial_Groups = HOST + "/rest_editorial_api/group/format/json";
    public static String GET_Editorial_Banners = HOST + "/rest_editorial_api/banner/format/json";
    public static String GET_Feature_Banners = HOST+ "/rest_webmpm_api/webmpm/format/json";

    // Genre
    public static String GET_Category = HOST + "/rest_listing_api/category/format/json";

    // ARTIST
    public static String GET_ARTIST = HOST + "/rest_api/artiste/format/json";

    // PROGRAMME
    public static String GET_PROGRAMMES = HOST + "/rest_api/programmes/format/json";

    /**
     * The channel filter GO is fixed in the path rather than supplied by the caller.
     */
    public static String GET_FILTER = HOST + "/rest_listing_api/filters/format/json/channel/GO";

    public static String GET_PROGRAMME_DETAIL = HOST + "/rest_programme_api/programme/format/json";

    public static String GET_PROGRAMME_CAST =HOST +"/rest_programme_api/programme_cast/format/json";

    /**
     * The URL ends in "item_id/", so the caller appends the id directly. For example, id 123 gives
     * ".../format/json/item_id/123".
     */
    public static String GET_PROGRAMME_PHOTO =HOST +"/rest_programme_api/programme_tabs/item_type/tab_bonus_photo/format/json/item_id/";

    public static String GET_PROGRAMME_RELATED = HOST +"/rest_programme_api/programme_related/format/json";

    /**
     * The URL ends after "programme_episode/", so the caller supplies the remaining path segments.
     */
    public static String GET_PROGRAMME_EPISODE_TAB = HOST +"/rest_programme_api/programme_episode/";

    /**
     * This endpoint is built on HOST_HTTPS, as are the other subscription, coin, favorite and
     * history endpoints. The video id is appended after "id/".
     */
    public static String GET_PROGRAMME_VIDEO_PATH = HOST_HTTPS +"/rest_app_user_subscription_api/video_path/format/json/id/";

    /**
     * The URL ends in "item_type/", so the caller appends the tab type, and then any further
     * segments.
     */
    public static String GET_PROGRAMME_TAB = HOST +"/rest_programme_api/programme_tabs/format/json/item_type/";

    public static String GET_PROGRAMME_EPISODE = HOST +"/rest_programme_api/programme_episode/format/json";

    public static String GET_PROGRAMME_CASTMAP =HOST +"/rest_programme_api/programme_tabs/item_type/tab_bonus_cast_map/format/json/item_id/";

    /**
     * Pooled status uses the HTTPS host. Its item parameters are not in the path, so they must
     * come with the request.
     */
    public static String GET_POOLED_STATUS = HOST_HTTPS + "/rest_app_user_subscription_api/programme_pooled_status/format/json";
    // ITEM INFO

    public static String GET_PROGRAMME_IINFO =HOST +"/rest_api/i_info/format/json";

    // CHANNEL

    public static String GET_CHANNEL =HOST +"/rest_listing_api/channels/format/json";

    // EPG

    public static String GET_EPG = "http://epg.broadcaster.example/2.1/epg_schedule.php";

    // Coin Balance

    public static String GET_COIN_BALANCE = HOST_HTTPS +"/rest_app_user_subscription_api/gocoin_balance/format/json";
    // Coin Transaction

    public static String GET_COIN_TRANSACTION = HOST_HTTPS +"/rest_app_user_subscription_api/gocoin_transaction/format/json";

    // Subscription Plans

    public static String GET_SUBSCRIPTION_PLANS = HOST +"/rest_user_subscription_api/get_major_pass_plans/format/json";

    // Buy History!

    public static String GET_BUY_HISTORY = HOST_HTTPS+ "/rest_app_user_subscription_api/buy_history";

    // Check Geo-Block

    public static String CHECK_GEO_BLOCK = HOST_HTTPS + "/rest_app_user_subscription_api/check_country_allow/format/json";



    //survey monkey
    public static  String GET_SURVEY_MONKEY = "http://api.survey.broadcaster.example/mytv/config.php";

    // Favorite!

    public static String GET_FAVORITE = HOST_HTTPS + "/rest_app_user_settings_api/favorites/format/json";
    /**
     * Get, add and delete favorites all share one URL, so the request the caller sends must tell
     * the operations apart.
     */
    public static String ADD_FAVORITE = HOST_HTTPS + "/rest_app_user_settings_api/favorites/format/json";
    public static String DEL_SINGLE_FAVORITE = HOST_HTTPS + "/rest_app_user_settings_api/favorites/format/json";

    // History!

    public static String GET_HISTORY = HOST_HTTPS  + "/rest_app_user_settings_api/history/format/json";
    /**
     * The three history constants are likewise one URL, and they differ only in how the caller
     * uses them.
     */
    public static String ADD_HISTORY = HOST_HTTPS + "/rest_app_user_settings_api/history/format/json";
    public static String DEL_SINGLE_HISTORY = HOST_HTTPS + "/rest_app_user_settings_api/history/format/json";

    // Search

    public static String GET_HOT_SEARCH = HOST + "/rest_search_api/hot_search/format/json";
    public static String SEARCH_BY_KEYWORD = HOST + "/rest_search_api/programmes/format/json";
    /**
     * Artist search and the artist's programme list below hit the same meta_search path. They
     * differ only in the fixed type segment, "cast" versus "cast_programme".
     */
    public static String SEARCH_BY_ARTIST = HOST + "/rest_search_api/meta_search/format/json/type/cast";
    public static String AUTO_COMPLETE = HOST + "/rest_search_api/autocomplete/format/json";
    public static String GET_ARTIST_PROGRAMME= HOST + "/rest_search_api/meta_search/format/json/type/cast_programme";
    public static String GET_TITLE_STREAM= HOST + "/rest_listing_api/startup/format/json";

    /**
     * The URL ends in "id/", so the video id is appended by the caller.
     */
    public static String GET_VIDEO_DATA = HOST + "/rest_search_api/data_video/format/json/id/";


    // Mark Subscription Plan
    public static String MARK_SUBSCRIPTION_PLAN= HOST_PAYMENT + "/payment/to_app/format/json";

    // Confirm Subscription Plan
    public static  String CONFIRM_SUBSCRIPTION_PLAN= HOST_PAYMENT + "/payment_response/update_order_app/format/json";

    // Buy Subscription Plan
    public static  String BUY_SUBSCRIPTION_PLAN= HOST_PAYMENT + "/payment/buy_subscription_plan/format/json";

    // Purchase History
    public static String GET_PURCHASE_HISTORY = HOST_HTTPS  + "/rest_app_user_subscription_api/purchase_history/format/json";


    // Social Share
    public static String GET_SOICAL_SHARE = HOST + "/rest_listing_api/social_share/format/json";

    // APP upgrade
    public  static String GET_APP_UPGRADE =HOST + "/rest_app_upgrade_api/gotv_migration/format/json";

    // Actors & Actress
    public static String GET_ACTORS= HOST + "/rest_listing_api/artist/type/actors/format/json";
    public static String GET_ACTRESS= HOST + "/rest_listing_api/artist/type/actress/format/json";





    /**
     * Overwrites the banner path that the static block chose. For adSite "home" it becomes
     * HOST_BANNER_ADID_PRE followed by "home". A null argument is concatenated as the text "null".
     */
    public static void setAdSite(String adSite) {
        AdId.BANNER_ADID = HOST_BANNER_ADID_PRE + adSite;
    }
    /**
     * Stores the value in AdId.CMS unchanged; this class never reads it back.
     */
    public static  void setAdCMS(String CMS) {
        AdId.CMS = CMS;
    }

}
