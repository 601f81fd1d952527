/*
 * Creates an InputLink session for an owner and system, and gives an XML view of itself.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public interface SessionFactory
{    
    InputLink createSession(SyncTSComponent owner, SystemOwner system);
    
    XmlNodeView toXmlView();
}
