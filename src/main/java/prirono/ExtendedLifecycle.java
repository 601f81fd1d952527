/*
 * A marker interface that adds no members to the task scheduler contract.
 */
package prirono;

public interface ExtendedLifecycle extends TaskScheduler {}
