/*
 * Runs after reading a connection prefix. If the read did not finish, it aborts the registration
 * and copies the read's status to the owner. Otherwise it compares the received short with the
 * owner's limit and either aborts or hands the registration to owner.connect.
 */
package prirono;

import prirono.util.EndOfBufferException;

public class PrefixChecker implements Runnable {
        final ConnectTask owner;
        private final OperationRead or;
        private final PeerConnection registration;

        @Override
        public void run() {
            if (!or.isFinished()) {
                registration.abort();
                ConnectTask.takeOverStatusOf(owner,or,"readprefix");
                return;
            }
            
            try {
                short value = or.getBuffer().readShort2();

                 // A mismatch aborts the registration and reports code 40104 to the owner instead
                 // of connecting.
                 if (value != ConnectTask.limitOf(owner)) {
                     Log2.log("Aborting "+registration+": sent prefix "+ConnectTask.limitOf(owner)
                                                                  +", but received "+value, 15, "socksys");     
                     registration.abort();
                     ConnectTask.checkIndexOf(owner,40104);
                     return;
                 } 
                 
             owner.connect(registration);
             
            } catch (EndOfBufferException ipe) {
                Log2.log(ipe, "This can't happen", 5, "socksys");         
                registration.abort();
                ConnectTask.checkIndexOf(owner,40025);
                return;                
            }
    
        }
    
    PrefixChecker(ConnectTask ct,OperationRead or,PeerConnection ssh) {
        super();
        this.owner = ct;
        this.or = or;
        this.registration = ssh;
    }
    
}
