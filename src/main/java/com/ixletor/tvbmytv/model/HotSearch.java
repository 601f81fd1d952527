/*
 * Plain record for one hot-search entry; every field is a string.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class HotSearch implements Serializable{
    public String id, title, objClass, updated_at, display_order, search_key;
}
