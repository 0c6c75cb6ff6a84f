/*
 * Holds an original character, a replacement character and the box they are drawn in; Init resets
 * both characters to 32, a space, and the box to zero.
 */
package rennorex.neostylo.android.auth;

public class CNeoAspDraw 
{
	public char mCharOrg;
	public char mCharAsp;
	public int mX;
	public int mY;
	public int mWidth;	
	public int mHeight;
	
	CNeoAspDraw()
	{
		Init();
	}
	
	public void Init()
	{
		mCharOrg = 32;
		mCharAsp = 32;
		mX = 0;		
		mY = 0;
		mWidth = 0;
		mHeight = 0;
	}
}
