/*
 * Filter interface that maps an address's attribute holder to a property collection.
 */
package prirono;

import prirono.collect.util.MapCollection;

/**
 * Rewrites the properties of an address.
 */
public interface Filterable extends FilterRef {
	MapCollection filter(AttributeHolder source);
}
