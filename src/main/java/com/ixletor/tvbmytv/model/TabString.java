package com.ixletor.tvbmytv.model;

/**
 * Pairs a tab label with its measured text length and, through the four-argument constructor, a
 * tab count and an area length. areaLength is private and has only a getter, so the two-argument
 * constructor leaves it at 0 and numTabs at 0.
 */
public class TabString {
    public int numTabs;
    public float textLength = 0;
    private float areaLength = 0;
    public String tab;
    public boolean usingDefaultWidth = true;

    public TabString(String s, float textLength, float areaLength, int numTab) {
        this.tab = s;
        this.textLength = textLength;
        this.numTabs = numTab;
        this.areaLength = areaLength;
    }

    public TabString(String tab, float len){
        this.tab = tab;
        textLength = len;
    }

    public float getAreaLength(){
        return areaLength;
    }
}
