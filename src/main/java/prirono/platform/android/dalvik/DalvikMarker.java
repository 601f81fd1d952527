package prirono.platform.android.dalvik;

/**
 * Marker interface.
 */
public interface DalvikMarker {
}
