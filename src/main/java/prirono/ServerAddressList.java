/*
 * Builds an XML description of server addresses from the entries a subclass provides. Entries
 * without a group name go straight into the result. Consecutive entries sharing a name are
 * gathered under a serveraddrs node with that id. Before a node is added, it is compared with the
 * first node of the target list, and if both name the same IP the port of the new node is merged
 * into that node.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyedCollection;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableSequence;
import prirono.collect.util.RingList;
import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

public abstract class ServerAddressList implements TextAppender {
	private boolean sameServer(XmlNode l, XmlNode r) {
		// Element names are compared by reference, and nodes with children are never merged.
		if (l.name() == r.name() && l.childList().isEmpty() && r.childList().isEmpty()) {
			final String address = r.getAttribute("ipp", (String) null);
			if (address == null)
				return false;
			final MapCollection rm = r.attributeMap();
			final KeyedCollection lm = l.attributeMap();
			final String ip, port;
			if (l.hasAttribute("ipp")) {
                            if (lm.size() != rm.size())
                                    return false;
                                final String lipp = l.getAttribute("ipp", (String) null);
				final int c = lipp.indexOf(':');
				ip = lipp.substring(0, c);
				port = lipp.substring(c + 1);
			} else {
                            if (lm.size() != rm.size() + 1)
                                return false;
                                
                                ip = l.getAttribute("ip", (String) null);
				port = l.getAttribute("port", (String) null);
				if (ip == null || port == null)
					return false;
			}
			
			final int c = address.indexOf(':');
			if (ip.equals(address.substring(0, c))) {
				IMapIterator i = rm.entryIterator();
				while (i.hasNext()) {
					final String k = (String) i.nextKey();
					if (!k.equals("ipp")) {
						final Object xv = i.getValue();
						if (!xv.equals(lm.get(k)))
							return false;
					}
				}
				// The merge mutates l; later entries compare against the rewritten node, and each
				// one appends its port to the list.
				lm.remove("ipp");
				lm.put("ip", ip);
				lm.put("port", port + "," + address.substring(c + 1));
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * A group opens whenever the name differs from the previous entry's name, so the same name
	 * appearing again after a different one starts a second group with that id.
	 */
	public final MutableSequence buildAddressList() {
		MutableSequence result = new RingList();
		final AttributeHolder[] providers = this.getEntries();
		String rg = null; //"earlier"
		XmlNode result1 = null;
		for (AttributeHolder r : providers) {
                    String g = r.getName();
                    XmlNode built = r.buildXmlNode();
                    if (g == null) {
                        addNode(result, built);
                        g = null;
                    } else {
                        if (!g.equals(rg)) {
                            result1 = new XmlNode("serveraddrs");
                            result1.setAttribute("id", g);
                            result.add(result1);
                        } else
                            g = rg;
                        addNode(result1.childList(), built);
                    }
                    rg = g;
		}
		return result;
	}

	private void addNode(MutableSequence al, XmlNode x) {
            // Only the list's first node, as returned by getFirstKey, is checked for a merge; the
            // new node is appended when the list is empty or no merge took place.
            if (al.isEmpty() || !sameServer((XmlNode) al.getFirstKey(), x))
                al.add(x);
	}
	
	public XmlNode toXmlNode() {
		final MutableSequence l = buildAddressList();
		// A single node is returned as it is; otherwise the nodes are wrapped in an alternatives
		// node with no attributes.
		return (l.size() == 1) ? (XmlNode)l.getFirstKey() : (new XmlNode("alternatives", new HashMap(), l));
	}

    public abstract AttributeHolder[] getEntries();

    public abstract boolean equals(Object arg0);

    public abstract int hashCode();

	public String toString() {
		return appendTo(new CharArrayBuilder()).toString();
	}
}
