/*
 * Keeps a SoundPool and a map from caller-chosen indices to the sound ids the pool hands back on
 * load. initSounds must run first, because the other methods use the pool and map it creates and
 * both fields stay null until then. addSound loads resources, playSound looks an index up and
 * plays it, and Release frees both.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the key sounds of sound style 2. Raw sound resources are loaded into a SoundPool under
 * the caller's own indices, and playSound plays one of them by index.
 */
public class SoundManager
{
	////////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	////////////////////////////////////////////////////////////////////////////////////

	//---------------------------
	// Role : Create the pool for up to nMaxStreams sounds at once
	//---------------------------
	public void initSounds( Context pContext, int nMaxStreams )
	{
		mContext 		= pContext;
		// Key clicks play on the system stream, as the AudioManager sound effects of the other styles do.
		mSoundPool 		= new SoundPool(nMaxStreams, AudioManager.STREAM_SYSTEM, 0);
		mSoundPoolMap 	= new SparseIntArray();
	}

	//---------------------------
	// Role : Load a raw sound resource under an index
	//---------------------------
	public void addSound( int nIndex, int nRawResId )
	{
		// SoundPool.load returns the pool's sound id at once but decodes in the background, so a
		// play issued right after it may be silent. A second add under the same index replaces the
		// mapped id.
		mSoundPoolMap.put(nIndex, mSoundPool.load(mContext, nRawResId, 1));
	}

	//---------------------------
	// Role : Play the sound of an index once
	//---------------------------
	public void playSound( int nIndex )
	{
		// An index without a sound gives sound id 0, which SoundPool does not play.
		mSoundPool.play(mSoundPoolMap.get(nIndex), 1.0f, 1.0f, 1, 0, 1.0f);
	}

	//---------------------------
	// Role : Free the pool and its sounds
	//---------------------------
	public void Release()
	{
		mSoundPool.release();
		// Clearing the map after release drops ids that belonged to the freed pool; a later
		// initSounds builds a fresh pool and map.
		mSoundPoolMap.clear();
	}

	////////////////////////////////////////////////////////////////////////////////////
	//
	// Private Member Variables
	//
	////////////////////////////////////////////////////////////////////////////////////
	private Context				mContext					= null;
	private SoundPool			mSoundPool					= null;
	private SparseIntArray		mSoundPoolMap				= null;
}
