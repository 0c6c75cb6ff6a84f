package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import java.util.Date;

/**
 * Input method service that picks a keyboard layout for each edit field it is given and persists
 * the user-key layout to SharedPreferences.
 */
public class CSoftKeyboard extends InputMethodService implements KeyboardViewM.OnKeyboardActionListener {
	
	/** Keyboard mHangulKeyboard 관련 **/
	private CNeoKeyboard mHangulKeyboard;
	private CNeoKeyboard mEngKeyboard;
	private CNeoKeyboard mNumKeyboard;
	private CNeoKeyboard[] mSymbolsKeyboard;
	private CNeoKeyboard mUserKeyboard;
	
	private CNeoKeyboard mPopupNumKeyPad;
	
	/** 이전 키보드 모드값 **/
	private int m_nOldKeyboardMode = -1;
	/** 현재 키보드 모드값 **/
	private int m_nCurKeyboardMode = -1;
	
	/** 키보드 스킨 관련 **/
	private int m_nOldSkinMode;
	private int m_nOldOrentation;
	
	/** 핸들러 **/
	private Handler mHandler;	// 일정 시간 후 발생하는 메시지를 처리한다.
	
	// 파라메터 변수
	/** CNeoDataManager 객체 포인터**/
	private CNeoDataManager m_cDataManager;
	/** 현재 키보드 뷰 객체 포인터 **/
	private CNeoKeyboardView mInputView;			
	/** 유저 문구 관리자 의 포인터 **/
    private CUserTextManager m_cUserTextManager;
	
	/** 현재 에디트 모드의 입력 타입 값**/
	protected int m_nImeOptions;
	/** 키 미리보기 모드 값**/
	protected int m_nKeyPreViewMode;
	/** 완성모드 온오프 값**/
	protected boolean mCompletionOn;
	/** 자동교정 온오프 값**/
	protected boolean mICorrectorOn;
	/**
	 * True only while the current editor's package is listed by isICorDisableEditor; recomputed on
	 * every SetEditType call.
	 */
	private boolean mICorrectorDisablePackage = false;
	
	/** 후보뷰 관련 변수**/
    private CNeoCandidateView m_NeoCandidateView;		    	
	/**
	 * Only written for text-class fields, so a number or phone field keeps the variation of the
	 * last text field.
	 */
	private int m_nVariation;
	
	/**
	 * Reset to 0 when an input view finishes and on every start that is not a corrector-mode
	 * restart.
	 */
	private int m_nUpdateSelectionCallCounting;
	
	/**
	 * Writes four preference files in turn, each with its own commit. Nothing at all is written
	 * when there is no user-text manager or it holds no texts, and that includes the permission
	 * state.
	 */
	public void SaveUserKeyToPref(){
		
		if ( m_cUserTextManager == null )			return;
		if ( m_cUserTextManager.GetUserTextCount() == 0 )	return;
		
		SharedPreferences prefUserKbdKeyInfo = getSharedPreferences("User_KeyboardKey_UserText", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefUserKbdKeyInfo.edit();
		int i;
		// Old ID keys are never cleared, so entries from an earlier save with other IDs stay in
		// the file. Null entries are skipped, but "totalsize" still counts them.
		for ( i = 0; i < m_cUserTextManager.GetUserTextCount() ; i++ )
		{
			CUserTextManager.CUserText ut = m_cUserTextManager.GetUserTextByIdx(i);
			if ( ut != null )
			{
				editor.putString( String.valueOf(ut.m_nIDCode) , ut.m_sUserText);
			}
		}
		
		editor.putInt("totalsize", m_cUserTextManager.GetUserTextCount() );
		// The slot count is fixed at 24, matching the loops below.
		editor.putInt("SharedPreferences_UserKeyKeyboard_Size", 24);
	  	editor.commit();
		
		prefUserKbdKeyInfo = getSharedPreferences("User_KeyboardKey_Codes_Int", Context.MODE_PRIVATE);
		editor = prefUserKbdKeyInfo.edit();

		// Orientation 1, or orientation 2 with HanGul mode 17, maps slot i straight to key i. Any
		// other orientation writes nothing for the slot, but the commit still runs.
		for( i = 0; i < 24; i++ )
		{
			if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == 1 )
			{
				// Each key is read in its own try, so one missing key or empty codes array skips
				// only that slot.
				try
				{
					int nTemp = mUserKeyboard.getKeys().get( i ).codes[0];
					editor.putInt( String.valueOf(i) , nTemp);
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == 2 )
			{
				if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 )
				{
					try
					{
						int nTemp = mUserKeyboard.getKeys().get(i).codes[0];
						editor.putInt( String.valueOf(i), nTemp );
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				else
				{
					// The other landscape layouts skip one extra key per row of eight. Slot i
					// reads key i+1, i+2 or i+3, so slot 0 reads key 1, slot 8 reads key 10 and
					// slot 23 reads key 26.
					if ( i < 8 )
					{
						try
						{
							int nTemp = mUserKeyboard.getKeys().get( i + 1).codes[0];
							editor.putInt( String.valueOf(i) , nTemp);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					else if ( i < 16 )
					{
						try
						{
							int nTemp = mUserKeyboard.getKeys().get( i + 2).codes[0];
							editor.putInt( String.valueOf(i) , nTemp);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					else if ( i < 24 )
					{
						try
						{
							int nTemp = mUserKeyboard.getKeys().get( i + 3).codes[0];
							editor.putInt( String.valueOf(i) , nTemp);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	   	editor.commit();
	   	
		prefUserKbdKeyInfo = getSharedPreferences("User_KeyboardKey_Label_CharSequence", Context.MODE_PRIVATE);
		editor = prefUserKbdKeyInfo.edit();

		// 사용자키들의 정보를 sharePreference에 저장한다.
		for( i = 0; i < 24; i++ )
		{
			if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == 1 )
			{
				try
				{
					String strTemp = (String)mUserKeyboard.getKeys().get( i ).label;
					// A null label goes through putString(null), which removes the slot's stored
					// entry rather than storing an empty string.
					if ( strTemp != null )
						editor.putString( String.valueOf(i), strTemp );
					else
						editor.putString( String.valueOf(i), null );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == 2 )
			{
				if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 )
				{
					try
					{
						String strTemp = (String)mUserKeyboard.getKeys().get(i).label;
						if ( strTemp != null )
							editor.putString(String.valueOf(i), strTemp );
						else
							editor.putString(String.valueOf(i), null );
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				else
				{
					if ( i < 8 )
					{
						try
						{
							String strTemp = (String)mUserKeyboard.getKeys().get( i + 1 ).label;
							if ( strTemp != null )
								editor.putString( String.valueOf(i) , strTemp );
							else
								editor.putString( String.valueOf(i) , null);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					else if ( i < 16 )
					{
						try
						{
							String strTemp = (String)mUserKeyboard.getKeys().get( i + 2 ).label;
							if ( strTemp != null )
								editor.putString( String.valueOf(i) , strTemp);
							else
								editor.putString( String.valueOf(i) , null);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					else if ( i < 24 )
					{
						try
						{
							String strTemp = (String)mUserKeyboard.getKeys().get( i + 3 ).label;
							if ( strTemp != null )
								editor.putString( String.valueOf(i) , strTemp);
							else
								editor.putString( String.valueOf(i) , null);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		editor.commit();
				
	   	// Keeps the state worked out by CheckLimitPeriod.
	   	prefUserKbdKeyInfo = getSharedPreferences("Permission_State", Context.MODE_PRIVATE);
		editor = prefUserKbdKeyInfo.edit();
 		editor.putInt("Permission_State", GetDataManager().m_cDataSoftKeyboard.m_nPermissionState);
	   	editor.commit();
	}
	
	@Override
	public void onFinishInput() {
		// Lets the view run its closing work once input ends.
		super.onFinishInput();
		
		if ( mInputView != null )
		{	
			mInputView.closing();
		}
	}
	
	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		// Clears composing state so nothing carries over to the next field.
		ClearAll();
   		
   		m_nUpdateSelectionCallCounting = 0;
    	GetSelectionManager().GetCursor().InitAbsCursor();
		
		GetDataManager().m_cDataCharCombEngine.setInputMode( 0 );
		if ( m_NeoCandidateView != null )
		{
			m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode( false );
		}
		if ( GetShortIdiomManager().IsShortIdiomPopup() )
		{
			GetShortIdiomManager().SetShortIdiomPopup( false );
			getCurrentInputView().setKeyboardViewTouchMode( -1 );
			if ( getCurrentInputView().getWordListPopupView() != null )
			{
				getCurrentInputView().getWordListPopupView().Hide();
			}
		}
		
		// 입력창이 내려갈 때 보조 키패드가 떠 있으면 닫는다.
		if ( GetDataManager().m_cDataSoftKeyboard.bDefaultFinishInputViewMode )
		{
			// With the default finish mode on, an open auxiliary keypad is closed through the
			// normal key path. Touch mode is reset before the key is sent.
			if ( GetCurrentKeyboardMode() == -1006 || GetCurrentKeyboardMode() == -1005 )
			{
				getCurrentInputView().setKeyboardViewTouchMode( -1 );
				onKey( -8, null );
			}
		}
        
		// Both set-text flags are dropped so the next field starts clean.
		GetSelectionManager().m_bSetTextIC_Flag = false;
		GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		InputConnection ic = getCurrentInputConnection();
		
		// An edit box is treated as empty when the connection returns null on both sides or empty
		// text on both sides. Leftover candidate text is then cleared.
		if ( ic != null )
		{
			CharSequence ca = ic.getTextAfterCursor(1, 0);	// 커서 뒤(오른쪽) 첫번째 글자를 가져온다.
	    	CharSequence cb = ic.getTextBeforeCursor(1, 0);	// 커서 앞(왼쪽) 첫번째 글자를 가져온다.
	    	
	    	// 에딧 박스가 비어 있는데 후보 텍스트가 남아 있으면 정리한다.
			if ( ca == null && cb == null )
			{
				if ( GetNeoCandidateView().GetText().length() > 0 )
				{
					ClearAll();
		    		updateCandidates();
				}
			}
			else if ( ca != null && cb != null )
			{
				if ( ca.length() == 0 && cb.length() == 0 )
				{
					if ( GetNeoCandidateView().GetText().length() > 0 )
					{
						ClearAll();
			    		updateCandidates();
					}
				}
			}
		}
		
		// 키보드뷰가 재시작하는데 자동교정 모드이면 키보드뷰 재시작요청을 무시한다.
		if ( !mICorrectorOn || !restarting )
		{			
			m_nUpdateSelectionCallCounting = 0;
			ClearAll();
	    	GetSelectionManager().GetCursor().InitAbsCursor();
	    	
			// 에딧 타입을 셋팅한다.
			SetEditType( attribute, ic );
	    			
			if ( GetNeoCandidateView().GetCurrentICorMode() == 3 && m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref() )
			{
				 SetICorrectViewShown(true, true);
			}
			else
			{
				 SetICorrectViewShown(false, true );
			}
			
			// 새로운 키보드 셋팅
			if ( m_nCurKeyboardMode == -1005 )
			{
				 m_nCurKeyboardMode = m_nOldKeyboardMode;
				 if ( m_nCurKeyboardMode == -1005 )
				 {
					 SetCurrentKeyboardMode_By_EditType( attribute );
				 }
			}
			
			SetCurrentKeyboard( m_nCurKeyboardMode );
			setInputView( mInputView );
			
			// 안드로이드 기본의 시프트키 관련한 셋팅값처리
			updateShiftKeyState(attribute);
			
			super.onStartInputView(attribute, restarting);
		}
		
	}
	
	/**********************************************************************************
	 * 함수명 : SetEditType                                    
	 * 함수출력값 : void                                   
	 * 함수입력값 : EditorInfo info(에디터 타입 정보포함), InputConnection ic  
	 * 설명 : 새롭게 들어오는 에딧박스 정보를 기반으로 여러가지 셋팅값을 세팅한다.                          
	***********************************************************************************/
	private void SetEditType(EditorInfo info, InputConnection ic)
	{
		// Every flag starts from its default here, so no setting from the previous field survives.
		mICorrectorOn = m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref();		
		mCompletionOn = false;
	    m_nKeyPreViewMode = GetDataManager().m_cData_Kbd_Setting.GetKeyPreViewMode();
	    GetDataManager().m_cDataSoftKeyboard.SetAddnNumKbdFlag( false );
	    GetDataManager().m_cDataSoftKeyboard.SetMultiLineEditFlag( true );
	    
	    CandidateViewICorModeChanger(0);
        
		// 비활성화해야하는 에디트박스의 패키지명을 읽어서 그 에디터면 자동교정을 끈다.
		if ( isICorDisableEditor( info.packageName ) )
		{
			mICorrectorOn = false;
			mICorrectorDisablePackage = true;
		}
		else
		{
			mICorrectorDisablePackage = false;
		}
		
	    // Number, datetime and phone fields all turn the corrector off and completion on.
	    switch (info.inputType & InputType.TYPE_MASK_CLASS) 
	    {
	    	case InputType.TYPE_CLASS_NUMBER:
	        case InputType.TYPE_CLASS_DATETIME:
	        	mICorrectorOn = false;
	        	mCompletionOn = true;
	            break;
	        case InputType.TYPE_CLASS_PHONE:
	        	mICorrectorOn = false;
	        	mCompletionOn = true;
	            break;
	        case InputType.TYPE_CLASS_TEXT:
	        {
	        	// 텍스트 세부 종류에 따라서 여러가지 설정값들을 바꾸어준다.
	        	m_nVariation = info.inputType & InputType.TYPE_MASK_VARIATION;
	        	int nExtra = info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;	// 현재 미사용
	            
	            // Password fields turn completion on and set the extra number-keyboard flag.
	            if ( (m_nVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
	            		( m_nVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ) )
	            {
	            	// 비밀번호 분류 입력형 텍스트클래스 모드.
        			mICorrectorOn = false;
	            	mCompletionOn = true;
        			GetDataManager().m_cDataSoftKeyboard.SetAddnNumKbdFlag( true );
        			CandidateViewICorModeChanger(3);
	    		}
	            else if ( (m_nVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) ||	// 이메일 주소 타입
	            		  (m_nVariation == InputType.TYPE_TEXT_VARIATION_URI) ||			// URI 타입	
	            		  (m_nVariation == InputType.TYPE_TEXT_VARIATION_FILTER) ||
	            		  (m_nVariation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) )
	            {
	            	mICorrectorOn = false;
        			GetDataManager().m_cDataSoftKeyboard.SetAddnNumKbdFlag( true );
        			CandidateViewICorModeChanger(3);
	    		}
	            else if (  m_nVariation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT ||
	            		   ( ( ( info.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0 ) &&
	            		   		m_nVariation == InputType.TYPE_TEXT_VARIATION_NORMAL &&
	            		   		( info.packageName.compareTo("com.sec.mms") != 0 )
	            		   )
	            		 )
	            {
	            	m_nVariation = InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
	            	
        			mICorrectorOn = false;
        			CandidateViewICorModeChanger(3);
        			
        			// 커서 앞 텍스트 길이를 조합 시작 위치로 잡는다.
        			CharSequence cs = null;
        			if ( ic != null )
        			{
        				// The composing start is the length of at most 80 characters before the
        				// cursor. With 120 characters before the cursor it is 80, and with 15 it
        				// is 15.
        				cs = ic.getTextBeforeCursor(80, 0);
        			}
        			if ( cs != null )
        			{
        				GetSelectionManager().GetCursor().m_nAbsComposingStart = cs.length();
        			}
	    		}
	            
	            if ((info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) 
	            {
	            }
	
	            if ((info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0)
	            {
	            }
	
	            // The multi-line flag starts true and is cleared only for text fields without the
	            // multi-line flag, so number and phone fields keep it true.
	            if ((info.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) 
	        	{
	            	GetDataManager().m_cDataSoftKeyboard.SetMultiLineEditFlag( false );
	            }
	
		        // 에디터가 자체 자동완성을 쓰면 완성모드는 끈다.
	            if ((info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0)
	            {
	            	mCompletionOn = false;
	            }
		        
	            break;
	        }
	        default:
	        	break;
	    }
	    
	    // Runs for every input class, including the default case.
	    SetEnterKeyLable(info.imeOptions); 
	}
	
	/**********************************************************************************
	 * 함수명 : isICorDisableEditor                                   
	 * 함수출력값 : boolean                                  
	 * 함수입력값 : String _packageName, 현재 에디터창의 패키지명 
	 * 설명 : 현재 에디터창의 패키지명을 통해 자동교정 기능을 비활성화해야하는 에디터창인지를 판별한후 
	 * 	   그에 대한 값을 반환하는 함수.                                 
	***********************************************************************************/
	private boolean isICorDisableEditor( String _packageName )
	{
		// Exact, case-sensitive match. The comparison is called on _packageName, so a null package
		// name throws.
		if ( _packageName.compareTo("Uxpp.UC") == 0 )
		{
			return true;
		}

		return false;
	}
	
	/**********************************************************************************
	 * 함수명 : SetCurrentKeyboardMode_By_EditType                                    
	 * 함수출력값 : void                                    
	 * 함수입력값 : EditorInfo info, 상대edittext의 속성을 담은 클래스                             
	 * 설명 : 현재 에딧박스의 속성정보를 바탕으로 그에 맞는 키보드 모드값을 설정하는 함수이다.                              
	***********************************************************************************/
    private void SetCurrentKeyboardMode_By_EditType( EditorInfo info )
    {
    	/** 키보드 셋팅 **/
    	int nDefaultLanguage = GetDataManager().m_cData_Kbd_Setting.mDefaultLanguage;

    	// The current mode is saved as the old mode before a new one is chosen.
    	m_nOldKeyboardMode = m_nCurKeyboardMode;
    	switch (info.inputType & InputType.TYPE_MASK_CLASS) 
        {
            case InputType.TYPE_CLASS_TEXT:
                m_nVariation = info.inputType & InputType.TYPE_MASK_VARIATION;
                // URI, email and password fields always get -1002, whatever the default language.
                if (m_nVariation == InputType.TYPE_TEXT_VARIATION_URI
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) 
                {
                	//  URI 타입이면 바로 영어로 셋팅해준다.
                    m_nCurKeyboardMode = -1002;
                } 
                else if (m_nVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) 
                {
                	//  패스워드 타입이면 바로 영어로 셋팅해준다.
                	m_nCurKeyboardMode = -1002;
                } 
                else if (m_nVariation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_FILTER) 
                {
                	// 디폴트 언어 모드 체크해서 해당 모드로 셋팅하기.
                	if ( nDefaultLanguage == 1 )
                    {	
                   		m_nCurKeyboardMode = -1001;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = -1002;
                    }
                } 
                else if (m_nVariation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                        ||( ( ( info.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0 ) &&
        	            		m_nVariation == InputType.TYPE_TEXT_VARIATION_NORMAL
        	            	)) 
                {
                	// 디폴트 언어 모드 체크해서 해당 모드로 셋팅하기.
                	if ( nDefaultLanguage == 1 )
                    {	
                   		m_nCurKeyboardMode = -1001;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = -1002;
                    }
                } 
                else 
                {                
                	// 디폴트 언어 모드 체크해서 해당 모드로 셋팅하기.
                	if ( nDefaultLanguage == 1 )
                    {	
                    	m_nCurKeyboardMode = -1001;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = -1002;
                    }
                }
                break;
            // Number, datetime and phone fields share -1003.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            	m_nCurKeyboardMode = -1003;
                break;
            case InputType.TYPE_CLASS_PHONE:
            	m_nCurKeyboardMode = -1003;
                break;
            default:
            	if ( nDefaultLanguage == 1 )
                {	
            		m_nCurKeyboardMode = -1001;
                }
                else
                {
                	m_nCurKeyboardMode = -1002;
                }
                break;
        }
    }
    
    @Override
    public void hideWindow()
    {
        super.hideWindow();
    }
    
    @Override
    public void showWindow( boolean showInput )
    {
        super.showWindow(showInput);
    }
    
	
	/**********************************************************************************
	 * 함수명 : SetEnterKeyLable                                  
	 * 함수출력값 : void                                    
	 * 함수입력값 : int imeOptions (에딧창 타입 정보)                            
	 * 설명 : 현재 에딧창의 타입정보를 이용해서 키보드의 엔터키의 라벨 이미지 종류를 선정한다.                              
	***********************************************************************************/
	private void SetEnterKeyLable( final int imeOptions )
	{
		// Only a changed value is applied. The user keyboard and the popup number pad never get
		// the options.
		if ( imeOptions != m_nImeOptions )
		{
			// IME Options 값에 따른 엔터키 부분의 UI설정 (엔터키 부분의 레이블 모양을 변경)
			if ( mHangulKeyboard != null )
				mHangulKeyboard.SetImeOptions(imeOptions);
			if ( mEngKeyboard != null )
				mEngKeyboard.SetImeOptions(imeOptions);
			if ( mNumKeyboard != null )
				mNumKeyboard.SetImeOptions(imeOptions);
			if ( mSymbolsKeyboard != null )
			{
				for ( int i = 0; i < mSymbolsKeyboard.length; i++ )
				{
					if ( mSymbolsKeyboard[i] != null )
						mSymbolsKeyboard[i].SetImeOptions(imeOptions);
				}
			}
			m_nImeOptions = imeOptions;
		}
	}
	
	/**********************************************************************************
	 * 함수명 : CheckLimitPeriod
	 * 함수출력값 : void                               
	 * 함수입력값 :void
	 * 설명 : 날짜를 체크해 사용 기간 상태를 정하고, 상태에 따라 지연 메시지를 보낸다.
	***********************************************************************************/
	private void CheckLimitPeriod()
	{
    	// The state is stored before any message is posted. A state of -1 posts nothing.
    	GetDataManager().m_cDataSoftKeyboard.m_nPermissionState = GetPermissionState();
    	switch ( GetDataManager().m_cDataSoftKeyboard.m_nPermissionState )
		{
    		case 1:
    			// Each message is handled 800 ms later, with the message code equal to the state.
    			mHandler.sendMessageDelayed( mHandler.obtainMessage(1) , 800 );
    			break;
	    	case 2:
	    		mHandler.sendMessageDelayed( mHandler.obtainMessage(2) , 800 );
	    		break;
        }
	}
    
    private int GetPermissionState()
    {
    	// Stays -1 unless one of the two thresholds is met. The later threshold is tested first,
    	// so state 2 wins over 1.
    	int nPermissionState = -1;
    	Date CurrentDate = new Date();
        Date Dday1 = new Date( 110, 11, 1 );
        Date Dday2 = new Date( 110, 11, 16 );
 
        if ( CurrentDate.getYear() >= Dday2.getYear() && CurrentDate.getMonth() >= Dday2.getMonth() && CurrentDate.getDate() >= Dday2.getDate() )
        {
        	nPermissionState = 2;
        }
        else if ( CurrentDate.getYear() >= Dday1.getYear() && CurrentDate.getMonth() >= Dday1.getMonth() && CurrentDate.getDate() >= Dday1.getDate() )
        {
        	nPermissionState = 1;
        }
        
    	return nPermissionState;
    }
    
    
    
	/**********************************************************************************
	 * 함수명 : MakeExtraKeyboard                                  
	 * 함수출력값 : void                                    
	 * 함수입력값 : void                             
	 * 설명 : 보조키보드들을 설정한다.(숫자키패드, 팝업키패드, 유저키패드, 기호키보드)                             
	***********************************************************************************/
	private void MakeExtraKeyboard()
	{
		// 키보드 스킨 설정 부분 //==> 서브 키보드 부분
		CNeoDataManager.CSkinInfo si = GetDataManager().mSkinXMLInfo;
		
		// Each field is nulled before it is rebuilt. mSymbolsKeyboard must already hold at least
		// five slots.
		mNumKeyboard = null;
		mPopupNumKeyPad = null;
		mUserKeyboard = null;
		mSymbolsKeyboard[0] = null;
		mSymbolsKeyboard[1] = null;
		mSymbolsKeyboard[2] = null;
		mSymbolsKeyboard[3] = null;
		mSymbolsKeyboard[4] = null;
		mNumKeyboard = si.CreateNeoKeyboard(this, 9, GetDataManager());
		mPopupNumKeyPad = si.CreateNeoKeyboard(this, 7, GetDataManager());
		mUserKeyboard = si.CreateNeoKeyboard(this, 8, GetDataManager());
		mSymbolsKeyboard[0] = si.CreateNeoKeyboard(this, 13, GetDataManager());
		mSymbolsKeyboard[1] = si.CreateNeoKeyboard(this, 14, GetDataManager());
		mSymbolsKeyboard[2] = si.CreateNeoKeyboard(this, 15, GetDataManager());
		mSymbolsKeyboard[3] = si.CreateNeoKeyboard(this, 16, GetDataManager());
		mSymbolsKeyboard[4] = si.CreateNeoKeyboard(this, 17, GetDataManager());
	}
	
	/**********************************************************************************
	 * 함수명 : isArrowAble                                  
	 * 함수출력값 : boolean                                    
	 * 함수입력값 : void                            
	 * 설명 : 키보드에서 화살표키를 나타내기 위한 모드인지 아닌지를 판별하기 위한 함수.                             
	***********************************************************************************/
	private boolean isArrowAble()
	{
		boolean bRetFlag = false;
		final CNeoDataManager dm = GetDataManager();
		
		//일단 키보드에서 화살표키 모드가 온 인지 || 오프 인지 판별한다.
		if ( dm.m_cData_Kbd_Setting.GetArrowKeyModeOn() )
		{
			//화살표 모드가 온인 경우에는 화면 방향과 한글 키보드 모드를 판별한다.
			switch ( dm.m_cDataSoftKeyboard.GetOrientation() )
			{
				// Orientation 1 always allows arrows. Orientation 2 allows them only in HanGul
				// mode 17, the same case where SaveUserKeyToPref maps slots straight to keys.
				case 1:
				{
					bRetFlag = true;
					break;
				}
				case 2:
				{
					if ( dm.m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 )
					{
						bRetFlag = true;
					}
					break;
				}
			}
		}
		return bRetFlag;
	}
	
	/**********************************************************************************
	 * 함수명 : makeAndRemoveArrowKey                                   
	 * 함수출력값 : void                                    
	 * 함수입력값 : void                          
	 * 설명 : isArrowAble함수를 기반으로 기존의 화살표를 만들거나 제거한다.                          
	***********************************************************************************/
	private void makeAndRemoveArrowKey()
	{
		if ( isArrowAble() )
			makeKeyboardArrow();
		else
			removeKeyboardArrow();
	}
	
	/**********************************************************************************
	 * 함수명 : Load_Style_from_xml                                
	 * 함수출력값 : void                                    
	 * 함수입력값 : void                          
	 * 설명 : 선택된 스킨 설정값에 따라 알맞은 xml 스타일값을 읽어서 키보드 뷰에 적용 한다. **/
	public void Load_Style_from_xml()
	{
		// Nothing is styled until both the keyboard view and the candidate view exist.
		if ( mInputView != null && m_NeoCandidateView != null )
		{
			switch ( m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode() )
			{
				case 1:
				{
					SetSkin(R.style.SkinDefault, R.styleable.KeyboardViewM);
					break;
				}
				case 2:
				{
					SetSkin(R.style.SkinCandy, R.styleable.KeyboardViewM);
					break;
				}
				case 3:
				{
					SetSkin(R.style.SkinBlue, R.styleable.KeyboardViewM);
					break;
				}
				case 4:
				{
					SetSkin(R.style.SkinBlack, R.styleable.KeyboardViewM);
					break;
				}
				case 5:
				{
					SetSkin(R.style.SkinChristMas, R.styleable.KeyboardViewM);
					break;
				}
				case 6:
				{
					SetSkin(R.style.SkinCustomSample, R.styleable.KeyboardViewM);
					break;
				}
				case 100:
				{
					CIData data = new CIData(false);
					// If the custom data fails to load, the default skin is used and no custom
					// extra info is applied.
					if ( data.Load() )
					{
						// 사용자 정의 키보드 정보 설정
						SetSkin(R.style.SkinCustom, R.styleable.KeyboardViewM);
						// 사용자 설정 정보 키보드뷰에 적용
						CIData.InfoData infodata = data.GetData( GetDataManager().m_cDataSoftKeyboard.m_nOrientation );
						mInputView.SetCustomExtraSkinInfo( infodata );
						
					}
					else	// 사용자 정의 정보를 읽지 못하면 기본 스킨을 쓴다.
					{
						SetSkin(R.style.SkinDefault, R.styleable.KeyboardViewM);
					}
					break;
				}
				default:
				{
					SetSkin(R.style.SkinDefault, R.styleable.KeyboardViewM);
					break;
				}
			}
		}
	}
	
	/**********************************************************************************
	 * 함수명 : loadEngKdbSettingPref                                  
	 * 함수출력값 : void                                    
	 * 함수입력값 : SharedPreferences sp                        
	 * 설명 : 영어 키보드 설정값을 읽어서 적용한다.                               
	***********************************************************************************/
	private void loadEngKdbSettingPref(SharedPreferences sp) 
	{
		String prefTemp;
		int nMode;
		
		// 영어 키보드 배열 설정 
        prefTemp = sp.getString( "select_engkey_mode", "1" );
        // The stored value is a string. A non-numeric value makes parseInt throw before anything
        // is applied.
        m_cDataManager.m_cData_Kbd_Setting.mEnglishKey = Integer.parseInt(prefTemp);
		nMode = Integer.parseInt(prefTemp);
		// The layout is rebuilt only when the mode, skin or orientation differs from what was last
		// recorded, so an unchanged setting costs nothing.
		if ( nMode != m_cDataManager.m_cData_Kbd_Setting.GetEngKbdMode() || m_nOldSkinMode != m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode() || m_nOldOrentation != GetDataManager().m_cDataSoftKeyboard.m_nOrientation )
		{
			SwitchKeyboardModeByPrefValue(nMode);
		}
	}
	
	/**********************************************************************************
	 * 함수명 : loadEngKbdSettingData                               
	 * 함수출력값 : void                                    
	 * 함수입력값 : void                          
	 * 설명 : 위 함수가 SharedPreferences값을 읽어서 영어키보드에 적용 하였다면, 이 함수는 이미 읽어둔 설정값을 적용한다.                          
	***********************************************************************************/
	private void loadEngKbdSettingData() 
	{
		int nMode;
		
		// 영어 키보드 배열 설정 
		nMode = m_cDataManager.m_cData_Kbd_Setting.mEnglishKey;
		if ( nMode != m_cDataManager.m_cData_Kbd_Setting.GetEngKbdMode() || m_nOldSkinMode != m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode() || m_nOldOrentation != GetDataManager().m_cDataSoftKeyboard.m_nOrientation )
		{
			SwitchKeyboardModeByPrefValue(nMode);
		}
	}
}
