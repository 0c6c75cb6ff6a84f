package rennorex.neostylo.android.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Input method service that builds composing text through the combination engine. It tracks the
 * absolute composing start in the editor through the selection manager, which must move with every
 * commit.
 */
public class CSoftKeyboard extends InputMethodService
						   implements KeyboardViewM.OnKeyboardActionListener
{
	private boolean mCapsLock;

    protected CNeoChar mCharCombEngine;

    /***************************************************
     * KeyBoard
     **************************************************/
    // 한글
    private CNeoKeyboard      mHangulKeyboard;
    private CNeoKeyboard[]    mHangulKeyboardQwerty; //한글 Qwerty키보드, Src 한글 쌍자음 키보드 붙임

    // 영문
    private CNeoKeyboard      mEngKeyboard;

    // 숫자
    private CNeoKeyboard      mNumKeyboard;

    // 기호
    private CNeoKeyboard[]    mSymbolsKeyboard;

    /**
     * Keyboard showing when a language switch began, compared by identity.
     */
    private CNeoKeyboard      mOldKeyboard;

    private AlertDialog	      mOptionsDialog;

    /***************************************************
     * 통합엔진
     **************************************************/
    private CKeyManager       m_cKeyManager;

    /**
     * Reassigned from the engine's output at each separator rather than only appended to.
     */
    protected NeoStringBuilder mComposing=new NeoStringBuilder();
    private CNeoCandidateView m_NeoCandidateView;

    private CNeoKeyboardView  mInputView;
    private CNeoDataManager   m_cDataManager;
    private CNeoSelectionManager m_cSelectionManager;

    private boolean           m_bAutoCaps;              // iPhone과 같은 Automatic Capital기능을 위한 Flag

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        // When this returns true the text is dropped. It runs before the connection check, so it
        // is consulted even with no editor bound.
        if(m_cKeyManager.CheckDisableTextCountAndDecreaseCount() == true){
        	return ;
        }

        if (ic == null)
        {
        	return;
        }

        int nIncCount = 0;
        // The batch groups flushing pending composition with the new text, so the editor sees one
        // change.
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
        	nIncCount += mComposing.length();
            commitTyped(ic);
        }
        nIncCount += text.toString().length();
        ic.commitText(text, 1);
        // After a direct commit the absolute cursor tracking is rebuilt.
        GetSelectionManager().GetCursor().InitAbsCursor();
        ic.endBatchEdit();

        updateShiftKeyState(getCurrentInputEditorInfo());
    }

	//Option Menu 로딩
	private void showOptionsMenu() {

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		builder.setIcon(R.drawable.neostylo_icon);
		builder.setNegativeButton(android.R.string.cancel, null);

		// 메뉴 표시
		CharSequence itemSettings = getString(R.string.neostylo_settings);
		CharSequence itemInputMethod = getString(R.string.inputMethod);
		CharSequence itemHomePageLink = getString(R.string.rennorex_HomePage_Link);
		getString(R.string.optmenu_gomarket);

		builder.setItems(new CharSequence[] {itemSettings, itemInputMethod, itemHomePageLink},
				new DialogInterface.OnClickListener()
				{
	   @Override
	   public void onClick(DialogInterface di, int position) {
	       di.dismiss();
	       switch (position) {
	       case 0: launchSettings();
	       		   break;
	       case 1:
	           ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
	           		.showInputMethodPicker();
	           break;
	       case 2:
	       {
	    	    Intent intentUri = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_rennorex_homepage)));  //홈페이지 링크로 접속
	    	    // Starting an activity from a service context requires a new task.
	    	    intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    startActivity(intentUri);
	       }
	       	   break;
	       default:
	    	   break;
	       }
	   }
	});

		builder.setTitle(getResources().getString(R.string.ime_name));

		mOptionsDialog = builder.create();
		Window window = mOptionsDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A service has no activity window, so the dialog borrows the keyboard view's window token
		// and the attached-dialog type; without them showing the dialog fails.
		lp.token = mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		// Keeps the dialog from taking input-method focus away from the editor the keyboard
		// serves.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mOptionsDialog.show();
	}

	/**
	 * Simulates the action of launching the settings dialog.
	 */
	private void launchSettings() {
		// 설정창 띄우기

		handleClose();
		Intent intent = new Intent();
		intent.setClass(CSoftKeyboard.this, CNeoKeyboardSettings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void space_handleSeparator_keyin(InputConnection ic, String sValue)
	{
		// A separator right after a selection only resets state; nothing is committed.
		if(GetSelectionManager().IsJustSelected() == true)
		{
			ClearAll();
			return;
		}

		Control_OnUpdateSelection_Flag(ic);

		commitReplaceWord(sValue);
	}

	// 구분자(엔터, 스페이스, 조합 완료) 입력 처리
	public void handleSeparator(int primaryCode, int[] keyCodes)
	{
		if (m_NeoCandidateView != null && getCurrentInputView() != null)
		{
			// 160 : 웹 입력창 variation
			if (m_NeoCandidateView != null && m_NeoCandidateView.isShown() && GetEditVariation() == 160)
			{
				SetICorrectViewShown(false, true);
			}

			InputConnection ic = getCurrentInputConnection();
			if (ic == null)
			{
				// With no connection nothing is committed and the candidates are not refreshed.
				Toast.makeText(getApplicationContext(),
						"\uc2ec\uac01\ud55c \uc624\ub958 : handleSepartor : InputConnection \ucc3e\uc9c0 \ubabb\ud568",
						Toast.LENGTH_LONG).show();
			}
			else if (primaryCode == 10)
			{
				ControlEnter(primaryCode, ic);
			}
			else if (getCurrentInputView() != null && primaryCode == 32
					&& m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion
					&& getCurrentInputView().GetSpaceCompleteMode())
			{
				mCharCombEngine.SetSpaceCompletion(false, true);
			}
			else
			{
				ic.beginBatchEdit();
				Control_OnUpdateSelection_Flag(ic);

				if (primaryCode == 5000)
				{
					// 조합 중인 글자 완료
					mComposing = mCharCombEngine.getOutText();
					ic.commitText(mComposing.toString(), 1);
					// Moves the tracked start past what was just committed. For example, 10 plus a
					// 2-character commit gives 12.
					GetSelectionManager().GetCursor().m_nAbsComposingStart += mComposing.length();
					ClearAll();
					GetDataManager().m_cDataCharCombEngine.setInputMode(0);
				}
				else if (primaryCode == 32 && getCurrentInputView() != null && m_NeoCandidateView != null)
				{
					if (m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion
							&& getCurrentInputView().GetSpaceCompleteMode())
					{
						mCharCombEngine.SetSpaceCompletion(false, true);
						return;
					}

					switch (m_NeoCandidateView.GetCurrentICorMode())
					{
					// In this mode an exact dictionary match commits the typed text with the
					// space. Otherwise the first predicted word replaces it when automatic word
					// change is on. Input mode 2 only collapses the selection to its end.
					case 1:
						mComposing = mCharCombEngine.getOutText();
						mComposing.append((char) primaryCode);
						if (GetNeoDict().GetExactMatch())
						{
							if (GetDataManager().m_cDataCharCombEngine.getInputMode() == 2)
							{
								ic.setSelection(m_cSelectionManager.GetCurSelEnd(),
										m_cSelectionManager.GetCurSelEnd());
								ClearAll();
								GetSelectionManager().GetCursor().m_nAbsComposingStart = m_cSelectionManager.GetCurSelEnd();
							}
							else
							{
								commitReplaceWord(mComposing.toString());
							}
						}
						else if (GetNeoDict().GetPredictWord(0).length() > 0
								&& m_cDataManager.m_cData_Kbd_Setting.GetAutoEngWordChange())
						{
							// 예측 단어로 바꿔서 입력
							commitReplaceWord(new StringBuilder(String.valueOf(GetNeoDict().GetPredictWord(0)))
									.append(String.valueOf((char) primaryCode)).toString());
						}
						else if (GetDataManager().m_cDataCharCombEngine.getInputMode() == 2)
						{
							ic.setSelection(m_cSelectionManager.GetCurSelEnd(), m_cSelectionManager.GetCurSelEnd());
							ClearAll();
							GetSelectionManager().GetCursor().m_nAbsComposingStart = m_cSelectionManager.GetCurSelEnd();
						}
						else
						{
							commitReplaceWord(mComposing.toString());
						}
						// Space ends the correction pass, so both the view mode and the input mode
						// go back to 0.
						CandidateViewICorModeChanger(0);
						GetDataManager().m_cDataCharCombEngine.setInputMode(0);
						break;

					default:
						if (GetDataManager().m_cDataCharCombEngine.getInputMode() != 1
								&& GetDataManager().m_cDataCharCombEngine.getInputMode() != 2)
						{
							mComposing = mCharCombEngine.getOutText();
							mComposing.append((char) primaryCode);
							ic.commitText(mComposing.toString(), 1);
							// A negative start is raised to 0 first, so committing 3 characters
							// from -1 yields 3, not 2.
							if (GetSelectionManager().GetCursor().m_nAbsComposingStart < 0)
							{
								GetSelectionManager().GetCursor().m_nAbsComposingStart = 0;
							}
							GetSelectionManager().GetCursor().m_nAbsComposingStart += mComposing.length();
							ClearAll();
							GetDataManager().m_cDataCharCombEngine.setInputMode(0);
							break;
						}

						if (GetDataManager().m_cDataCharCombEngine.isCorrectInputMode())
						{
							if (GetCharCombEngine().getEndComp().contains(true))
							{
								// 선택된 영역을 지우고 커서 위치에 구분자 삽입
								int nFirstSelectRectPos = mCharCombEngine.getEndComp().getFirstSelectedRectPos();
								int nLastSelectRectPos = mCharCombEngine.getEndComp().getLastSelectedRectPos();
								// The delete end is exclusive, hence +1 to include the last
								// selected cell.
								mCharCombEngine.getEndComp().delete(nFirstSelectRectPos, nLastSelectRectPos + 1);
								mComposing = mCharCombEngine.getOutText();
								mComposing.insert(GetSelectionManager().GetCursor().m_nCurCursorPos,
										(char) primaryCode);
								ic.commitText(mComposing.toString(), 1);
								// The separator was inserted at the cursor, so the caret lands one
								// past it. For example, a start of 5 with the cursor at 2 gives 8,
								// even though the text after the cursor was committed too.
								GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager()
										.GetCursor().m_nCurCursorPos + 1;
								ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart,
										GetSelectionManager().GetCursor().m_nAbsComposingStart);
							}
							else
							{
								if (mCharCombEngine.getBuffering().length() > 0)
								{
									// Completing the buffered syllable moves it into the output,
									// so the cursor steps past it before the separator is
									// inserted.
									mCharCombEngine.setCompletion();
									GetSelectionManager().GetCursor()
											.SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
								}
								mComposing = mCharCombEngine.getOutText();
								mComposing.insert(GetSelectionManager().GetCursor().m_nCurCursorPos,
										(char) primaryCode);
								ic.commitText(mComposing.toString(), 1);
								GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager()
										.GetCursor().m_nCurCursorPos + 1;
								ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart,
										GetSelectionManager().GetCursor().m_nAbsComposingStart);
							}
						}
						else if (mCharCombEngine.getBuffering().length() == 0)
						{
							mComposing = mCharCombEngine.getOutText();
							mComposing.insert(GetSelectionManager().GetCursor().m_nCurCursorPos, (char) primaryCode);
							ic.commitText(mComposing.toString(), 1);
							GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager()
									.GetCursor().m_nCurCursorPos + 1;
							ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart,
									GetSelectionManager().GetCursor().m_nAbsComposingStart);
						}
						else
						{
							if (mCharCombEngine.getBuffering().length() > 0)
							{
								mCharCombEngine.setCompletion();
								GetSelectionManager().GetCursor()
										.SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
							}
							mComposing = mCharCombEngine.getOutText();
							mComposing.insert(GetSelectionManager().GetCursor().m_nCurCursorPos, (char) primaryCode);
							ic.commitText(mComposing.toString(), 1);
							GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager()
									.GetCursor().m_nCurCursorPos + 1;
							ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart,
									GetSelectionManager().GetCursor().m_nAbsComposingStart);
						}
						ClearAll();
						GetDataManager().m_cDataCharCombEngine.setInputMode(0);
						break;
					}
				}
				else if (primaryCode == 32 && m_NeoCandidateView == null)
				{
					mComposing = mCharCombEngine.getOutText();
					mComposing.append((char) primaryCode);
					ic.commitText(mComposing.toString(), 1);
					if (GetSelectionManager().GetCursor().m_nAbsComposingStart < 0)
					{
						GetSelectionManager().GetCursor().m_nAbsComposingStart = 0;
					}
					GetSelectionManager().GetCursor().m_nAbsComposingStart += mComposing.length();
					ClearAll();
					GetDataManager().m_cDataCharCombEngine.setInputMode(0);
				}

				if (getCurrentInputView() != null && getCurrentInputView().GetSpaceCompleteMode())
				{
					mCharCombEngine.SetSpaceCompletion(false, false);
				}
				updateCandidates();
				ic.endBatchEdit();
				// Automatic capitals and the temporary correction-off flag last only until a
				// separator.
				m_bAutoCaps = false;
				GetDataManager().m_cDataSoftKeyboard.m_bTemporaryICorOff = false;
			}
		}
		else
		{
			// 후보창 또는 입력뷰가 없는 경우
			InputConnection ich = getCurrentInputConnection();
			if (primaryCode == 10)
			{
				ControlEnter(primaryCode, ich);
			}
			else if (primaryCode == 32)
			{
				if (mCharCombEngine.getBuffering().length() > 0)
				{
					mCharCombEngine.setCompletion();
					GetSelectionManager().GetCursor()
							.SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
				}
				mComposing = mCharCombEngine.getOutText();
				mComposing.insert(GetSelectionManager().GetCursor().m_nCurCursorPos, (char) primaryCode);
				ich.commitText(mComposing.toString(), 1);
				GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager().GetCursor().m_nCurCursorPos
						+ 1;
				ich.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart,
						GetSelectionManager().GetCursor().m_nAbsComposingStart);
				ClearAll();
			}
		}
	}

	// 엔터 입력 처리
	private void ControlEnter(int primaryCode, InputConnection ic)
	{
		ic.beginBatchEdit();
		int nIncCount;
		if (GetDataManager().m_cDataCharCombEngine.getInputMode() == 0)
		{
			if (mComposing.length() > 0)
			{
				commitTyped(getCurrentInputConnection());
			}
			// The new start is the committed position plus one for the newline. It is applied only
			// when the tracked start is non-negative, so an unset start stays unset.
			nIncCount = GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos();
			// In input mode 0 the character is committed through the service. Otherwise
			// composition is finished first and a raw Enter down/up pair is sent, so the editor
			// handles it as a key.
			sendKeyChar((char) primaryCode);
		}
		else
		{
			ic.finishComposingText();
			nIncCount = GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos();
			getCurrentInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			getCurrentInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		nIncCount++;
		GetDataManager().m_cDataCharCombEngine.setInputMode(0);
		if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0)
		{
			GetSelectionManager().GetCursor().m_nAbsComposingStart = nIncCount;
		}
		ClearAll();
		GetSelectionManager().m_bSetTextIC_Flag = false;
		ic.endBatchEdit();
		updateCandidates();
		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	/***************************************************************************************************************
	 * 키보드 설정에 대한 부분.
	 ***************************************************************************************************************/
    public void Click_OK_Buton(){
    	;
    }

    /** 입력 언어 바꾸기*/
	private void KeyboardChanger()
	{
		// The cycle is English to -1004, number to -1002, Hangul to -1001, then -1003, and any
		// symbol page to -1001. A match is on either the keyboard object or the mode value; any
		// other keyboard is left unchanged.
		mOldKeyboard = (CNeoKeyboard) mInputView.getKeyboard();

		if ((mOldKeyboard == mEngKeyboard) || (GetCurrentKeyboardMode() == -1002))
		{
			SetCurrentKeyboard(-1004); //-1004로 바로 간다.
		}
		else if ((mOldKeyboard == mNumKeyboard) || (GetCurrentKeyboardMode() == -1003))
		{
			SetCurrentKeyboard(-1002);
		}
		else if ((mOldKeyboard == mHangulKeyboard) || (GetCurrentKeyboardMode() == -1001))
		{
			SetCurrentKeyboard(-1003);
		}
		else // 나머지 외의 키보드
		{
			int i;
			for (i = 0; i < mSymbolsKeyboard.length; i++)
			{
				if (mOldKeyboard == mSymbolsKeyboard[i])
				{
					SetCurrentKeyboard(-1001);
					break;
				}
			}
		}
		updateShiftKeyState(getCurrentInputEditorInfo());
	}


	private void handleShift()
	{
		if (mInputView == null)
		{
			return;
		}
		Keyboard currentKeyboard = mInputView.getKeyboard();
		// Presses on English cycle through three states. Unshifted becomes shifted. Shifted turns
		// caps lock on and stays shifted. Locked turns caps lock off and unshifts.
		if (mEngKeyboard == currentKeyboard)
		{
			checkToggleCapsLock();
			mInputView.setShifted(mCapsLock || !mInputView.isShifted());
		}
		else if (mHangulKeyboard == currentKeyboard)
		{
			// On Hangul the flag swaps layouts instead of shifting. The swap happens only in mode
			// -1001.
			mCapsLock = !mCapsLock;
			if (GetCurrentKeyboardMode() == -1001)
				SetHangulKeyboardQwerty(mCapsLock);
		}
	}

	private void SetHangulKeyboardQwerty(boolean bShifted)
	{
		if (bShifted)
		{
			if (mHangulKeyboard == mHangulKeyboardQwerty[0])
			{
				// The shift state is copied to the incoming layout so the indicator carries over.
				// The call does nothing when the target layout is already showing.
				mHangulKeyboardQwerty[1].setShifted(mHangulKeyboardQwerty[0].isShifted());

				mHangulKeyboard = mHangulKeyboardQwerty[1];
				SetCurrentKeyboard(-1001);
			}
		}
		else
		{
			if (mHangulKeyboard == mHangulKeyboardQwerty[1])
			{
				mHangulKeyboardQwerty[0].setShifted(mHangulKeyboardQwerty[1].isShifted());

				mHangulKeyboard = mHangulKeyboardQwerty[0];
				SetCurrentKeyboard(-1001);
			}
		}
	}


    private void checkToggleCapsLock() {
		if ( mInputView.getKeyboard().isShifted() == true ){
			toggleCapsLock();
		}
    }

    private void toggleCapsLock() {
        mCapsLock = !mCapsLock;
        ((CNeoKeyboard)mInputView.getKeyboard()).setShiftLocked(mCapsLock);
    }


	public void commitTyped(InputConnection inputConnection)
	{
		// A null connection or empty composition does nothing, not even a candidate update.
		if (inputConnection != null && mComposing.length() > 0)
		{
			inputConnection.commitText(mComposing.toString(), 1);
			// Both the local text and the engine buffer are cleared so the same text cannot be
			// committed twice.
			mComposing.setLength(0);
			mCharCombEngine.ClearAllCharCombBuffer();

			updateCandidates();
		}
	}

	/**
	 * Update the list of available candidates from the current composing
	 * text.
	 */
	public void updateCandidates()
	{
		// A non-empty composition shows the correction view. An empty one blanks the candidate
		// text.
		if (m_NeoCandidateView != null)
		{
			if (mComposing != null && mComposing.length() > 0)
			{
				SetICorrectViewShown(true, false);
			}
			else
			{
				// AutoText Completion은 구현하지 않음
				isExtractViewShown();
			}

			if(mComposing.length() > 0){
				m_NeoCandidateView.SetText(mComposing.toString());
			}else{
				if(m_NeoCandidateView != null){
					m_NeoCandidateView.SetText("");
				}
			}
		}
	}
}
