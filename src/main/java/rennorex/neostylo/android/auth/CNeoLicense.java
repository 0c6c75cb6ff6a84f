/*
 * Runs a license check through the licensing library and hands the allow or deny verdict to the
 * owning CSoftKeyboard. Create must run first: it builds a ServerManagedPolicy keyed by the
 * package name and the device's ANDROID_ID, wraps it in a LicenseChecker, and starts a check at
 * once. The inner callback turns allow and dontAllow into sendResult. sendResult records the
 * checker's last connection outcome and posts the verdict through a Handler. Application errors
 * are only logged. policy1 and policy2 read the policy built in Create.
 */
package rennorex.neostylo.android.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class CNeoLicense
{
    /**
     * Passed to the LicenseChecker in Create.
     */
    private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3PPMlkkUWvYyKypAw8mrGp8Nkj9xSGpiKlGVQWbsYH+TQOQYinDL/8DCxl7zF7xRrf3bkqE2y83t+OPQjX9YJy0IGPHHKjCVNxDvtoDU2THe5L5FKYGn4YLmJGjgsIXhD7nR5IkMiKrglJ/otYjd7KemkiESrJZST2VREMAzrtU8mzTBXLdRoC/Ooh0JXR6Wki+flIcsOWKuHn470wrJhdn0K0x0S/U4tg1eAQecLrZ+THuFCgL8BynMNUp54vjXgQYu+BPK538qpHC2oVFiiRDsDc6TMf0KKPMJ2GMqqGlIrzJOXGWRQjn8MYRKkNvSR7lqRURvkA4xIiEqSirvkwIDAQAB";

    // Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	
	////////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	////////////////////////////////////////////////////////////////////////////////////
	
	//---------------------------
	// Role : Constructor
	//---------------------------
	public CNeoLicense(CSoftKeyboard	pService)
    {
		mService = pService;
	}
	
	//---------------------------
	// Role : Create
	//---------------------------
	public void Create( Context pContext, ContentResolver pCR, String pPackageName)
    {
	    String deviceId 			= Settings.Secure.getString(pCR, Settings.Secure.ANDROID_ID);
	    // The Handler binds to the Looper of the thread calling Create, so that thread must have
	    // one, and verdicts are delivered there.
	    mHandler 					= new Handler();
	    mLicenseCheckerCallback 	= new NeoLicenseCheckerCallback();
	    
		mSMP = null;
				
		// Construct the LicenseChecker with a Policy.
		mSMP 		= new ServerManagedPolicy(pContext, new AESObfuscator(SALT, pPackageName, deviceId), deviceId);		
		mChecker 	= new LicenseChecker(pContext, mSMP, BASE64_PUBLIC_KEY);
		// The first check starts as soon as Create runs; doCheck repeats it later.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	//---------------------------
	// Role : Start Check License
	//---------------------------
	public void doCheck() 
	{
		// Before Create there is no checker, so the call does nothing.
		if ( mChecker != null )
			mChecker.checkAccess(mLicenseCheckerCallback);			
	}

	public long policy1()
	{
		// Needs Create to have run, or mSMP is null and this throws NullPointerException; the same
		// holds for policy2.
		return mSMP.policy1();
	}
	
	public long policy2()
	{
		return mSMP.policy2();
	}

	private void sendResult( final boolean bAccess )
	{
		// Captured before posting, so GetLastConnectionSuccess matches the response that produced
		// this verdict.
		mLastConnectionStatus = mChecker.GetLastConnectionSuccess();

		// Posting makes SetNeoStyloResult run on the Handler's thread rather than on the thread
		// the callback arrives on.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mService.SetNeoStyloResult(bAccess);
			}
		});		
	}

	public boolean GetLastConnectionSuccess()
	{
		return mLastConnectionStatus;
	}

	////////////////////////////////////////////////////////////////////////////////////
	//
	// Private Member Variables
	//
	////////////////////////////////////////////////////////////////////////////////////
	private Handler			 	mHandler					= null;	
	private LicenseCheckerCallback		mLicenseCheckerCallback 	= null;
	private LicenseChecker		mChecker					= null;
	private ServerManagedPolicy	mSMP						= null;
	private CSoftKeyboard		mService					= null;
	/**
	 * Stays true until the first allow or dontAllow response.
	 */
	private boolean				mLastConnectionStatus		= true;
	


	////////////////////////////////////////////////////////////////////////////////////
	//
	// Embedded Class
	//
	////////////////////////////////////////////////////////////////////////////////////
	private class NeoLicenseCheckerCallback implements LicenseCheckerCallback 
	{
		@Override
		public void allow()
		{
			sendResult(true);
		}
    
		@Override
		public void dontAllow()
		{
			sendResult(false);
		}

		@Override
		public void applicationError( ApplicationErrorCode errorCode )
		{
			// No verdict reaches mService in this case; the error is only logged.
			Log.i("neostylo", "applicationError : " + errorCode.toString());
		}	
	}
}
