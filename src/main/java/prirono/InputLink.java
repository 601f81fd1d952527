/*
 * A result listener for input links, with no members of its own.
 */
package prirono;

public interface InputLink extends ResultListener {
}
