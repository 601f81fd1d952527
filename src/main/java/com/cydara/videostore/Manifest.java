/*
 * Permission name strings kept as constants, one per custom permission, for code that checks or
 * requests them.
 */
package com.cydara.videostore;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cydara.videostore.permission.C2D_MESSAGE";
        public static final String MMOAUTH_CALLBACK="com.cydara.videostore.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE="com.cydara.videostore.permission.MM_MESSAGE";
    }
}
