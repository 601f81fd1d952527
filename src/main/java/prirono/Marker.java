/*
 * Declares no members, so implementing it adds only a type.
 */
package prirono;

public interface Marker
{
}
