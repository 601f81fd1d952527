/*
 * Serializable holder for autocomplete results, split into untyped programme maps and cast maps.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AutoComplete implements Serializable{

    public ArrayList<Map> programme;
    public ArrayList<Map> cast;

}
