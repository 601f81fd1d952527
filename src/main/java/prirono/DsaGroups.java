/*
 * Provides two fixed DSA domain parameter sets as public constants, each built once at class
 * initialization by group().
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAParameterSpec;

/**
 * DSA domain parameters (p, q, g) with a 160-bit q, the length of a SHA-1 digest. Both were
 * generated once with java.security.AlgorithmParameterGenerator "DSA" and written here:
 * GROUP_A with a 1024-bit p, GROUP_B with a 512-bit p.
 */
public final class DsaGroups
{
	public static final DSAParams GROUP_A = group(
		"8ec1351ca0dc9322088244ecb73d1f7dc914f0c407625ccc82eb2feb835eaf80d90a2f9f7c64065494683e9d9eb1c9ba"
			+ "8e73ccc6f49a9984ec0adcdb8ad28ada57a6ef4a10a6480ee4c7c898a870089c3226600b1d33a4d978ffae1574294d"
			+ "37745311536b2e47c33d5952dfc8060e7047f13faf3e7afeb3277ce098da335007",
		"86a34de4af67eee2b040ce20e1b0b43d8348daa1",
		"6fc5a430540fd209876c054f8094fdc14807502acd327d124a9817aff0ac8d9afcf8288f26a5545c0a7895bcd0590f94"
			+ "be83d49074516a54ef9f1d97a78c1fa016e515eb46e459728d29e702cb2736efaeb7194e51905e1b7ea51acb74c713"
			+ "d7cc8acab39adcf5c6bde2bd683427ad37048a3c899397f7106e125a4e08944512");

	public static final DSAParams GROUP_B = group(
		"8002314f49e31e489098500fed28aad0df00cdced98c08753a4cc7ad0ab1dc8d1243d5c552f3828c200b9dfd13f08af7"
			+ "775463151a5e58c0ca0e8174ad8bec43",
		"e5ca85e18753ba629670a070862a96d7625973c7",
		"78e056838871eff8957e382ad23440c615533f2dc7ba889af18456641233fee6015057e1679f6c46b302d28d1ec184f9"
			+ "6cd87b79096690dcd012c9b64360edf3");

	private static DSAParams group(String p, String q, String g)
	{
		// The three hex strings are parsed as p, q and g, in that order; DSAParameterSpec
		// implements DSAParams, so the spec is returned as it is. Text that is not hexadecimal
		// makes the BigInteger constructor throw NumberFormatException, which during static
		// initialization stops the class from loading.
		return new DSAParameterSpec(new BigInteger(p, 16), new BigInteger(q, 16), new BigInteger(g, 16));
	}
}
