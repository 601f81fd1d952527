/*
 * Holds eight big-integer key values: the modulus, the public and private exponents, both primes,
 * both prime exponents and the CRT coefficient. Only the constructor assigns them, and getters
 * return them as stored.
 */
package prirono;

import java.math.BigInteger;

public final class DhParameters
{
  private BigInteger primeExponentP;
  private BigInteger primeExponentQ;
  private BigInteger modulus;
  private BigInteger publicExponent;
  private BigInteger privateExponent;
  private BigInteger primeP;
  private BigInteger primeQ;
  private BigInteger crtCoefficient;

  public BigInteger getModulus()
  {
    return this.modulus;
  }

  /**
   * The parameters are stored in RSA private-key order.
   */
  public DhParameters(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient)
  {
    // The parameter order differs from the field declaration order. All eight arguments share one
    // type, so a swapped argument at a call site compiles silently and is stored under the wrong
    // getter.
    this.modulus = modulus;
    this.publicExponent = publicExponent;
    this.privateExponent = privateExponent;
    this.primeP = primeP;
    this.primeQ = primeQ;
    this.primeExponentP = primeExponentP;
    this.primeExponentQ = primeExponentQ;
    this.crtCoefficient = crtCoefficient;
  }

  /**
   * Returns the private exponent mod (p - 1).
   */
  public BigInteger getPrimeExponentP() {
    return this.primeExponentP;
  }

  /**
   * Returns the private exponent mod (q - 1).
   */
  public BigInteger getPrimeExponentQ() {
    return this.primeExponentQ;
  }

  /**
   * Returns the prime q.
   */
  public BigInteger getPrimeQ() {
    return this.primeQ;
  }

  /**
   * Returns the prime p, the modulus that getCrtCoefficient's inverse is taken against.
   */
  public BigInteger getPrimeP() {
    return this.primeP;
  }

  /**
   * Returns q's inverse mod p.
   */
  public BigInteger getCrtCoefficient() {
    return this.crtCoefficient;
  }

  /**
   * Returns the exponent stored second in the constructor's argument order.
   */
  public BigInteger getPublicExponent() {
    return this.publicExponent;
  }
}
