/*
 * Three constants tagging the request, response and event steps of in-stream ad data as a
 * TrackingType.
 */
package com.cydara.media.enums;

import com.cydara.media.fragment.BaseVideoPlayerFragment;

/**
 * The in-stream ad events passed to TvbPlayerTrackingController.doTvbInStreamAdTracking
 */
public enum VideoPlayerTrackingType implements BaseVideoPlayerFragment.TrackingType {
    IN_STREAM_ADS_DATA_REQUEST,
    IN_STREAM_ADS_DATA_RESPONSE,
    IN_STREAM_ADS_EVENT_RESPONSE
}
