package com.ixletor.tvbmytv.model;

/**
 * Ad targeting values for a live channel.
 */
public class LiveChannelAd {

    public String zone, channel, site;

}
