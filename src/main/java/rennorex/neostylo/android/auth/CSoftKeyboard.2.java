package rennorex.neostylo.android.auth;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;

import rennorex.neostylo.dict.neostylo;

/**
 * Input method service that owns the keyboards, the character combination engine for the chosen
 * Hangul layout, and the managers that hold settings and text state. Preference changes are
 * applied to the running keyboard through ReLoadChangedKeyboard.
 */
public class CSoftKeyboard extends InputMethodService implements KeyboardViewM.OnKeyboardActionListener 
{
	private BroadcastReceiver BR;

	private neostylo     m_pNeoDict;
	private int 		 SYM_KBD_PAGE_INDEX;
	protected CNeoChar	mCharCombEngine;
	private CNeoCandidateView m_NeoCandidateView;
	private CKeyManager	m_cKeyManager;
	private CNeoSelectionManager m_cSelectionManager;
	
	private String mWordSeparators;
	
	private CNeoKeyboard mEngKeyboard;
    private CNeoKeyboard mHangulKeyboard;
    private CNeoKeyboard mNumKeyboard;
    private CNeoKeyboard mUserKeyboard;
    private CNeoKeyboard mPopupNumKeyPad;
    
    private CNeoKeyboard mCurKeyboard;
    private CNeoKeyboard[] mSymbolsKeyboard;

    private CNeoKeyboard[] mHangulKeyboardQwerty;

    private CNeoKeyboardView mInputView;
    
    private CCharCombEngineNeo m_CCE_Neo;
    private CCharCombEngineNaRaGul m_CCE_NaRaGul;
    private CCharCombEngineMotorola m_CCE_Motorola;
    private CCharCombEngineChunjiin m_CCE_ChunJiIn;
    
    private CNeoCanvasManager m_cCanvasManager;
    private CNeoDataManager  m_cDataManager;
    private CUserTextManager  m_cUserTextManager;
    private CShortIdiomManager  m_cShortIdiomManager;

    protected NeoStringBuilder				mComposing = new NeoStringBuilder(); 

    
    private SoundManager  mNeoSoundManager = null;

    // previous skin mode, used to detect a skin change
    private int m_nOldSkinMode;  
    
    /**
     * The value -1 means no keyboard has been chosen yet. Valid modes are -1001 to -1006, as
     * mapped in SetCurrentKeyboard.
     */
    private int m_nOldKeyboardMode = -1;
    private int m_nCurKeyboardMode = -1;
    
    private BroadcastReceiver mReceiver;
    
    /**
     * Applies one changed preference key to the stored settings and, when the views exist, to the
     * visible keyboards. Every key, including one not handled here, ends with SaveAllData(false).
     */
    private void ReLoadChangedKeyboard(SharedPreferences _sp, String _preferenceChange) 
    {
		// Before the input and candidate views exist, only the settings are stored and all view
		// work is skipped.
		boolean bReloadView = true;
		if(mInputView == null || m_NeoCandidateView == null)
		{
			bReloadView = false;
		}
		
		if (_preferenceChange.compareTo("select_skin") == 0) 
		{
			// Numeric settings are stored as strings. A value that is not a number makes parseInt
			// throw NumberFormatException.
			int nSkinMode = Integer.parseInt(_sp.getString("select_skin", "1"));
			// The old skin mode is read before the new one is stored, so the comparison below can
			// tell whether the skin actually changed.
			m_nOldSkinMode = GetDataManager().GetKeyboardSettingData().GetKeyboardSkinMode();
			m_cDataManager.m_cData_Kbd_Setting.SetKeyboardSkinMode(nSkinMode);
			
			if(bReloadView)
			{
				if(GetDataManager() != null)
				{
					// The default XML info is reset before the style is loaded, so the new style
					// starts from defaults.
					GetDataManager().mSkinXMLInfo.MakeDefaultXMLInfo();
				}
				Load_Style_from_xml();
				if (m_nOldSkinMode != nSkinMode) 
				{
					loadHanKdbSettingPref(_sp);
					loadEngKbdSettingData();
					MakeExtraKeyboard();
					// The rebuilt keyboard is applied to the view only while the view is visible.
					if (getCurrentInputView().isShown())
					{
						SetCurrentKeyboard(m_nCurKeyboardMode);
					}
					make_match_user_text();
					UpdateUserKeyboard_mem_to_keydata();
					// Arrow keys are re-added last, because the keyboards above were just rebuilt
					// without them.
					makeAndRemoveArrowKey();
				}
			}
			
		} 
		else if (_preferenceChange.compareTo("select_han_por_mode") == 0) 
		{      
			// A new engine is created here, so anything still held in the previous engine's buffer
			// is dropped.
			SetCharCombEngine(m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode());
			if(bReloadView)
			{
				loadHanKdbSettingPref(_sp);
				makeAndRemoveArrowKey();
			}
		} 
		else if (_preferenceChange.compareTo("select_han_land_mode") == 0) 
		{      
			SetCharCombEngine(m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode());
			if(bReloadView)
			{
				loadHanKdbSettingPref(_sp);
				// In landscape the English and extra keyboards are rebuilt as well.
				if(m_cDataManager.m_cDataSoftKeyboard.GetOrientation()== Configuration.ORIENTATION_LANDSCAPE )
				{
					loadEngKbdSettingData();
					MakeExtraKeyboard();
				}
				makeAndRemoveArrowKey();
			}
		} 
		else if (_preferenceChange.compareTo("select_engkey_mode") == 0) 
		{     
			if(bReloadView)
			{
				loadEngKdbSettingPref(_sp);
				makeAndRemoveArrowKey();
			}
		} 
		else if (_preferenceChange.compareTo("sound_on") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.mSoundOn = _sp.getBoolean("sound_on", true);
		}
		else if (_preferenceChange.compareTo("select_sound_style") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.mSoundStyle = Integer.parseInt(_sp.getString("select_sound_style", "1"));
			switch(m_cDataManager.m_cData_Kbd_Setting.mSoundStyle)
			{
			case 2:
				// Style 2 needs sound data and loads it only if none is held yet. Other styles
				// leave an existing manager in place.
				if(mNeoSoundManager == null)
				{
					load_neostylo_sound_data();
				}
				break;
			}
			
    	}
    	else if (_preferenceChange.compareTo("vibrate_setting") == 0) 
    	{
    		m_cDataManager.m_cData_Kbd_Setting.mVibrateSetting = Integer.parseInt(_sp.getString("vibrate_setting", "2"));
    	} 
		else if (_preferenceChange.compareTo("arrow_key_on") == 0) 
		{
			boolean bArrowTemp = _sp.getBoolean("arrow_key_on", false);
			m_cDataManager.m_cData_Kbd_Setting.SetArrowKeyModeOn(bArrowTemp);
			if(bReloadView)
			{
				makeAndRemoveArrowKey();
			}
		}
		else if (_preferenceChange.compareTo("select_preview_mode") == 0) 
		{
			int nPrefsPreview = Integer.parseInt(_sp.getString("select_preview_mode", "3"));
			m_cDataManager.m_cData_Kbd_Setting.SetKeyPreViewMode(nPrefsPreview);			
			if(bReloadView)
			{
				getCurrentInputView().SetPreviewBGImage(nPrefsPreview);
			}
			// Preview mode 2 always turns correction off. Otherwise correction modes 1 and 2 turn
			// it on, mode 3 turns it off, and any other value leaves it unchanged. The
			// select_icorrector_mode branch keeps the same rule.
			if(nPrefsPreview == 2)
			{
				m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(false);
			}
			else
			{
				switch(m_cDataManager.m_cData_Kbd_Setting.GetmICorrectMode())
				{
					case 1:
					case 2:
					m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(true);
					break;
					case 3:
					m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(false);
					break;
				}
				
			}
		}
		else if (_preferenceChange.compareTo("hangul_drag_on") == 0) 
		{
			boolean bDragtemp = _sp.getBoolean("hangul_drag_on", true);
			m_cDataManager.m_cData_Kbd_Setting.SetDragModeOn(bDragtemp);				
			
		}
		else if (_preferenceChange.compareTo("hangul_drag_popup_on") == 0) 
		{
			boolean bDragPopup = _sp.getBoolean("hangul_drag_popup_on", false);
			m_cDataManager.m_cData_Kbd_Setting.SetDragPopupOn(bDragPopup);				
		}
		else if (_preferenceChange.compareTo("select_runnable_draw_delayed_interval") == 0) 
		{     
			int nIntervalTime = Integer.parseInt(_sp.getString("select_runnable_draw_delayed_interval", "600"));
			m_cDataManager.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time = nIntervalTime;
		}
		else if (_preferenceChange.compareTo("select_asp_text_draw_mode") == 0) 
		{     
			int nAspTextDrawMode = Integer.parseInt(_sp.getString("select_asp_text_draw_mode", "2"));
			m_cDataManager.m_cData_Kbd_Setting.mAspTextDrawMode = nAspTextDrawMode;
		}
		else if (_preferenceChange.compareTo("space_hangul_completion") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion = _sp.getBoolean("space_hangul_completion", false);
		}
    	else if (_preferenceChange.compareTo("auto_cap") == 0) 
		{
    		m_cDataManager.m_cData_Kbd_Setting.mAutoCap = _sp.getBoolean("auto_cap", false);
		}
		else if (_preferenceChange.compareTo("select_icorrector_mode") == 0) 
		{
			int prefsIcormode = Integer.parseInt(_sp.getString("select_icorrector_mode", "1"));
			m_cDataManager.m_cData_Kbd_Setting.SetmICorrectMode(prefsIcormode);				
			if(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode() == 2)
			{
				m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(false);
			}
			else
			{
				switch(prefsIcormode)
				{
					case 1:
					case 2:
					m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(true);
					break;
					case 3:
					m_cDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(false);
					break;
				}
				
			}
		}
		else if (_preferenceChange.compareTo("icorrector_auto_eng_modify") == 0) 
		{
			boolean  bAutoEnMody = _sp.getBoolean("icorrector_auto_eng_modify", true);
			m_cDataManager.m_cData_Kbd_Setting.SetAutoEngWordChange(bAutoEnMody);				
			
		}
		else if (_preferenceChange.compareTo("default_language") == 0) 
		{
			int nDefaultLanguage = Integer.parseInt(_sp.getString("default_language", "1"));
			m_cDataManager.m_cData_Kbd_Setting.mDefaultLanguage = nDefaultLanguage;				
		}
		else if (_preferenceChange.compareTo("ext_enter_type") == 0) 
		{
			int nExtEnterType = Integer.parseInt(_sp.getString("ext_enter_type", "1"));
			m_cDataManager.m_cData_Kbd_Setting.mExtEnterType = nExtEnterType;				
		}
		SaveAllData(false);
	}
    
    /**
     * Arrow keys are added only in portrait; in landscape nothing changes. Hangul mode 18 is left
     * without them. The arrays must have at least 2 Qwerty pages and 5 symbol pages.
     */
    private void makeKeyboardArrow()
    {
    	int nWidth = getResources().getDisplayMetrics().widthPixels;
    	int nOrientation =  GetDataManager().m_cDataSoftKeyboard.GetOrientation(); 
    	switch(nOrientation)
    	{
    		case Configuration.ORIENTATION_PORTRAIT:
    		{
    			if ( mHangulKeyboardQwerty[0] != null ) 
    			{
    				mHangulKeyboardQwerty[0].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mHangulKeyboardQwerty[1] != null ) 
    			{
    				mHangulKeyboardQwerty[1].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mHangulKeyboard != null ) 
    			{
    				if(GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 18)
    				{
    					mHangulKeyboard.AddArrowKeys(true,nWidth,nOrientation);
    				}
    			}
    			if ( mEngKeyboard != null ) 
    			{
    				mEngKeyboard.AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if( mNumKeyboard != null )
    			{
    				mNumKeyboard.AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mSymbolsKeyboard[0] != null )
    			{
    				mSymbolsKeyboard[0].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mSymbolsKeyboard[1] != null )
    			{
    				mSymbolsKeyboard[1].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mSymbolsKeyboard[2] != null )
    			{
    				mSymbolsKeyboard[2].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mSymbolsKeyboard[3] != null )
    			{
    				mSymbolsKeyboard[3].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			if ( mSymbolsKeyboard[4] != null )
    			{
    				mSymbolsKeyboard[4].AddArrowKeys(true,nWidth,nOrientation);
    			}
    			break;
    		}
    		case Configuration.ORIENTATION_LANDSCAPE:
    		{
    			break;
    		}
    	}
    }
    
    
    /**
     * This must cover the same keyboards and the same mode 18 exclusion as makeKeyboardArrow, or
     * keys that were added would never be removed.
     */
    private void removeKeyboardArrow()
    {
    	int nWidth = getResources().getDisplayMetrics().widthPixels;
		int nOrientation =  GetDataManager().m_cDataSoftKeyboard.GetOrientation(); 
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
			{
				if ( mHangulKeyboardQwerty[0] != null ) 
				{
					mHangulKeyboardQwerty[0].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mHangulKeyboardQwerty[1] != null ) 
				{
					mHangulKeyboardQwerty[1].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mHangulKeyboard != null ) 
				{
					if(GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 18)
					{
						mHangulKeyboard.RemoveArrowKeys(nWidth,nOrientation);
					}
				}
				if ( mEngKeyboard != null ) 
				{
					mEngKeyboard.RemoveArrowKeys(nWidth,nOrientation);
				}
				if( mNumKeyboard != null )
				{
					mNumKeyboard.RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mSymbolsKeyboard[0] != null )
				{
					mSymbolsKeyboard[0].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mSymbolsKeyboard[1] != null )
				{
					mSymbolsKeyboard[1].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mSymbolsKeyboard[2] != null )
				{
					mSymbolsKeyboard[2].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mSymbolsKeyboard[3] != null )
				{
					mSymbolsKeyboard[3].RemoveArrowKeys(nWidth,nOrientation);
				}
				if ( mSymbolsKeyboard[4] != null )
				{
					mSymbolsKeyboard[4].RemoveArrowKeys(nWidth,nOrientation);
				}
				break;
			}
			case Configuration.ORIENTATION_LANDSCAPE:
			{
				break;
			}
		}
    }
    
    public CShortIdiomManager GetShortIdiomManager()
    {
    	return m_cShortIdiomManager;
    }
    
    public neostylo GetNeoDict()
    {
    	return m_pNeoDict;
    }
    
    public CNeoDataManager GetDataManager()
    {
    	return m_cDataManager;
    }
    
    public CNeoCandidateView GetNeoCandidateView()
    {
    	return m_NeoCandidateView;
    }
	
    public CUserTextManager GetUserTextManager()
    {
    	return m_cUserTextManager;
    }
    
    public CKeyManager GetKeyManager()
    {
    	return m_cKeyManager;
    }
	
    public CNeoSelectionManager GetSelectionManager()
    {
    	return m_cSelectionManager;
    }
	
    public CNeoKeyboardView getCurrentInputView()
    {
    	return mInputView;
    }
	
    public CNeoCanvasManager GetCanvasManager()
    {
    	return m_cCanvasManager;
    }
	
    public int  GetRealCursorPos()
    {
    	// A non-empty combination buffer means one character is still being composed past the
    	// committed cursor, so it counts one further. For example, a cursor at 5 with a pending
    	// syllable gives 6.
    	return ((mCharCombEngine.getBuffering().length() == 0)?GetSelectionManager().GetCursor().m_nCurCursorPos:GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
    }
    
    /**
     * Set the mComposing as sValue
     * @param sValue value to insert to text
     */
    public void SetSkbdmComposing(NeoStringBuilder sValue)
    {
    	// The builder is stored by reference, so later changes made through sValue also show up in
    	// mComposing.
    	mComposing = sValue;
    }
    
    /**
     * get the mComposing as sValue
     */
    public NeoStringBuilder GetComposingText()
    {
    	return mComposing;
    }
    
    private CSDData mSDData;
    
    /**
     * Each part is null-checked, so this can be called before the engine or the candidate view
     * exists.
     */
    public void ClearAll()
    {
    	if (mComposing != null) 
    	{
            mComposing.setLength(0);      
        }
    	
    	if(mCharCombEngine != null)
    	{
    		mCharCombEngine.ClearAllCharCombBuffer();
    	}
    	
    	if(m_NeoCandidateView != null)
    	{
    		m_NeoCandidateView.ClearCandidateMng();
    	}
    }
    
    public void SetCurrentKeyboard(int _nCurKeyboardMode)
    {
    	// The old mode is recorded even when the new code matches no case. In that case
    	// mCurKeyboard becomes null and the view keeps showing the keyboard it already had.
    	m_nOldKeyboardMode = m_nCurKeyboardMode;
    	CNeoKeyboard CurKeyboard = null;
    	switch (_nCurKeyboardMode)
    	{
    		case -1001:
    			CurKeyboard = mHangulKeyboard;
    		break;
    		
    		case -1002:
    			CurKeyboard = mEngKeyboard;
    		break;
    		 
    		case -1003:
    			CurKeyboard = mNumKeyboard;
    		break;
    		
    		case -1004:
    			CurKeyboard = mSymbolsKeyboard[SYM_KBD_PAGE_INDEX];
    		break;
    		
    		case -1005:
    			CurKeyboard = mUserKeyboard;
    		break;
    		
    		case -1006:
    			CurKeyboard = mPopupNumKeyPad;
    		break;
    		
    		default:
    		break;
    	}
    	m_nCurKeyboardMode = _nCurKeyboardMode;
    	mCurKeyboard = CurKeyboard;
    	
    	if (mInputView != null && mCurKeyboard!= null) 
    	{
    		mInputView.setKeyboard(mCurKeyboard);
    	}
    }
    
    @Override public void onCreate()
    {
        super.onCreate();
        
        m_pNeoDict = new neostylo();
        m_pNeoDict.LoadDB(getApplicationContext(), R.raw.neocor, getPackageName());
        m_pNeoDict.SetEngType(0);
        m_cKeyManager.SetService(this);
	    mWordSeparators = getResources().getString(R.string.word_separators);
	    // The views start as null. ReLoadChangedKeyboard relies on this to skip view updates until
	    // they are created.
	    mInputView = null;
        m_NeoCandidateView = null;
        
    	IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
        // BR is created and registered only while it is null, so it is registered at most once per
        // instance. Its intents go to OnMessage.
        if(BR == null)
    	{
            BR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OnMessage(context, intent);
            }
        };
    	IntentFilter IF = new IntentFilter();
    	IF.addAction("SOFTKBD_ACTION");
    	registerReceiver(BR, IF);
    	}
        mSDData.LoadFromPreference(this);
        // Sound style 2 needs its sound data ready at start.
        if(GetDataManager().m_cData_Kbd_Setting.mSoundStyle == 2)
		{
			load_neostylo_sound_data();
		}
        
    }

    private void load_neostylo_sound_data()
    {
    	// Any previous manager is released before it is replaced, so repeated calls hold only one.
    	if(mNeoSoundManager != null)
    	{
    		mNeoSoundManager.Release();
    		mNeoSoundManager = null;
    	}
    	
    	mNeoSoundManager = new SoundManager();
    	mNeoSoundManager.initSounds(this,4);
		// Sounds are registered under ids 1 to 4.
		mNeoSoundManager.addSound(2, R.raw.media_default_btn_del_n_enter);
		mNeoSoundManager.addSound(3, R.raw.media_default_btn_spacebar);
		mNeoSoundManager.addSound(1, R.raw.media_default_btn_standard);
		mNeoSoundManager.addSound(4, R.raw.media_media_event);
    }
    
    @Override public void onInitializeInterface()
    {

    }
    
   
    /**
     * Modes 18, 19 and 20 choose their own engines, and every other value uses the Neo engine.
     * Each call builds a fresh engine and makes it the active mCharCombEngine.
     */
    public void SetCharCombEngine(int _nHanGulKbdMode)
    {
    	switch(_nHanGulKbdMode)
    	{
			case 18:
				m_CCE_ChunJiIn = null;
				m_CCE_ChunJiIn = new CCharCombEngineChunjiin();
				m_CCE_ChunJiIn.SetService(this);
				mCharCombEngine = m_CCE_ChunJiIn;
			break;
			case 19:
				m_CCE_Motorola = null;
				m_CCE_Motorola = new CCharCombEngineMotorola();
				m_CCE_Motorola.SetService(this);
				mCharCombEngine = m_CCE_Motorola;
			break;
			case 20:
				m_CCE_NaRaGul = null;
				m_CCE_NaRaGul = new CCharCombEngineNaRaGul();
				m_CCE_NaRaGul.SetService(this);
				mCharCombEngine = m_CCE_NaRaGul; 
			break;
			default:
				m_CCE_NaRaGul = null;
				m_CCE_Neo = new CCharCombEngineNeo();
				m_CCE_Neo.SetService(this);
				mCharCombEngine = m_CCE_Neo; 
			break;
		}
    }

}
