/*
 * Wraps a list of category items that starts empty rather than null.
 */
package com.ixletor.tvbmytv.model;

import java.util.ArrayList;

public class Category {


    public ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();



}
