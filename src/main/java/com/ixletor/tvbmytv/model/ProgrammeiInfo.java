/*
 * Pairs a type string with a list of string maps; the list starts empty rather than null.
 */
package com.ixletor.tvbmytv.model;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeiInfo{
    public String type;
    public ArrayList<Map<String,String>> item = new ArrayList<>();
}
