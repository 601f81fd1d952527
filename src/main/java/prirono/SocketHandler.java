/*
 * Combines the InputLink and MessageTarget contracts into one handler type.
 */
package prirono;


public interface SocketHandler extends InputLink , MessageTarget {
    
}
