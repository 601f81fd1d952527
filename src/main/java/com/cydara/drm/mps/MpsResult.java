/*
 * Turns a native status code into an object: Success for code 0, a KnownError constant for each
 * listed code, and an anonymous result for any other code. Convert.fromCode, which MpsContext
 * uses, checks for 0 first. Otherwise KnownError.fromInt scans the constants and falls back to an
 * object that keeps the raw code, reports isOk as false and prints as #<MpsResult.Unknown n>.
 */
package com.cydara.drm.mps;

public interface MpsResult
{
    enum KnownError implements MpsResult {
        RootCheckFailed(80101),
        UnknownMpsClientError(80102),
        TemperingCheckFailed(80103),
        LoadingDylibFailed(80104),
        LoadingLicenseFromDiskFailed(80105),
        StoringLicenseToDiskFailed(80106),
        NotAuthorized(80201),
        MaxNumberOfDeviceExceeded(80202),
        UserNotFound(80203),
        ContentNotFound(80204),
        InvalidDeviceId(80205),
        FailedToContactCMS(80206),
        PreviewExpired(80302),
        PreviewNotAvailable(80303),
        DeviceModelNotAllowed(80304),
        DeviceSystemVersionNotAllowed(80305),
        DeviceSystemUpgradeRequired(80306),
        FailedToContactSMS(80401),
        InvalidLicenseRequest(80402),
        UnderMaintenance(80403),
        LicenseRSAEncryptionError(80404),
        HttpRequestError(80121),
        LicenseParseError(80122),
        LicenseCryptoError(80123);

        private final int tag;
        KnownError(int tag) {
            this.tag = tag;
        }

        @Override
        public int getCode() {
            return this.tag;
        }

        @Override
        public boolean isOk() {
            // Every listed constant is a failure; success is represented only by the Success
            // class.
            return false;
        }

        /**
         * Linear scan over all constants. For example, 80204 returns ContentNotFound, while 12345
         * matches none and yields the anonymous result carrying 12345.
         */
        protected static MpsResult fromInt(int tag) {
            for (KnownError each : KnownError.values()) {
                if (each.tag == tag) {
                    return each;
                }
            }
            final int i = tag;
            return new MpsResult() {
                @Override
                public boolean isOk() {
                    return false;
                }

                @Override
                public int getCode()
                {
                    return i;
                }

                @Override public String toString() {
                        return "#<MpsResult.Unknown " + i + '>';
                }
            };
        }
    }

    ///////////////////////////////////////////////////////////////////////
    int getCode();
    boolean isOk();

    ///////////////////////////////////////////////////////////////////////
    class Success implements MpsResult {

        static final int kCode = 0;
        @Override
        public boolean isOk()
        {
            return true;
        }

        @Override
        public int getCode()
        {
            return kCode;
        }
    }

    class Convert {
        static MpsResult fromCode(int code)
        {
            // A new Success object is made on each call, so results should be compared with isOk
            // or getCode rather than by reference.
            return code == Success.kCode ? new Success() : KnownError.fromInt(code);
        }

    }

}
