package com.microsoft.windowsazure.mobileservices.table.sync.pull;

/**
 * The model of the loop for processing a paged response.
 */
public class PullCursor {
    int remaining;
    int initialSkip;
    int totalRead;

    public PullCursor(int pageSize, int startAt) {
        this.remaining = pageSize;
        this.initialSkip = startAt;
    }

    public int getPosition() {
        // Position is the absolute offset: startAt plus items read, e.g. startAt 50 after 3 reads
        // gives 53.
        return initialSkip + totalRead;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int value) {
        remaining = value;
    }

    public boolean getComplete() {
        return remaining <= 0;
    }

    /**
     * Add an item to the data returned by the cursor.
     * @return Returns false if no more items are possible.
     */
    public boolean onNext() {
        if (getComplete()) {
            return false;
        } else {
            // Each accepted item uses up one slot of the page and advances the position by one.
            remaining--;
            totalRead++;
            return true;
        }
    }

    /**
     * Only the offset is cleared; remaining is left as is, so the page budget carries over.
     */
    public void reset() {
        initialSkip = 0;
        totalRead = 0;
    }
}
