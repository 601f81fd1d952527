/*
 * Holds a path string with an optional params string, which stays null when the one-argument
 * constructor is used.
 */
package com.ixletor.tvbmytv.manager.gtm;

public class PathState {
    public String path;
    public String params;

    public PathState(String path) {
        this.path = path;
    }

    public PathState(String path, String params) {
        this.path = path;
        this.params = params;
    }
}
