/*
 * Holds a recommendation phrase in three languages. The fields are public and start with built-in
 * text, so callers may overwrite them before getText reads them.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.util.Locale;

public class ShareText {
    public String TC = "極力推介";
    public String SC = "极力推介";
    public String EN = "Highly recommended";

    /**
     * Any language other than the three listed falls back to TC.
     */
    public String getText(){
        if(UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)){
            return TC;
        }else if(UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)){
            return SC;
        }else if(UtilLang.getCurLang().equals(Locale.ENGLISH)){
            return EN;
        }
        return TC;
    }
}
