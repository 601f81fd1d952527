/*
 * Copies a DnsLookup's pending results into its resolved addresses, then calls completeLookup on
 * the same lookup.
 */
package prirono;

public class MapMerger implements Runnable {
    final DnsLookup owner;

    @Override
    public void run() {
       DnsLookup.getResolvedAddresses(owner).putAll(DnsLookup.getPendingResults(owner));
       DnsLookup.completeLookup(this.owner);
    }

    MapMerger(DnsLookup owner) {
        this.owner = owner;
    }
}
