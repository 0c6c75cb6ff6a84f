// Stand-in for the store licensing library's ServerManagedPolicy, which no registry offers.
// Written from its callers, CNeoLicense and CSoftKeyboard (handler message 5). No licence server
// ever answers it, so it holds no server values: policy1 and policy2 both give 0, which never
// agree with the device id check in CSoftKeyboard.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
	/**
	 * The arguments are ignored; the library's constructor restores its saved server values here.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator, String deviceId)
	{
	}

	public long policy1()
	{
		return 0;
	}

	public long policy2()
	{
		return 0;
	}
}
