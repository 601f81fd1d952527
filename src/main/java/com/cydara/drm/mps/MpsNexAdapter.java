/*
 * Two callbacks: a license answer with its result and shadow, and a preview about to end after
 * previewMs.
 */
package com.cydara.drm.mps;

/**
 * Receives license events of an MpsContext; MpsContext calls it on the UI thread.
 */
public interface MpsNexAdapter
{
    void didReceiveLicenseResponse(MpsResult result, MpsLicenseShadow licenseShadow);

    void willFinishPreviewing(long previewMs);
}
