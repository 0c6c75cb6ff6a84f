// Stand-in for the store licensing library's AESObfuscator, which no registry offers.
// Written from its one caller, CNeoLicense: it only has to be constructed. It keeps and
// obfuscates nothing.
package com.android.vending.licensing;

public class AESObfuscator
{
	/**
	 * All three arguments are ignored, unlike the library, which builds its cipher from them.
	 */
	public AESObfuscator(byte[] salt, String packageName, String deviceId)
	{
	}
}
