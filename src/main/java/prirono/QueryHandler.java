/*
 * Callback for each parsed query pair; it may reject a pair by throwing DecodingException.
 */
package prirono;

import prirono.util.DecodingException;

/**
 * Receives the key/value pairs of a parsed query.
 */
public interface QueryHandler
{
   void accept(String key, String value) throws DecodingException;
}
