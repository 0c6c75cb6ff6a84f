// Stand-in for the store licensing library's LicenseCheckerCallback, which no registry offers.
// Written from its implementer in CNeoLicense. The stand-in LicenseChecker only ever calls
// dontAllow(), so applicationError is never called; ApplicationErrorCode has a single value.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	public enum ApplicationErrorCode
	{
		SERVICE_NOT_AVAILABLE
	}
}
