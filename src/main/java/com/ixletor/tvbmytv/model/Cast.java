/*
 * Serializable pair of a cast member's name and credit, both strings.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class Cast implements Serializable{

    public String human;
    public String credit;


}
