/*
 * Tracks input state for the soft keyboard: a list of keys whose next event is to be skipped, two
 * counters that suppress text and selection updates one event at a time, and the last two keys
 * pressed with their times. The merge checks use those times against a delay interval read from
 * the keyboard settings through the service. SetService must be called before either
 * IsEnableAspMerge method, since both read settings through mService.
 */
package rennorex.neostylo.android.auth;

import java.util.ArrayList;

public class CKeyManager 
{
	private CSoftKeyboard mService = null;
	
	/**
	 * Each Check…AndDecreaseCount call uses up one unit of its counter.
	 */
	private int m_nDisableTextCount = 0;
	private int m_nDisableSelectionCount = 0;
	/**
	 * Duplicates are allowed; each successful check removes one occurrence.
	 */
	private ArrayList<Integer> m_alDisableKey = null;
	/**
	 * A value of -1 means no key has been recorded yet; SetCurrentInputKey relies on this.
	 */
	private int m_nCurrentInputKey = -1;
	private int m_nLastInputKey = -1;
	private long m_tLastInputKey = -1;
	private long m_tCurrentInputKey = -1;

	CKeyManager()
	{
		m_nDisableTextCount = 0;
		m_nDisableSelectionCount = 0;
		m_alDisableKey = new ArrayList<Integer>();
		m_alDisableKey.clear();
		m_nDisableTextCount = 0;
		
		m_nCurrentInputKey = -1;
		m_nLastInputKey = -1;
		m_tLastInputKey = m_tCurrentInputKey = -1;
	}
	
	public void SetService(CSoftKeyboard _softKeyboard)
	{
		mService = _softKeyboard;
	}
	
	public void AddDisableKey(int nKey)
	{
		m_alDisableKey.add(new Integer(nKey));
	}
	
	public boolean CheckAndDeleteDisableKey(int nKey)
	{
		for(int i = 0 ; i < m_alDisableKey.size() ; i++)
		{
			// The Integer is unboxed, so values are compared rather than object identity.
			if(m_alDisableKey.get(i) == nKey)
			{
				m_alDisableKey.remove(i);
				return true;
			}
		}

		return false;
	}
	
	public void IncreaseDisableTextCount()
	{
		m_nDisableTextCount++;
	}
	
	/**
	 * After two IncreaseDisableTextCount calls, three checks return true, true, false.
	 */
	public boolean CheckDisableTextCountAndDecreaseCount()
	{
		boolean bDisableText = false;
		if (m_nDisableTextCount > 0)
		{
			bDisableText = true;
			m_nDisableTextCount--;
		}
		
		return bDisableText;
	}
	
	public void IncreaseDisableSelectionCount()
	{
		m_nDisableSelectionCount++;
	}
	
	public boolean CheckDisableSelectionCountAndDecreaseCount()
	{
		boolean bDisableSelection = false;
		if(m_nDisableSelectionCount > 0)
		{
			bDisableSelection = true;
			m_nDisableSelectionCount--;
		}
		
		return bDisableSelection;
	}
	
	public int GetCurrentInputKey()
	{
		return m_nCurrentInputKey;
	}
	
	public long GetCurrentInputTime()
	{
		return m_tCurrentInputKey;
	}
	
	/**
	 * Compares the press time tDown with the current key's recorded time. For example, with an
	 * interval of 300, a recorded time of 1000 and tDown 1200, an eligible key gives 200 < 300 and
	 * returns true.
	 */
	public boolean IsEnableAspMergeTimeForDrag(int nCurrentInputKey, int nHanMode, long tDown)
	{
		boolean bEnableAspMerge = false;
		
		switch(nCurrentInputKey)
		{
			case 12613:  //ㅅ 
			case 12616: //ㅈ
			case 12593:  //ㄱ
			case 12599: //ㄷ
			case 12610: //ㅂ
				bEnableAspMerge = true;
				break;
			case 12615: //ㅇ
				if(nHanMode == CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY)
					bEnableAspMerge = true;
				else bEnableAspMerge = false;
				break;
			default: 
				break;
		}
		
		int tDelayedIntervalTime;
		tDelayedIntervalTime = mService.GetDataManager().m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time;		
		
		if(bEnableAspMerge && tDown - m_tCurrentInputKey < tDelayedIntervalTime)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Requires either a repeat of the last key or bAlwaysMerge. With bAlwaysMerge, any eligible
	 * key returns true whether or not the interval has passed. Otherwise the current time is
	 * measured against the previous key's time.
	 */
	public boolean IsEnableAspMergeTime(int nCurrentInputKey, int nHanMode, boolean bAlwaysMerge)
	{
		boolean bEnableAspMerge = false;
		
		if(m_nLastInputKey == nCurrentInputKey || bAlwaysMerge)
		{//같은 글자가 눌려졌거나 bAlwaysMerge일 때, 겹치는 것을 시간검사를 해준다.
			switch(nCurrentInputKey)
			{
				case 12613:  //ㅅ 
				case 12616: //ㅈ
				case 12593:  //ㄱ
				case 12599: //ㄷ
				case 12610: //ㅂ
					bEnableAspMerge = true;
					break;
				case 12615: //ㅇ
					if(nHanMode == CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY)
						bEnableAspMerge = true;
					else bEnableAspMerge = false;
					break;
				default: 
					break;
			}
			
			int tDelayedIntervalTime;
			tDelayedIntervalTime = mService.GetDataManager().m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time;		
			
			if(bEnableAspMerge)
			{
				if(bAlwaysMerge)
				{
					long tTime = System.currentTimeMillis() - m_tCurrentInputKey; //최종 노출시간과 현재 입력들어온 시간의 차이가
					if(tTime < tDelayedIntervalTime)
						return true;
					return bEnableAspMerge;
				}
				else
				{
					long tTime = System.currentTimeMillis() - m_tLastInputKey; //최후에서 두번째 노출시간과 현재 입력들어온 시간의 차이가
					if(tTime < tDelayedIntervalTime)
						return true;
					return false;
				}
			}
			return bEnableAspMerge;
		}
		return bEnableAspMerge;
	}
	
	/**
	 * The first call fills both slots with the same key and time. Later calls move the current key
	 * and time into the last slots before recording the new ones.
	 */
	public void SetCurrentInputKey(int nKey)
	{//한글자면 모두 넣어줌
		if(m_nCurrentInputKey == -1 && m_tCurrentInputKey == -1)
		{
			m_nCurrentInputKey = nKey;
			m_nLastInputKey = nKey;
			m_tLastInputKey = m_tCurrentInputKey = System.currentTimeMillis();
		}
		else
		{
			m_nLastInputKey = m_nCurrentInputKey;
			m_nCurrentInputKey = nKey;//이놈이 비교대상
			//시간기록
			m_tLastInputKey = m_tCurrentInputKey;
			m_tCurrentInputKey = System.currentTimeMillis(); //지금 현재 시간(보여주기 전)
		}
	}
}
