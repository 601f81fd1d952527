/*
 * Marker interface that makes a media player registry a MessageTarget without adding any members.
 */
package prirono.stream;

import prirono.MessageTarget;

public interface MediaPlayerRegistry
extends MessageTarget
{}
