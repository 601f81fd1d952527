/*
 * Profile record for a person linked to a programme, holding image URLs, descriptive text and cast
 * name, all as strings.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class ProgrammeHuman implements Serializable{
    public String thumbnailURL_head;
    public String personality;
    public String profile;
    public String thumbnailURL_large;
    public String occupation;
    public String history;
    public String humanName;

    public String castName;
    public String gender;
    public String age;


}
