package prirono;

/**
 * Parses and formats addresses.
 */
public interface AddressCodec
{
}
