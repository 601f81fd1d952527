/*
 * Component that registers handlers on owners, through register on a Scheduler or addListener on a
 * Channel2, and keeps a HandlerRegistration per owner in a lazily created map. At startup it
 * drains that map, calling applyInterests on each registration, before running the parent's
 * onStartup. The map is exposed within the package through registrationsOf.
 */
package prirono;

import prirono.collect.util.HashMap;

public abstract class MappedLifecycle extends StartableComponent
{
    protected final void bindPrimary(Scheduler owner, PrimaryValue customOutput)
    {
        owner.register(customOutput);
        // The owner's registration is made first; unbindPrimary reverses both steps, setting the
        // slot back to null.
        slotFor(owner).outputHandler = customOutput;
    }
    
    protected final void unbindPrimary(Scheduler owner, PrimaryValue customOutput)
    {
        owner.unregister(customOutput);
        slotFor(owner).outputHandler = null;
    }
    
    protected final void bindSecondary(Channel2 owner, ReadHandler inputConnection)
    {
        owner.addListener(inputConnection);
        slotFor(owner).inputHandler = inputConnection;
    }

    static HashMap registrationsOf(MappedLifecycle lifecycle)
    {
        return lifecycle.cleanups;
    }

    private HashMap cleanups;
    
    /**
     * Reuses the map's registration for this owner when there is one; otherwise returns a new
     * HandlerRegistration for this lifecycle and owner. The map is created on first use with
     * capacity 4.
     */
    private HandlerRegistration slotFor(ExtendedLifecycle owner)
    {
        HandlerRegistration cleanup;
        if(cleanups == null)
            cleanups = new HashMap(4);
        else
        {
            cleanup = (HandlerRegistration) cleanups.get(owner);
            if(cleanup != null) return cleanup;
        }
        cleanup = new HandlerRegistration(this, owner);
        return cleanup;
    }
    
    
    public MappedLifecycle(SyncTSComponent ownerContext)
    {
        super(ownerContext);
    }
    
    @Override
    protected final void onStartup()
    {
        // The map is cleared before applyInterests runs, so registrations created meanwhile go
        // into a fresh map and the loop picks them up on the next pass; it ends once a pass leaves
        // the map null.
        while (cleanups != null)
        {
            // A single entry is handled without allocating an array.
            if(cleanups.size() == 1)
            {
                HandlerRegistration toClean = (HandlerRegistration) cleanups.getFirstValue();
                cleanups = null;
                toClean.applyInterests();
            }
            else
            {
                HandlerRegistration[] slots = new HandlerRegistration[cleanups.size()];
                // Values are copied out before the field is cleared, so the loop runs over a
                // stable snapshot.
                cleanups.values(slots);
                cleanups = null;
                for(HandlerRegistration rs : slots)
                    rs.applyInterests();
            }
        }
        super.onStartup();
    }
}
