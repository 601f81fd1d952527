package prirono.collect.util;

import prirono.util.ByteArrays;

/**
 * Compare two maps with entries.
 */
public final class MapComparator implements ObjectComparator {

    private final ObjectComparator keyComparator ;
    private final ObjectComparator valueComparator ;


    public MapComparator( final ObjectComparator keyCompare, final ObjectComparator valueComare ) {
        keyComparator = keyCompare ;
        valueComparator = valueComare ;
    }

    @Override
    public int compare( final Object o1, final Object o2 ) {
        final MapCollection a = (MapCollection) o1;
        final MapCollection b = (MapCollection) o2;
        // Smaller maps order first; only same-size maps are compared entry by entry.
        int rc = a.size() - b.size();
        if ( rc == 0 ) {
            // Here since they have the same size and empty holds, they both are not empty.
            if ( !a.isEmpty() ) {
                // Check if the keys equals
                final Object[] aKeys = a.keys();
                for ( int keyIdx = 0; keyIdx < aKeys.length; keyIdx++ ) {
                    if ( !b.containsKey( aKeys[keyIdx] ) ) {
                        final Object keyAtIndex = aKeys[keyIdx];
                        // The result is decided by the lowest key each map has that the other
                        // lacks.
                        Object lowest = keyAtIndex ;
                        // Find the lowest key of a that is not in b
                        for ( int lowIdx = keyIdx + 1; lowIdx < aKeys.length; lowIdx++ ) {
                            if ( !b.containsKey( aKeys[lowIdx] ) ) {
                                if ( keyComparator.compare( aKeys[lowIdx], lowest ) < 0 ) {
                                    lowest = aKeys[lowIdx];
                                }
                            }
                        }
                        // Look for a key of b that is not in a and is lower than that
                        for ( IIterator iter = b.pairIterator(); iter.hasNext(); ) {
                            Object oKey = iter.next();
                            if ( !a.containsKey( oKey ) ) {
                                if ( keyComparator.compare( oKey, lowest ) < 0 ) {
                                    // b holds a missing key lower than a's lowest missing key, so
                                    // a sorts after b.
                                    return 1;
                                }
                            }
                        }
                        return -1;

                    }
                }
                // Same keys. Compare the values in key order
                ByteArrays.heapSort( aKeys, keyComparator );
                for ( int keyIdx = 0; keyIdx < aKeys.length; keyIdx++ ) {
                    // The first value difference in ascending key order decides the result.
                    rc = valueComparator.compare( a.get( aKeys[keyIdx] ), b.get( aKeys[keyIdx] ) );
                    if ( rc != 0 ) {
                        return rc;
                    }
                }
            }
        }
        return rc;
    }
}
