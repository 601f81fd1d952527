/*
 * EvtOperation that resolves a collection of names. On start it creates a DnsLookupOperation bound
 * to this lookup and its component, registers a MapMerger with it and starts it. The lookup
 * operation and the merger reach the names, the private pending map and the caller's resolved map
 * through the static accessors. completeLookup ends this operation with NoReason.
 */
package prirono;

import prirono.collect.util.Collection;
import prirono.collect.util.HashMap;

/**
 * Looks up a set of host names off the component thread. The addresses found go into a map of
 * name to IpAddress[] once the lookup thread has finished; names that cannot be resolved are left
 * out of it.
 */
public class DnsLookup extends EvtOperation {
    private final Collection unresolvedNames;
    private final HashMap pendingResults = new HashMap();
    /**
     * The caller's map is filled in place, so the caller sees the results in the map it passed in.
     */
    private final HashMap resolvedAddresses;

    public DnsLookup(SyncTSComponent component, Collection names, HashMap resolved) {
        super(component);
        this.unresolvedNames = names;
        this.resolvedAddresses = resolved;
    }

    @Override
    protected void onStart() {
        // The results are merged on this component's thread once the lookup thread has reported.
        DnsLookupOperation lookup = new DnsLookupOperation(this, this.component, "DNS lookup");
        lookup.schedule(new MapMerger(this));
        lookup.start();
    }

    static Collection getUnresolvedNames(DnsLookup lookup) {
        return lookup.unresolvedNames;
    }

    static HashMap getPendingResults(DnsLookup lookup) {
        return lookup.pendingResults;
    }

    static HashMap getResolvedAddresses(DnsLookup lookup) {
        return lookup.resolvedAddresses;
    }

    static void completeLookup(DnsLookup lookup) {
        lookup.shutdownWithReason(NoReason.INSTANCE);
    }
}
