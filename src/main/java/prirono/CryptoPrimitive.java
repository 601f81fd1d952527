package prirono;

/**
 * What RandomFactory creates from a code: a digest, a signer, a verifier or an RSA cipher.
 */
public interface CryptoPrimitive
{
}
