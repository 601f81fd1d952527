/*
 * Base of connection rules that write themselves as XML and map an address either to a
 * ConnectionPlan or to null. The XML text also serves as the rule's identity for hashing.
 */
package prirono;

import prirono.util.xml.XmlNode;

/**
 * A rule that plans how to connect to an address, written as XML.
 */
public abstract class ResolvableXml {
	public abstract XmlNode toXml();

	/**
	 * @return the plan for the address, or null if this rule does not apply to it
	 */
	public abstract ConnectionPlan resolve(AttributeHolder address);

	/** A hash of what the rule says, read from its XML. */
	protected final int hashKey() {
		// Depends only on the XML text, so two rules whose toXml prints alike get the same key.
		return toXml().toString().hashCode();
	}

	/** Plans an address that is not a plain TCP address; such addresses connect directly. */
	protected ConnectionPlan resolveConnection(AttributeHolder address) {
		// Default for subclasses that do not override it: every such address gets
		// ConnectionPlan.DIRECT.
		return ConnectionPlan.DIRECT;
	}
}
