/*
 * A blocking operation that resolves each name DnsLookup reports as unresolved and stores the
 * resulting address array in DnsLookup's pending results map. A name that fails to resolve is
 * logged and skipped. The operation returns NoReason.INSTANCE once the loop ends.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.collect.util.IIterator;

public class DnsLookupOperation extends OpBlocking {
   final DnsLookup owner2;

   @Override
   protected Versioned execute() {
      IIterator itr = DnsLookup.getUnresolvedNames(this.owner2).iterator();

      while(itr.hasNext()) {
         String name = (String)itr.next();

         try {
            IpAddress[] addresses = IpAddressUtil.resolve(name);
            Asserts.requireNonNullWithMessage(addresses, "Null for " + name);
            if(addresses.length <= 0) {
               Asserts.assertLogged(false, "prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:149)");
            }

            if(addresses[0] == null) {
               Asserts.assertLogged(false, "prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:150)");
            }

            DnsLookup.getPendingResults(this.owner2).put(name, addresses);
         } catch (UnknownHostException ex) {
            // Only UnknownHostException is caught here; the loop continues with the next name.
            Log2.log("Could not lookup " + name + ": " + ex, 15, "DNSlookup");
         }
      }

      return NoReason.INSTANCE;
   }

   DnsLookupOperation(DnsLookup owner, SyncTSComponent parent, String desc) {
      super(parent, desc);
      this.owner2 = owner;
   }
}
