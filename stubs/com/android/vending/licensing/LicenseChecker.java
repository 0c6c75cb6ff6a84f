// Stand-in for the store licensing library's LicenseChecker, which no registry offers.
// Written from its caller, CNeoLicense. There is no licence server behind it: every check is
// refused at once with dontAllow(), and no connection ever succeeds.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey)
	{
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		// Refused on the caller's thread before checkAccess returns; the library answers later,
		// after asking the licence service.
		callback.dontAllow();
	}

	public boolean GetLastConnectionSuccess()
	{
		return false;
	}
}
