/*
 * Ad descriptor whose channel field LiveChannel uses for matching and icons.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class LiveChannelAd implements Serializable {

    public String zone, channel, site;

}
