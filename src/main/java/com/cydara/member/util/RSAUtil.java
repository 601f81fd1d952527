/*
 * Encrypts strings with an RSA public key and decrypts byte arrays with an RSA private key, both
 * with OAEP padding using SHA-1. Keys come either from an Android raw resource or from a file path
 * held in the static path fields. Either way the raw bytes are read whole, then parsed by
 * KeyFactory as X.509 (public) or PKCS#8 (private) DER encodings. The single-argument encrypt and
 * decrypt read the path fields at call time, so those fields must be assigned first.
 */
package com.cydara.member.util;

import android.content.Context;

import com.cydara.member.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
		
	/**
	 * Client and server must use the same cipher algorithm for encryption
	 * and decryption.
	 */
	public static final int SIZE = 4000;
	public static final String KEY_ALGORITHM = "RSA";
	/**
	 * OAEP with SHA-1 allows at most the modulus length minus 42 bytes of plaintext, for example
	 * 256 − 42 = 214 bytes with a 2048-bit key.
	 */
	public static final String CIPHER_ALGORITHM = "RSA/NONE/OAEPWithSHA1AndMGF1Padding";
	/**
	 * Both key paths start null and are opened with FileInputStream by the single-argument encrypt
	 * and decrypt.
	 */
	public static String PUBLIC_KEY_FILE_DIR = null;
	public static String PRIVATE_KEY_FILE_DIR = null;
	public static String JAR_FILE_DIR = null;
	public static int PUBLIC_KEY_RAW_ID = R.raw.public_key_android;
	
	
	public static byte[] encrypt(String plainText, PublicKey publicKey) {
	byte[] encryptedText = null;
		try {
			// Encryption asks for the BC provider by name, while decryption below uses the default
			// provider lookup for the same transformation.
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");

			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// getBytes uses the platform default charset, and decrypt rebuilds the text with the
			// default charset of the side that runs it.
			encryptedText = cipher.doFinal(plainText.getBytes());
		} catch (Exception e) {
		}

		// Stays null if any step above throws.
		return encryptedText;
	}
	
	public static byte[] encrypt(String plainText) throws Exception {
		PublicKey publicKey = getPublicKey(PUBLIC_KEY_FILE_DIR);
		byte[] encryptedText = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
			System.out.println(cipher.getProvider());

			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			encryptedText = cipher.doFinal(plainText.getBytes());
		} catch (Exception e) {
		}

		return encryptedText;
	}

	/**
	 * Encrypts with the public key stored in the raw resource PUBLIC_KEY_RAW_ID.
	 * @param context used to read the raw resource.
	 * @param plainText string to be encrypted.
	 * @return cipherText (A byte array).
	**/
	public static byte[] encrypt(Context context,String plainText) throws Exception{
		// The key is parsed again from the resource on every call.
		return encrypt(plainText,getPublicKey(context,PUBLIC_KEY_RAW_ID));
	}

	public static String decrypt(byte[] chiperText, PrivateKey privateKey) {
		byte[] dectyptedText = null;
		try {
			// get an RSA cipher object
			final Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

			// decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			dectyptedText = cipher.doFinal(chiperText);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return new String(dectyptedText);
	}

	public static String decrypt(byte[] chiperText) throws Exception {
		PrivateKey privateKey = getPrivateKey(PRIVATE_KEY_FILE_DIR);
		byte[] dectyptedText = null;
		try {
			// get an RSA cipher object
			final Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

			// decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			dectyptedText = cipher.doFinal(chiperText);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return new String(dectyptedText);
	}

	/**
	 * Raw Id of public key file (Client ROM).
	 */
	public static PublicKey getPublicKey(Context context, int publicKeyRawId)throws Exception{
		byte[] publicKeyBytes = getByteArrayFromRaw(context, publicKeyRawId);		
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
		// The resource must hold DER bytes rather than PEM text, because they go to the key spec
		// unchanged.
		return kf.generatePublic(publicKeySpec);			
	}

	public static PrivateKey getPrivateKey(Context context, int privateKeyRawId)throws Exception{
		byte[] privateKeyBytes = getByteArrayFromRaw(context, privateKeyRawId);
		// Expects DER PKCS#8 bytes, the private-key counterpart of the X.509 form used for public
		// keys.
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
		KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
		return kf.generatePrivate(privateKeySpec);
	}

	private static byte[] getByteArrayFromRaw(Context context, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		byte[] buff = new byte[SIZE];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;

		// Each read fills at most SIZE bytes, and only len of them are copied, so a short final
		// chunk adds no stale bytes from the previous pass.
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}

		in.close();
		return out.toByteArray();
	}

	private static PublicKey getPublicKey(String file) throws Exception {
		byte[] publicKeyBytes = getByteArrayFromRaw(file);
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
		return kf.generatePublic(publicKeySpec);
	}

	private static PrivateKey getPrivateKey(String file) throws Exception {
		byte[] privateKeyBytes = getByteArrayFromRaw(file);
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
		KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
		return kf.generatePrivate(privateKeySpec);
	}

	private static byte[] getByteArrayFromRaw(String file) throws IOException {
		InputStream in = getInputStream(file);
		byte[] buff = new byte[SIZE];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;

		// Same loop as the resource reader, so a file and a resource with the same bytes yield
		// identical keys.
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}

		in.close();
		return out.toByteArray();
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	private static InputStream getInputStream(String file) {
		File f = new File(file);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
		} catch (IOException e) {
		}

		return fis;
	}
}
