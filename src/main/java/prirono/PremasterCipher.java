package prirono;

/**
 * A ByteStream that an RSA premaster encoder or decoder stands on: the RSA coders themselves and
 * the digests the encoder signs with.
 */
public abstract class PremasterCipher extends ByteStream
{
}
