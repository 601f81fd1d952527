/*
 * Unchecked exception that DsaVerifier.finishTo throws, since a verifier cannot produce a
 * signature.
 */
package prirono;

public final class UnsupportedSignException extends RuntimeException {
}
