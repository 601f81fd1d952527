/*
 * Serializable upgrade notice with a flag, version and url. Its message defaults to an empty
 * string rather than null.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class ForceUpdate implements Serializable
{
    public boolean need_upgrade;
    public String version;
    public String url;
    public String message = "" ;
}
