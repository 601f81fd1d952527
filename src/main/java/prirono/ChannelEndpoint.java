/*
 * Combines the Addressable and Lifecycle contracts into one endpoint type.
 */
package prirono;


public interface ChannelEndpoint extends Addressable,Lifecycle  {
   
}
