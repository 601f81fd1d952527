/*
 * Holds one build-wide environment name, set to the production value.
 */
package com.ixletor.tvbmytv;

public class AppConstant {
    public static final String ENV = "prod";
}
