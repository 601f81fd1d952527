package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer SDK's VMX DRM listener: the DRM events a NexPlayer.IListener may
 * also take.
 */
public interface INexPlayerListenerVM {
    void onVMDRMError(NexPlayer mp, Object error);

    void onVMDRMOutputControlSettings(NexPlayer mp, NexVMOutputControlSettings settings);

    void onVMDRMOperatorDataSettings(NexPlayer mp, NexVMOperatorDataSettings settings);
}
