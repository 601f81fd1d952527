/*
 * Keeps the app's current navigation position in two parallel ten-slot lists of PathState, and
 * turns that position into strings. One list builds analytics screen names and the other builds ad
 * unit paths. setPath puts a path at a fixed depth level chosen by its name and nulls every deeper
 * slot, so moving to a higher level drops the lower ones. getScreenName, getADUnit and getParams
 * then walk the non-null slots in level order, and the should/convert helpers decide, path by
 * path, whether its name, its value or both appear. All state is static, so every caller shares
 * one position.
 */
package com.ixletor.tvbmytv.manager.gtm;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.AdId;

import java.util.ArrayList;
import java.util.HashMap;

public class StateManager {

    public static final String PATH_HOME = "home";
    public static final String PATH_LIB = "lib";
    public static final String PATH_LIVE = "live";
    public static final String PATH_EPG = "epg";
    public static final String PATH_CONT = "continue";
    public static final String PATH_INFO = "info";
    public static final String PATH_EP = "ep";
    public static final String PATH_ALLDRAMAS = "alldramas";
    public static final String PATH_ARTIST = "act";
    public static final String PATH_ACTOR = "actor";
    public static final String PATH_ACTRESS = "actress";
    public static final String PATH_MYPLAYLIST = "fav";
    public static final String PATH_MYHISTORY = "hist";
    public static final String PATH_PROG = "prog";
    public static final String PATH_MEMBER = "mem";
    public static final String PATH_SET = "set";
    public static final String PATH_OTHER = "other";
    public static final String PATH_ED = "ed";
    public static final String PATH_VOD = "vod";
    public static final String PATH_PURCHASE = "purchase";
    public static final String PATH_CATCHUP = "catchup";


    public static final String PATH_SEARCH = "srh";
    public static final String PATH_SEARCH_RESULT = "result";
    public static final String PATH_CAT = "cat";
    public static final String PATH_SPROG = "sprog";

    public static final String PATH_SHORTCLIP = "clips";

    /**
     * Indexed by level 0 to 9. The static block fills both lists with nulls first, because
     * ArrayList.set throws for an index at or past the current size.
     */
    public static ArrayList<PathState> ad_paths = new ArrayList<>();
    public static ArrayList<PathState> tracking_paths = new ArrayList<>();
    static {
        while (ad_paths.size()<10) ad_paths.add(null);
        while (tracking_paths.size()<10) tracking_paths.add(null);
    }
    public static ArrayList<PathState> ad_cust_params = new ArrayList<>();

    public HashMap<String, String> PATH_LV1 = new HashMap<>();


    public static void setPath(String path){
        setPath(path,"");
    }
    /**
     * Nulls every slot deeper than upOn in both lists, even when the caller wrote only the
     * tracking list, as the info case does.
     */
    public static void clearPath(int upOn){
        for (int i=upOn+1;i<ad_paths.size();i++) ad_paths.set(i,null);
        for (int i=upOn+1;i<tracking_paths.size();i++) tracking_paths.set(i,null);
    }

    /**
     * Levels: 0 for top sections such as home or live; 1 for act, ed, lib and epg; 2 for cat; 3
     * for prog, sprog, catchup and clips; 4 for info; 5 for ep; 6 for purchase. An unlisted name
     * changes nothing. Example: setPath("home") then setPath("cat","drama") gives slots [home,
     * null, cat], and a later setPath("live","ch1") replaces slot 0 and clears cat. The same
     * PathState object goes into both lists.
     */
    public static void setPath(String path, String value){
        switch (path){
            case PATH_HOME:
            case PATH_OTHER:
            case PATH_SEARCH:
            case PATH_SEARCH_RESULT:
            case PATH_SET:
            case PATH_LIVE:
            case PATH_ALLDRAMAS:
            case PATH_ACTOR:
            case PATH_ACTRESS:
            case PATH_MEMBER:
            case PATH_VOD:
            case PATH_MYPLAYLIST:
            case PATH_MYHISTORY:
            case PATH_CONT: {
                PathState state = new PathState(path, value);
                tracking_paths.set(0,state);
                ad_paths.set(0,state);
                clearPath(0);
                break;
            }
            case PATH_ARTIST:
            case PATH_ED:
            case PATH_LIB:
            case PATH_EPG: {
                PathState state = new PathState(path, value);
                tracking_paths.set(1,state);
                ad_paths.set(1,state);
                clearPath(1);
                break;
            }
            case PATH_CAT: {
                PathState state = new PathState(path, value);
                tracking_paths.set(2,state);
                ad_paths.set(2,state);
                clearPath(2);
                break;
            }
            case PATH_PROG:
            case PATH_SPROG: {
                PathState state = new PathState(path, value);
                tracking_paths.set(3,state);
                ad_paths.set(3,state);
                clearPath(3);
                break;
            }
            case PATH_CATCHUP:
            case PATH_SHORTCLIP: {
                PathState state = new PathState(path, value);
                tracking_paths.set(3,state);
                ad_paths.set(3,state);
                clearPath(3);
                break;
            }
            case PATH_INFO: {
                // info is tracked only, it has no ad unit level
                PathState state = new PathState(path, value);
                tracking_paths.set(4,state);
                clearPath(4);
                break;
            }
            case PATH_EP: {
                PathState state = new PathState(path, value);
                tracking_paths.set(5,state);
                ad_paths.set(5,state);
                clearPath(5);
                break;
            }
            case PATH_PURCHASE: {
                PathState state = new PathState(path, value);
                tracking_paths.set(6,state);
                ad_paths.set(6,state);
                clearPath(6);
                break;
            }
        }
    }

    /**
     * Only an ed slot whose previous non-null ad slot is home returns true; getADUnit then removes
     * home's segment before adding ed's.
     */
    static boolean shouldUsePreviousAdUnit(String adId, PathState cur, PathState pre){
        if (cur.path.equals(PATH_ED)&&pre.path.equals(PATH_HOME)) return true;

        return false;
    }
    static boolean shouldShowAdUnit(String adId, PathState p){
        return true;
    }
    /**
     * False for vod and act, so when they carry a value getADUnit writes only that value, without
     * the path name.
     */
    static boolean shouldShowPathForAdUnit(String adId, PathState p){
        if (p.path.equals(PATH_VOD)) return false;// show params instead of path
        if (p.path.equals(PATH_ARTIST)) return false;// show params instead of path
        return true;
    }
    /**
     * Chooses whether getADUnit writes path_value rather than the bare path: ed always does, ep
     * only for the ad id "video", and prog and sprog never do.
     */
    static boolean shouldShowParamsForAdUnit(String adId, PathState p){
        if (p.path.equals(PATH_PROG)) return false;
        if (p.path.equals(PATH_SPROG)) return false;
        if (p.path.equals(PATH_ED)) return true;
        if (adId.equals("video") && p.path.equals(PATH_EP))return true;//only show episode params on video ads
        return false;
    }

    static boolean shouldShowParamsForAdCustParams(PathState p){
        if (p.path.equals(PATH_LIB)) return false;
        if (p.path.equals(PATH_SPROG)) return false;
        if (p.path.equals(PATH_ARTIST)) return false;
        if (p.path.equals(PATH_SPROG)) return false;
        return true;
    }

    static boolean doNotUseUnderScoreAsPath(String path){
        if (path.equals(PATH_CONT)||
                path.equals(PATH_LIVE)) return true;
        return false;
    }
    /**
     * prog, sprog, vod, act and ep get no name prefix, so getScreenName writes only their value.
     */
    static boolean needTrackingPrefix(String lastpath, String curpath){// these paths show only their params, without the path name
        if (curpath.equals(PATH_PROG))return false;
        if (curpath.equals(PATH_SPROG))return false;
        if (curpath.equals(PATH_VOD))return false;
        if (curpath.equals(PATH_ARTIST))return false;
        if (curpath.equals(PATH_EP))return false;
        return true;
    }

    public static String convertPathForTracking(String path){
        if (path.equals(PATH_SPROG)) return PATH_PROG;
        return path;
    }

    /**
     * search, result and set all map to the one ad segment "result".
     */
    public static String convertPathForAd(String path){
        if (path.equals(PATH_SEARCH)) return PATH_SEARCH_RESULT;
        if (path.equals(PATH_SEARCH_RESULT)) return PATH_SEARCH_RESULT;
        if (path.equals(PATH_SET)) return PATH_SEARCH_RESULT;
        return path;
    }


    static String convertPathNameToCustParamsName(String name){
        if (name.equals(PATH_CAT)) name = "category";// custom param uses category instead of cat
        else if (name.equals(PATH_PROG)) name = "programme";
        else if (name.equals(PATH_SPROG)) name = "programme";
        else if (name.equals(PATH_EP)) name = "episode";
        return name;
    }


    /**
     * A slot with a value writes name_value, or name/value for continue and live, or just the
     * value when it has no prefix. A slot with no value writes its name, or an empty segment if it
     * has no prefix. Example: home, cat "drama" and prog "123" give "/home/cat_drama/123", and
     * cutting the leading slash leaves "home/cat_drama/123".
     */
    public static String getScreenName(){
        String screen_name = "";

        for (PathState pl : tracking_paths){
            if (pl==null) continue;

            String path_name = "";
            boolean prefix = needTrackingPrefix(screen_name, pl.path);
            boolean noUnderScore = doNotUseUnderScoreAsPath(pl.path);
            if (prefix) path_name = pl.path;

            if (Common.convertAllTypeToString(pl.params).length()>0){
                if (prefix)
                    if (noUnderScore)
                        screen_name = screen_name +"/"+convertPathForTracking(path_name)+"/"+Common.convertAllTypeToString(pl.params);
                    else
                        screen_name = screen_name +"/"+convertPathForTracking(path_name)+"_"+Common.convertAllTypeToString(pl.params);
                else
                    screen_name = screen_name +"/"+Common.convertAllTypeToString(pl.params);
            }
            else screen_name = screen_name +"/"+convertPathForTracking(path_name);
        }
        if (screen_name.length()>0 && screen_name.startsWith("/")) screen_name = screen_name.substring(1, screen_name.length());
        return screen_name;
    }


    /**
     * Starts from AdId.BANNER_ADID, adds one segment per non-null ad slot, then adds the ad id if
     * it is non-empty. Example: slots home and ed "x" with adId "banner": "/home" is added and
     * then removed when ed follows it, which leaves BANNER_ADID's own segments rebuilt with a
     * leading slash; then "/ed_x/banner" is added.
     */
    public static String getADUnit(String adId){
        String ad_unit = AdId.BANNER_ADID;
        PathState last_state = null;

        for (PathState pl : ad_paths){
            if (pl==null) continue;
            if (!shouldShowAdUnit(adId, pl)) continue;

            // last_state is the previous non-null slot, which need not be the adjacent index.
            if (last_state!=null && shouldUsePreviousAdUnit(adId, pl, last_state)){
                ad_unit = getPreviousAdUnit(ad_unit);
            }

            last_state = pl;

            if (Common.convertAllTypeToString(pl.params).length()>0 && !shouldShowPathForAdUnit(adId, pl)) ad_unit = ad_unit +"/"+Common.convertAllTypeToString(pl.params);
            else if (Common.convertAllTypeToString(pl.params).length()>0 && shouldShowParamsForAdUnit(adId, pl))
                ad_unit =ad_unit+ "/"+ convertPathForAd(pl.path)+"_"+Common.convertAllTypeToString(pl.params);
            else ad_unit =ad_unit+ "/"+ convertPathForAd(pl.path);
        }
        if (adId.length()>0) ad_unit=ad_unit+"/"+adId;
        return ad_unit;
    }

    /**
     * Keys come from convertPathNameToCustParamsName, so a cat slot with value "drama" gives
     * category=drama. Slots with an empty value or path, and lib, sprog and act slots, are left
     * out.
     */
    public static HashMap<String, String> getParams(){
        HashMap<String, String> params = new HashMap<String, String>();

        for (PathState pl : ad_paths) {
            if (pl==null) continue;
            if (!shouldShowParamsForAdCustParams(pl)) continue;
            if (Common.convertAllTypeToString(pl.params).length()>0 && Common.convertAllTypeToString(pl.path).length()>0)
                params.put(convertPathNameToCustParamsName(pl.path), pl.params);
        }
        return params;
    }

    /**
     * Splits on "/", drops the last part and rejoins the non-empty rest with a leading slash:
     * "/a/b/home" becomes "/a/b" and "a/home" becomes "/a". If nothing is left, as for "home", the
     * input comes back unchanged.
     */
    static String getPreviousAdUnit(String paths){
        String result = "";
        String[] parts = paths.split("/");
        for (int i=0;i<parts.length-1;i++){
            if (parts[i].length()>0) result = result + "/"+ parts[i];
        }
        if (result.length()==0) result = paths;
        return result;

    }

}
