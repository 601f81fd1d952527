/*
 * Holds a country value together with accept and blockMO flags.
 */
package com.ixletor.tvbmytv.model;

public class GeoBlock {
    public String country;
    public boolean accept;
    public boolean blockMO;
}
