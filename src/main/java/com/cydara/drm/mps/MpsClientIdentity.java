/*
 * Holds a username, device model and system version as immutable strings, built through a builder
 * whose three type arguments record which values were supplied. newBuilder starts at
 * Builder<N,N,N>. Each with-method copies the builder into a new one with its own type argument
 * switched to Y. buildFrom accepts only Builder<Y,Y,Y>, so the compiler rejects a build until all
 * three with-methods have been called, in any order.
 */
package com.cydara.drm.mps;

public class MpsClientIdentity implements SBool
{
    /////////////////////////////////////////////////////////////////
    // Public

    public final String username;
    public final String deviceModel;
    public final String systemVersion;

    /////////////////////////////////////////////////////////////////

    private MpsClientIdentity(String username, String deviceModel, String systemVersion)
    {
        this.username = username;
        this.deviceModel = deviceModel;
        this.systemVersion = systemVersion;
    }


    /////////////////////////////////////////////////////////////////
    public static Builder<N,N,N> newBuilder() { return new Builder<N,N,N>(null, null, null); }
    public static class Builder<NAME extends SBool, MODEL extends SBool, VERSION extends SBool>
    {
        private final String username;
        private final String deviceModel;
        private final String systemVersion;

        /**
         * Private, so builders come only from newBuilder and the with-methods, which keeps each
         * type argument in step with the field it describes. Because every step returns a fresh
         * copy, a partly filled builder can be reused without being changed.
         */
        private Builder(String username, String deviceModel, String systemVersion)
        {
            this.username = username;
            this.deviceModel = deviceModel;
            this.systemVersion = systemVersion;
        }

        public Builder<Y,MODEL,VERSION> withUsername(String username)
        {
            return new Builder<Y,MODEL,VERSION>(username, this.deviceModel, this.systemVersion);
        }

        public Builder<NAME,Y,VERSION> withDeviceModel(String deviceModel)
        {
            // A null model fails here with an AssertionError from Util, at the call that supplied
            // it, rather than later inside buildFrom.
            Util.ensureNotNull(deviceModel, "deviceModel should not be null");
            return new Builder<NAME,Y,VERSION>(this.username, deviceModel, this.systemVersion);
        }

        public Builder<NAME,MODEL,Y> withSystemVersion(String systemVersion)
        {
            Util.ensureNotNull(systemVersion, "systemVersion should not be null");
            return new Builder<NAME,MODEL,Y>(this.username, this.deviceModel, systemVersion);
        }
    }

    /**
     * No null checks are needed here for model and version, because the Builder<Y,Y,Y> type can
     * only be reached through the with-methods that already checked them.
     */
    public static MpsClientIdentity buildFrom(Builder<Y,Y,Y> builder)
    {
        return new MpsClientIdentity(
                builder.username,
                builder.deviceModel,
                builder.systemVersion
        );
    }
}
