/*
 * Groups channels under one provider name; the channel list starts empty.
 */
package com.ixletor.tvbmytv.model;

import java.util.ArrayList;

public class ChannelGroup {
    public ArrayList<Channel> channels = new ArrayList<Channel>();

    public String provider;
}
