package rennorex.neostylo.android.auth;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

public class CSoftKeyboard extends InputMethodService 
	implements KeyboardViewM.OnKeyboardActionListener
{
	// keyboard
	private CNeoKeyboard mEngKeyboard;
	private CNeoKeyboard []mHangulKeyboardQwerty;
	private CNeoKeyboard mHangulKeyboard;
	
	private long mMetaState;

	private boolean mCapsLock;

	protected NeoStringBuilder mComposing = new NeoStringBuilder();

	protected boolean mICorrectorOn;

	// charcombengine
	protected CNeoChar mCharCombEngine;
	private CCharCombEngineNeo m_CCE_Neo;
	private CCharCombEngineChunjiin m_CCE_ChunJiIn;
	private CCharCombEngineMotorola m_CCE_Motorola;
	private CCharCombEngineNaRaGul m_CCE_NaRaGul;

	private boolean m_bAutoCaps;

	public int m_nHardKeyBoardHiddenState;
	private int m_nOldOrentation;
	private int m_nOldSkinMode;
	private boolean mOnHanHardKey;

	private CNeoCandidateView m_NeoCandidateView;
	private CKeyManager m_cKeyManager;
	private CNeoDataManager m_cDataManager;
	private CNeoSelectionManager m_cSelectionManager;
	private CNeoKeyboardView mInputView;

	private int m_nUpdateSelectionCallCounting;
	public int[] m_nArruOnUpdateSelection;
	private boolean m_bSetSelection_In_onUpdateSelection;
	
	// 소프트 키보드 초기화
	private void loadHanKdbSettingPref(SharedPreferences sp)
	{
		String prefTemp;
		
	
		// Preferences hold the layout codes as strings, so they are parsed here; a stored value
		// that is not a number makes parseInt throw NumberFormatException.
		prefTemp = sp.getString("select_han_land_mode", "17");
		m_cDataManager.m_cData_Kbd_Setting.mHangulLandscapeKey = Integer.parseInt(prefTemp);
		
		prefTemp = sp.getString("select_han_por_mode", "15");
		m_cDataManager.m_cData_Kbd_Setting.mHangulPortraitKey = Integer.parseInt(prefTemp);
		
		int nMode;
		// Orientation 2 picks the landscape layout; every other value falls back to the portrait
		// one.
		switch(GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
			case 2:
				nMode = m_cDataManager.m_cData_Kbd_Setting.mHangulLandscapeKey;
				break;
			default:
				nMode = m_cDataManager.m_cData_Kbd_Setting.mHangulPortraitKey;
				break;
		}


		// Keyboards are rebuilt only when the layout, the skin or the orientation differs from the
		// recorded one, so unchanged settings keep the existing keyboard objects.
		if(nMode != m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() ||
			m_nOldSkinMode != m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode()  ||
			m_nOldOrentation != GetDataManager().m_cDataSoftKeyboard.m_nOrientation)
		{
			SwitchKeyboardModeByPrefValue(nMode);  
		}
	}
	
	/**
	 * Same selection and rebuild rule as loadHanKdbSettingPref, but it uses the layout codes
	 * already held in the settings data instead of rereading preferences.
	 */
	private void loadHanKbdSettingData()
	{

		int nMode;
		switch(GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
			case 2:
				nMode = m_cDataManager.m_cData_Kbd_Setting.mHangulLandscapeKey;
				break;
			default:
				nMode = m_cDataManager.m_cData_Kbd_Setting.mHangulPortraitKey;
				break;
		}
		if(nMode != m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() ||
			m_nOldSkinMode != m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode() ||
			m_nOldOrentation != GetDataManager().m_cDataSoftKeyboard.m_nOrientation)
		{
			SwitchKeyboardModeByPrefValue(nMode);  
		}
	}

	/**
	 * Codes 15 to 20 rebuild the Hangul keyboard and pick its combining engine; codes 1 to 3
	 * rebuild only the English keyboard and leave mCharCombEngine as it was. An unknown code
	 * rebuilds nothing, but the current mode is still reapplied below.
	 */
	private void SwitchKeyboardModeByPrefValue(int _nMode)
	{
		CNeoDataManager.CSkinInfo si = GetDataManager().mSkinXMLInfo;
		// Read before any keyboard is replaced, so the mode that was active can be selected again
		// after the rebuild.
		int nCurKeyboardMode = GetCurrentKeyboardMode();
	
		switch(_nMode)
		{
			case 15 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                    si.CreateNeoKeyboard(this, 0, GetDataManager());	
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
			
			case 16 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                    si.CreateNeoKeyboard(this, 1, GetDataManager());
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
			
			case 17 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				// This layout builds a pair of keyboards, and index 0 becomes the active Hangul
				// keyboard.
				mHangulKeyboardQwerty[0] = null;
				mHangulKeyboardQwerty[1] = null;
				mHangulKeyboardQwerty[0] = si.CreateNeoKeyboard(this, 2, GetDataManager());	
				mHangulKeyboardQwerty[1] = si.CreateNeoKeyboard(this, 3, GetDataManager());		

				mHangulKeyboard = null;
				mHangulKeyboard = mHangulKeyboardQwerty[0];
				
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
		
			case 18 :
			{	
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard = si.CreateNeoKeyboard(this, 4, GetDataManager());	
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mCharCombEngine = m_CCE_ChunJiIn;

			}
			break;
			
			case 19 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard = si.CreateNeoKeyboard(this, 5, GetDataManager());	
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				mCharCombEngine = m_CCE_Motorola;
			}
			break;
			
			case 20 :
			{
				
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                si.CreateNeoKeyboard(this, 6, GetDataManager());
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				mCharCombEngine = m_CCE_NaRaGul;
			}
			break;
		
			case 1 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;				
				mEngKeyboard = si.CreateNeoKeyboard(this, 10, GetDataManager());
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
			}
			break;
			
			case 2 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;
				mEngKeyboard = si.CreateNeoKeyboard(this, 11, GetDataManager());		
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);

			}
			break;
			
			case 3 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;
				mEngKeyboard = si.CreateNeoKeyboard(this, 12, GetDataManager());		
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
			}
			break;
		}
		
		// 상태를 유지 해준다.
		if(nCurKeyboardMode == -1001)
			SetCurrentKeyboard(-1001);
		else if(nCurKeyboardMode == -1002)
			SetCurrentKeyboard(-1002);
	}
	
	// 커서 위치 변경시 호출
	public void onUpdateSelection(
			int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd)
	{

		super.onUpdateSelection(oldSelStart, oldSelEnd,
		newSelStart, newSelEnd, candidatesStart, candidatesEnd);

		// 기존 값들 저장
		GetSelectionManager().SetLastCursorInfo(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		// m_nArruOnUpdateSelection must have at least three elements.
		m_nArruOnUpdateSelection[2] = newSelStart;

		// A positive counter marks selection updates caused by this service's own edits. Each call
		// uses up one, and while more remain with the corrector on, the update is ignored.
		if(isPushSelectionCout()){
			AddUpdateSelectionCallCount(-1);
			if(isPushSelectionCout() && mICorrectorOn) return;
		}
		
		boolean bICorrectorUpdate = mICorrectorOn;
		
		// A hidden or missing input view handles the update on the plain path below, even with the
		// corrector on.
		if(mInputView == null || (mInputView != null && !mInputView.isShown())){
			bICorrectorUpdate = false;
		}
		
		if(bICorrectorUpdate){
			if(!GetSelectionManager().isRePeatMode()){
				
				// A negative composing start means it has not been anchored yet. It is anchored at
				// the new cursor, or one before it when an adjustment is pending, and the pending
				// flag is used up.
				if( GetSelectionManager().GetCursor().m_nAbsComposingStart  < 0){
					
					if( GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust)
						GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart - 1;
					else GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart; 
					GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust = false;
				}

				else if(( GetSelectionManager().GetCursor().m_nAbsComposingStart  <= newSelStart &&
						GetSelectionManager().GetCursor().m_nAbsComposingStart   + mComposing.length() >= newSelStart)
							|| GetSelectionManager().isRePeatMode()){

						int nSelGap = Math.abs (newSelStart - newSelEnd);
						int nPushCount = GetCharCombEngine().getEndComp().GetTruePushedCount();
						
						// A caret that has just turned into a selection, with no pushed
						// characters, discards the composing state and starts again at the
						// selection start.
						if(oldSelStart == oldSelEnd && 
							Math.abs(newSelStart - newSelEnd) > 0 && 
							( GetCharCombEngine().getEndComp().GetTruePushedCount() == 0)){
						 
							ClearAll();
							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart; 
							updateCandidates();
						}
						
						else if(
							
								nSelGap == 0 && 
								nPushCount == Math.abs(oldSelStart - oldSelEnd) && 
								nPushCount > 0 && 
								candidatesStart != -1 &&
								mCharCombEngine.getOutText().length() > Math.abs(candidatesEnd - candidatesStart)
							)
						{
						 
							InputConnection ic = getCurrentInputConnection();
							if(ic != null)
								ic.finishComposingText();
							
							ClearAll();
							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart; 
							m_NeoCandidateView.invalidate();
						}
						
						// cursor moved elsewhere than the composing position, not by a pending update of our own
						else if( ( newSelStart != GetSelectionManager().GetCursor().m_nAbsComposingStart   + GetRealCursorPos() ) && !isPushSelectionCout()){
							
							if(m_NeoCandidateView != null) m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);
								
							if(GetSelectionManager().m_bSetTextIC_Flag && GetSelectionManager().m_bSetTextIC_KeyIn_Flag && !m_bSetSelection_In_onUpdateSelection){
								GetSelectionManager().GetCursor().SetCurCursorPos( newSelStart - m_cSelectionManager.GetCurSelStart());
								CandidateViewICorModeChanger(2);
								GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;									
								m_bSetSelection_In_onUpdateSelection = false;
							}
							else if(isFullscreenMode() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

								InputConnection ic = getCurrentInputConnection();
								if(ic != null){
									if(mCharCombEngine.getOutText().contains(true)){
										int nFirstRPos = mCharCombEngine.getOutText().getFirstSelectedRectPos();
										int nLastRPos = mCharCombEngine.getOutText().getLastSelectedRectPos();
										int nAbsCompStartPos = GetSelectionManager().GetCursor().m_nAbsComposingStart;										
										// The selected rects are reapplied as an editor selection,
										// with the end exclusive. Example: composing start 10,
										// first rect 2, last rect 4 gives setSelection(12, 15).
										ic.setSelection(nAbsCompStartPos +  nFirstRPos, nAbsCompStartPos + nLastRPos +1);
									}
								}									
							}

							else{

								// cursor at 0 with no text after it: the field has been emptied
								if(newSelStart == 0 && newSelEnd == 0 && candidatesStart==-1 && candidatesEnd==-1){
									InputConnection ic = getCurrentInputConnection();							
									if(ic != null){
										// Both null and empty count as nothing after the cursor.
										CharSequence ca = ic.getTextAfterCursor(1, 0);
										if(ca == null){
											ClearAll();
											updateCandidates();
											return;
										}
										else if(ca.length() == 0){
											ClearAll();
											updateCandidates();
											return;
										}
									}
								}

								// 멀티 탭이가 표시되는거 제거
								if(getCurrentInputView().isMultiTapProcess()){
								
									getCurrentInputView().SetMultyTapFlag(false);
								}
								
								else{
									
									m_bSetSelection_In_onUpdateSelection = false;

									if(mCharCombEngine.getBuffering().length() > 0)
										mCharCombEngine.setCompletion();

					 				GetDataManager().m_cDataCharCombEngine.setInputMode(2);
					 				GetSelectionManager().SetJustSelected(false);
									{
										// The cursor position is kept relative to the composing
										// start. Example: start 10, new cursor 13 gives position
										// 3.
										GetSelectionManager().GetCursor().SetCurCursorPos( newSelStart - GetSelectionManager().GetCursor().m_nAbsComposingStart);

									}	

								
									if(mCharCombEngine.getEndComp().contains(true))
										mCharCombEngine.getEndComp().setAllPushClear();
										
									
									if (m_NeoCandidateView.GetCurrentICorMode() ==  1)
									{
										CandidateViewICorModeChanger(2);
										GetSelectionManager().SetJustSelected(false);
										GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;
									}
									GetNeoCandidateView().SetCurrentShownLeftRectPosition();
									
									updateCandidates();
								}
							}
							
						}
				
			}

			else {

				if(m_NeoCandidateView != null) m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);

				ClearAll();

				InputConnection ic = getCurrentInputConnection();

				if(ic != null){

					ic.finishComposingText();
					ic.beginBatchEdit();

					// Only a collapsed cursor triggers the lookup, and the lookup also depends on
					// the key manager's check, which decreases a count.
					if(newSelStart == newSelEnd && !m_cKeyManager.CheckDisableSelectionCountAndDecreaseCount()){

						GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;
						GetSelectionManager().m_bSetTextIC_Flag = false;

						String sValue = m_cSelectionManager.update_selection_for_icorrector(ic, oldSelStart, oldSelEnd,
								newSelStart, newSelEnd, candidatesStart, candidatesEnd);

						if(sValue.length() > 0){
							int nStart = m_cSelectionManager.GetCurSelStart();
							int nEnd = m_cSelectionManager.GetCurSelEnd();

							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	nStart;
							mComposing.setLength(0);
							mComposing.append(sValue);
							mCharCombEngine.SetOutText(sValue);

							GetDataManager().m_cDataCharCombEngine.setInputMode(1);
							GetSelectionManager().SetJustSelected(false);

							// Alphabetic words are collapsed to their end and shown in corrector
							// mode 1. The flag records that this setSelection was issued from
							// within onUpdateSelection.
							if(mCharCombEngine.CheckIsAlphabet(sValue)){
								GetSelectionManager().SetJustSelected(true);
								GetSelectionManager().m_bSetTextIC_KeyIn_Flag = true;
								ic.setSelection(nEnd, nEnd);
								m_bSetSelection_In_onUpdateSelection = true;
								GetSelectionManager().GetCursor().SetCurCursorPos(sValue.length());
								CandidateViewICorModeChanger(1);
								GetNeoDict().SearchWord(sValue, m_bAutoCaps);
								updateCandidates();
							}
							else{
								GetSelectionManager().GetCursor().SetCurCursorPos(newSelStart - nStart);
								CandidateViewICorModeChanger(2);
								updateCandidates();
							}
						}
						else{
							mCharCombEngine.ClearAllCharCombBuffer();
							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart;
							GetSelectionManager().GetCursor().SetCurCursorPos(0);
							updateCandidates();
						}

						GetNeoCandidateView().GetCorrectTouchDrawer().SetOriginText(mCharCombEngine.getOutText().toString());
					}
					else{
						GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart;
						GetSelectionManager().GetCursor().SetCurCursorPos(0);
					}

					ic.endBatchEdit();
				}
				else{
					mCharCombEngine.ClearAllCharCombBuffer();
				}
			}


		}
		
		}
		
		else{
			
			m_nUpdateSelectionCallCounting = 0;

		   if( GetSelectionManager().GetCursor().m_nAbsComposingStart  < 0){
			   if( GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust)
				   GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart - 1;
			   else GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart; 

				GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust = false;
			}
			// Composing survives only while the caret sits collapsed at the end of the composing
			// region. With no region, candidatesEnd is -1, so the composing state is normally
			// dropped.
			if( newSelStart != candidatesEnd ||
				newSelEnd != candidatesEnd	){
				ClearAll();

				InputConnection ic = getCurrentInputConnection();

				if (ic != null) {
					
					// The batch edit wraps the commit, so the editor sees the commit and the
					// cursor reset as one change.
					ic.beginBatchEdit();
					ic.finishComposingText();
					GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart;
					GetSelectionManager().GetCursor().SetCurCursorPos(0);
					ic.endBatchEdit();
				} 
			}
		}
	}
	

	private void ResetOriginalText(){
	}

	/**
	 * True while selection updates caused by this service's own edits are still expected.
	 */
	private boolean isPushSelectionCout(){
		return m_nUpdateSelectionCallCounting > 0 ? true : false;
	}

	
	private boolean translateKeyDown(int keyCode, KeyEvent event) {

		// Meta state is tracked across presses so that shift and alt change the character
		// produced, and it is adjusted after the key so that one-shot modifiers are released.
		mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState, keyCode,
				event);
		int c = event.getUnicodeChar(MetaKeyKeyListener
				.getMetaState(mMetaState));
		mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
		InputConnection ic = getCurrentInputConnection();
		// A false return lets onKeyDown pass the key on to the default handling.
		if (c == 0 || ic == null) {
			return false;
		}

		// A dead accent key sets the COMBINING_ACCENT bit, and masking leaves the bare accent
		// character.
		if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
			c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
		}

		// When the last composing character is an accent that combines with this key, the two are
		// replaced by the combined character.
		if (mComposing.length() > 0) {
			char accent = mComposing.charAt(mComposing.length() - 1);
			int composed = KeyEvent.getDeadChar(accent, c);

			if (composed != 0) {
				c = composed;
				mComposing.setLength(mComposing.length() - 1);
			}
		}

		onKey(c, null);

		return true;
	}

	// 물리 키보드 눌림
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeat mode is turned on from the first auto-repeated event.
		if(event.getRepeatCount() > 0)
			GetSelectionManager().setRepeatOn(true);

		switch (keyCode) {

		// 물리 백키 클릭시 인풋 뷰 닫기
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0 && mInputView != null) {
				if (mInputView.handleBack()) {
					return true;
				}
			}
			break;

		case KeyEvent.KEYCODE_ENTER:
			// Enter is not handled here, so the default handling receives it.
			return false;

		case KeyEvent.KEYCODE_DEL:

			// Delete is routed through onKey, so composing text is removed by the combining engine
			// and not by the editor directly.
			onKey(Keyboard.KEYCODE_DELETE, null);
			return true;

		default:

			// With a hardware keyboard exposed, shift+space, menu or page up toggles Hangul input.
			// Shift applies only to space, because && binds tighter than ||.
			if (m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO
					&& (keyCode == KeyEvent.KEYCODE_SPACE
					&& (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0
					|| keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
				mOnHanHardKey = !mOnHanHardKey ? true : false;

				if (mOnHanHardKey)
					showStatusIcon(R.drawable.status_icon_hangul);
				else
					showStatusIcon(R.drawable.status_icon_eng);

				return true;
			}

			if (mOnHanHardKey) {

				if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
					// In Hangul mode left shift toggles caps lock and is consumed.
					mCapsLock = !mCapsLock ? true : false;

					return true;
				}

				if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) == 0 && !mCapsLock) {

					int a = conversionEngToHan(keyCode, false);
					// Only results above 256 are treated as Hangul codes. Anything lower falls
					// through to normal character translation.
					if (a > 256) {
						onKey(a, null);
						return true;
					}
				}

				else {

					int a = conversionEngToHan(keyCode, true);

                    // Caps lock acts as a one-shot shift, so it is cleared after one shifted key.
                    if(mCapsLock){
                        mCapsLock = false;
                    }
                    
					if (a > 256) {
						onKey(a, null);
						return true;
					}
				}
			}

			if (translateKeyDown(keyCode, event))
				return true;
			break;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if(event.getRepeatCount() > 0)
			GetSelectionManager().setRepeatOn(false);

		// Releasing a modifier updates the same meta state that onKeyDown built.
		mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState, keyCode, event);

		return super.onKeyUp(keyCode, event);
	}

}
