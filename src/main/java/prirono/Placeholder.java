/*
 * Empty final class with no members.
 */
package prirono;


public final class Placeholder 	{
}
