/*
 * Filters an entry's property map through rules that subclasses supply, and attaches enabled
 * filters to spec nodes. filter copies the entry's properties, lets applyRules edit the copy, and
 * then compares the copy with the source. It returns the edited copy only when something differs,
 * so an unchanged entry keeps its own map.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyedCollection;
import prirono.collect.util.MapCollection;

public abstract class AddressFilter implements Filterable {
	
	public static final AddressFilter SERVER_DEFAULT = new PropertyMaskMapper(true, 0, 5, -1); 
	public static final AddressFilter CLIENT_DEFAULT = new PropertyMaskMapper(true, 0, 3, -1);

	/**
	 * When false, apply returns the node it was given without attaching this filter.
	 */
	public final boolean enabled;

	/**
	 * Returns the entry's properties after the rules have been applied, or the entry's own
	 * properties if nothing changed.
	 */
	public final MapCollection filter(AttributeHolder source) {
		// The rules edit a copy, so the source entry's map stays untouched while the result is
		// compared against it.
		final HashMap properties = new HashMap(source.properties);
		applyRules(properties, source);
		
		// A change in size means the rules added or removed keys, which already counts as a change
		// before any value is checked.
		boolean changed = source.properties.size() != properties.size();
		for(IMapIterator i = properties.mapIterator(); i.hasNext();) {
                    final Property key = (Property)i.nextKey();
                    final Object value = i.getValue();
                    
                    // Keys whose value still equals the source's value are skipped and do not mark
                    // the result as changed.
                    if (value.equals(source.getProperty(key)))
                        continue;
                    
                    // Keys the entry cannot carry and values the key rejects are logged, and they
                    // still mark the result as changed.
                    if (!key.isApplicable(source)) {
                        Log2.log(source.getClass() + " cannot have " + key, 5, "socksys");
                        changed = true;
                    } else if (!key.isValidValue(value)) {
                        Log2.log(key + " cannot be " + value, 5, "socksys");
                        changed = true;
                    } else
                        changed = true;
                }
		// With no change the source's own map object is returned; otherwise the edited copy is
		// fixed and returned.
		return changed ? properties.fixMap() : source.properties;
	}

	/**
	 * Implementations edit properties in place; the entry is passed for context, and its own
	 * properties are compared against the result afterwards.
	 */
	protected abstract void applyRules(KeyedCollection properties, AttributeHolder entry);

	protected AddressFilter(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final SpecNode apply(SpecNode base) {
		return this.enabled ? base.withOptions(this) : base;
	}
}
