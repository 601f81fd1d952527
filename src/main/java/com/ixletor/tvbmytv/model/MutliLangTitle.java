/*
 * Holds a title in tc, sc and en variants and picks one by comparing UtilLang.getCurLang() with
 * the platform Locale constants in that order. Any other language falls back to tc, and the chosen
 * field may itself be null.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class MutliLangTitle implements Serializable {
    public  String tc, sc, en;

    public String getTitle(){
        if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)){
            return tc;
        }else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)){
            return sc;
        }else if (UtilLang.getCurLang().equals(Locale.ENGLISH)){
            return en;
        }else {
           return tc;
        }
    }
}
