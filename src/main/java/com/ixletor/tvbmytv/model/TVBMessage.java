/*
 * Holds one message record: title, text, link and link mode, status, id and modification time, all
 * as strings.
 */
package com.ixletor.tvbmytv.model;

public class TVBMessage {
    public String title;
    public String url;
    public String urlmode;
    public String status;
    public String id;
    public String message;
    public String modified;
}
