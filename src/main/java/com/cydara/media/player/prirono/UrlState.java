package com.cydara.media.player.prirono;

/**
 * States of ThumbnailSwitcher's single-load queue, moved only on the UI thread.
 */
enum UrlState {
    WAITING(0), LOADING(1), QUEUED(2);
    // WAITING: Have loaded nothing

    // LOADING: Image currently being loaded
    // QUEUED: Image currently being loaded and a new queued

    private int value;

    private UrlState(int value) {
        this.value = value;
    }
}
