package prirono;

import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;

/**
 * Property holder that can build connections.
 */
public abstract class SpecNode extends AttributeHolder {

    /**
     * Builds a session from this spec, using the plan the component's
     *  net context makes for it.
     * @return
     * @see #buildSession(NetContext, ConnectionPlan, OctoBuffer)
     */
    public final ConnectingStream openSession(SyncTSComponent parent) {
        NetContext context = parent.getContext();
        // The plan comes from the component's net context planner.
        final ConnectionPlan top = context.getPlanner().resolve(this);
        // No initial buffer is given.
        return buildSession(context, top, null);
    }


    /**
     * Builds an instance and applies the options, if any.
     * @param opts
     * @return
     */
    public final ConnectionHandle createWithOptions(NetContext target, ConnectionOptions opts) {
        ConnectionHandle conman = buildInstance(target);
        if (opts != null) {
            // Options are applied only when given.
            conman.configure(opts);
        }
        return conman;
    }

    public abstract ConnectionHandle buildInstance(NetContext system);

    public abstract ConnectingStream buildSession(NetContext system, ConnectionPlan plan, OctoBuffer extraOutput);

    protected SpecNode(MapCollection properties) {
        super(properties);
    }

    public abstract SpecNode withOptions(AddressFilter filter);

    /** @return whether the address is dynamic: the real one is known only once bound */
    public abstract boolean isDynamic();

}
