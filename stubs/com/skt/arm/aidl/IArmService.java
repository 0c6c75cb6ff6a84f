// Stand-in for the store's ARM licence service interface, which no registry offers.
// Written from its caller, CSoftKeyboard.ArmServiceConnection. Whatever binder it is given, the
// service it returns refuses: executeArm answers the error code for "store program not
// installed" (-268435436), never 1.
package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface IArmService
{
	public int executeArm(String appId) throws RemoteException;

	public static class Stub
	{
		/**
		 * obj is ignored, even when null; generated AIDL code returns null for a null binder.
		 */
		public static IArmService asInterface(IBinder obj)
		{
			return new IArmService() {
				@Override
				public int executeArm(String appId)
				{
					return -268435436;
				}
			};
		}
	}
}
