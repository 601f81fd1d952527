/*
 * Carries what a license response yields: an optional preview duration plus the content and
 * segment ids it was issued for. create maps the native millisecond value so that 0, the
 * kPreviewUnlimited value, becomes a null duration and any other value becomes a boxed Long. For
 * example, 30000 stays 30000 and 0 becomes null.
 */
package com.cydara.drm.mps;

import android.support.annotation.Nullable;

/**
 * Represents the parse result of a license response.
 *
 * When the preview check is activated (by license server), MpsLicenseShadow will carry
 * a Long value of @previewDuration.
 */
public class MpsLicenseShadow
{
    @Nullable private final Long mbPreviewDuration;

    protected MpsLicenseShadow(@Nullable Long mbPreviewDuration, Extra extra)
    {
        this.mbPreviewDuration = mbPreviewDuration;
        this.extra = extra;
    }

    @Nullable public Long previewDuration() { return mbPreviewDuration; }

    /**
     * Both ids come from the Extra that MpsContext builds from the native callback arguments.
     */
    public String getContentId() { return extra.contentId; }
    public String getSegmentId() { return extra.segmentId; }

    /////////////////////////////////////////////////////////////////
    // Helpers

    static class Extra {
        private final String contentId;
        private final String segmentId;

        Extra(String contentId, String segmentId){
            this.contentId = contentId;
            this.segmentId = segmentId;
        }
    }

    static MpsLicenseShadow create(long mbPreviewMs, Extra extra)
    {
        Long previewMs;
        // Compares the raw long before boxing, so only an exact 0 gives null; negative values are
        // kept as they are.
        if (mbPreviewMs == kPreviewUnlimited) {
            previewMs = null;
        } else {
            previewMs = Long.valueOf(mbPreviewMs);
        }
        return new MpsLicenseShadow(previewMs, extra);
    }

    private final static long kPreviewUnlimited = 0;
    @Nullable private final Extra extra;
}
