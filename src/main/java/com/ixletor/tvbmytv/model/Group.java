/*
 * Serializable named group of untyped items; the item list starts null.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    public String name;
    public ArrayList<Object> items;
}
