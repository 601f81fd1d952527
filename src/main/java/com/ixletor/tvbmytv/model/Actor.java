/*
 * Plain data holder for an actor's name, id and three image paths.
 */
package com.ixletor.tvbmytv.model;

public class Actor{

    public String name;
    public String id;
    public String small_shortcut_image;
    public String shortcut_image;
    public String image;


}
