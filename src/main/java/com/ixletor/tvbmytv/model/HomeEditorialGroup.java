/*
 * Wraps a list of EditorialGroup items, initialized empty rather than null.
 */
package com.ixletor.tvbmytv.model;

import java.util.ArrayList;

public class HomeEditorialGroup{
    public ArrayList<EditorialGroup> items = new ArrayList<>();
}
