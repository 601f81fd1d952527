/*
 * A marker interface that adds no members to the socket handler contract.
 */
package prirono;

public interface Lifecycle extends SocketHandler {}
