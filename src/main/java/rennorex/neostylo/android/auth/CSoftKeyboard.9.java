package rennorex.neostylo.android.auth;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

/**
 * Input method that sends keys through the character combination engine and keeps the engine
 * cursor in the selection manager in line with the editor.
 */
public class CSoftKeyboard extends InputMethodService
        implements KeyboardViewM.OnKeyboardActionListener {

    private CNeoDataManager m_cDataManager;

    protected CNeoChar mCharCombEngine;

    protected NeoStringBuilder mComposing = new NeoStringBuilder();
    private CNeoKeyboard mPopupNumKeyPad;

    protected boolean mICorrectorOn;
    protected boolean mCompletionOn;
    private int m_nVariation;
    private CNeoCandidateView m_NeoCandidateView;

    private String mWordSeparators;
    private boolean m_bAutoCaps;
    private boolean mICorrectorDisablePackage = false;

    /**
     * Index 2 holds the selection start that Control_OnUpdateSelection_Flag restores.
     */
    public int[] m_nArruOnUpdateSelection;
    /**
     * Count of expected onUpdateSelection calls, reset after 500 ms without a new call.
     */
    private int m_nUpdateSelectionCallCounting;
    private long m_tLastUpdateSelectionTime;

    private CNeoKeyboardView mInputView;
    private int m_nOldOrentation;

    private CNeoSelectionManager m_cSelectionManager;
    private CNeoCanvasManager m_cCanvasManager;

    private void handleArrowKey(int nCode) {

        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            Toast.makeText(getApplicationContext(), "심각한 오류 : handleBackspace() : InputConnection 찾을 수 없음", Toast.LENGTH_LONG).show();
            return;
        }

        // In this mode the buffered syllable is completed, the out text is committed and the
        // engine is cleared before the raw arrow key is sent.
        if (mICorrectorDisablePackage) {
            //자동완성 (정형화 글자만 처리)
            if (mCharCombEngine.getBuffering().length() > 0) {
                mCharCombEngine.setCompletion();

                //커서 변경
                GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
            }

            if (mCharCombEngine.getOutText().length() > 0) {
                mComposing = mCharCombEngine.getOutText();
                ic.commitText(mComposing.toString(), 1);

                // The committed text shifts the composing start by the cursor offset. Example:
                // start 10 and cursor 3 give 13.
                GetSelectionManager().GetCursor().m_nAbsComposingStart += GetSelectionManager().GetCursor().m_nCurCursorPos;
                mCharCombEngine.ClearAllCharCombBuffer();
            }

            //방향키 입력
            keyDownUp(nCode);
            return;
        }

        // Only Left and Right are handled here; any other code goes straight to keyDownUp.
        switch (nCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // 자동 완성 처리
                if (mCharCombEngine.getBuffering().length() > 0) {
                    // Completing the buffered syllable adds one output character, so the cursor
                    // moves past it.
                    mCharCombEngine.setCompletion();
                    mCharCombEngine.getEndComp().setAllPushClear();

                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                    GetDataManager().m_cDataCharCombEngine.setInputMode(2);
                }

                //커서 양끝 선택 처리
                if (mCharCombEngine.getEndComp().GetTruePushedCount() > 0) {
                    mCharCombEngine.getEndComp().setAllPushClear();
                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                }

                if (GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                    //커서 이동
                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
                    GetDataManager().m_cDataCharCombEngine.setInputMode(2);
                } else {

                    // At composing position 0 the cursor leaves the composing text: the absolute
                    // start moves one left, never below 0, and composition is finished so the
                    // arrow key acts on plain text.
                    GetSelectionManager().GetCursor().m_nAbsComposingStart -= 1;
                    GetSelectionManager().GetCursor().SetCurCursorPos(0);

                    if (GetSelectionManager().GetCursor().m_nAbsComposingStart < 0) {
                        GetSelectionManager().GetCursor().m_nAbsComposingStart = 0;
                    }

                    //자모 마무리
                    ClearAll();
                    ic.finishComposingText();
                }

                //어절 교정 정보 처리

                //일반 모드인 경우
                if (m_NeoCandidateView != null && m_NeoCandidateView.GetCurrentICorMode() == 2) {
                    //어절 교정 캔버스 위치 조정
                    m_NeoCandidateView.GetCorrectTouchDrawer().CheckAndAlignShownPosition(m_NeoCandidateView);
                }

                //후보 추천단어 리스트 갱신
                updateCandidates();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // A null or empty result means the cursor is at the end of the field.
                CharSequence csAfter = ic.getTextAfterCursor(1, 0);
                int nLength = 0;
                if (csAfter != null) {
                    nLength = csAfter.length();
                }

                if (csAfter == null || nLength == 0) {
                    if (mCharCombEngine.getBuffering().length() > 0) {
                        mCharCombEngine.setCompletion();
                        mCharCombEngine.getEndComp().setAllPushClear();
                        GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                        GetDataManager().m_cDataCharCombEngine.setInputMode(2);
                    } else {
                        int[] nCodes = {' '};
                        // At the end of the field with nothing buffered, Right inserts a space
                        // through the separator path.
                        handleSeparator(' ', nCodes);
                    }

                    // This returns early, so no arrow key is sent and the candidates are not
                    // refreshed.
                    return;
                }


                if (mCharCombEngine.getBuffering().length() > 0) {
                    mCharCombEngine.setCompletion();
                    mCharCombEngine.getEndComp().setAllPushClear();
                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                    GetDataManager().m_cDataCharCombEngine.setInputMode(2);
                    // When completing the syllable leaves the cursor at the end of the out text,
                    // no arrow key is sent.
                    if (GetSelectionManager().GetCursor().m_nCurCursorPos == mCharCombEngine.getOutText().length()) {
                        return;
                    }
                }


                //커서 양끝 선택 좌표 건너뛰기
                if (mCharCombEngine.getEndComp().GetTruePushedCount() > 0) {
                    //커서 현재 위치를 선택유닛의 끝으로 변경함.
                    int nLast = mCharCombEngine.getEndComp().getLastSelectedRectPos();
                    // The cursor jumps to the end of the selected unit instead of moving one step.
                    mCharCombEngine.getEndComp().setAllPushClear();
                    GetSelectionManager().GetCursor().SetCurCursorPos(nLast);
                }
                // At or past the end of the out text, composition is finished and the absolute
                // start moves beyond it.
                if (GetSelectionManager().GetCursor().m_nCurCursorPos >= mCharCombEngine.getOutText().length()) {
                    GetSelectionManager().GetCursor().SetCurCursorPos(0);

                    // The extra 1 covers the one step the arrow key sent at the end of this method
                    // moves past the composing text. Example: start 5 and out text length 4 give a
                    // new start of 10.
                    GetSelectionManager().GetCursor().m_nAbsComposingStart += mCharCombEngine.getOutText().length() + 1;

                    //자모 마무리
                    ClearAll();
                    ic.finishComposingText();
                } else {
                    //커서 이동
                    GetSelectionManager().GetCursor().m_nCurCursorPos += 1;
                }


                //어절 교정 정보 처리

                //일반 모드인 경우
                if (m_NeoCandidateView != null && m_NeoCandidateView.GetCurrentICorMode() == 2) {
                    //어절 교정 캔버스 위치 조정
                    m_NeoCandidateView.GetCorrectTouchDrawer().CheckAndAlignShownPosition(m_NeoCandidateView);
                }

                //후보 추천단어 리스트 갱신
                updateCandidates();

                break;
        }

        keyDownUp(nCode);
    }

    private void handleBackspace() {
        if (getCurrentInputView() != null) {
            // A backspace right after drag input prepares the engine for drag deletion first.
            if (getCurrentInputView().GetDragInput().IsLastInputWasDragMode()) {
                mCharCombEngine.PrepareDragBackspace();
            }
        }


        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            Toast.makeText(getApplicationContext(), "심각한 오류 : handleBackspace() : InputConnection 찾을 수 없음", Toast.LENGTH_LONG).show();
            return;
        }

        // No return follows this line, so the endBatchEdit at the end always runs; an early return
        // added later must end the batch first.
        ic.beginBatchEdit();

        // Pending set-text flags are handled before any edit so the edits below apply to the
        // restored selection.
        Control_OnUpdateSelection_Flag(ic);


        // 조합 입력 처리
        if (mComposing.length() > 0) {

            // 교정 건너띄기 자판
            if (!GetDataManager().m_cDataCharCombEngine.isCorrectInputMode()
                    && GetDataManager().m_cDataCharCombEngine.getInputMode() != 1
                    && GetDataManager().m_cDataCharCombEngine.getInputMode() != 2) {

                //출력 글자 조합버퍼가 있을 때
                if (GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                    int nOldCompLen = mComposing.length();

                    mCharCombEngine.CharCombEngineDelete();	//글자 지우기 처리
                    mComposing = mCharCombEngine.getOutText();

                    int nCurrentCompLen = mComposing.length();

                    // An expected onUpdateSelection call is counted only when the composing length
                    // changed, m_nVariation is not 160 and the corrector is on.
                    if (nOldCompLen != nCurrentCompLen) {
                        if (m_nVariation != 160) {
                            if (mICorrectorOn) {
                                AddUpdateSelectionCallCount(1);
                            }
                        }
                    }

                    ic.setComposingText(mComposing.toString(), 1);

                    if (mICorrectorOn) {
                        // The absolute composing start plus the real cursor position keeps the
                        // editor cursor in line with the engine cursor.
                        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());
                    }
                }
                //조합 처리 버퍼가 있을 때
                else if (mCharCombEngine.getBuffering().length() > 0) {
                    int nOldCompLen = mComposing.length();

                    mCharCombEngine.CharCombEngineDelete();	//글자 지우기 처리
                    mComposing = mCharCombEngine.getOutText();

                    int nCurrentCompLen = mComposing.length();
                    if (nOldCompLen != nCurrentCompLen) {
                        if (m_nVariation != 160) {

                            if (mICorrectorOn) {
                                AddUpdateSelectionCallCount(1);
                            }
                        }
                    }


                    ic.setComposingText(mComposing.toString(), 1);

                    if (mICorrectorOn) {
                        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());
                    }
                }
                //버퍼가 다 비었을 때
                else {
                    // With both buffers empty, composition ends, the input mode goes back to 0,
                    // the absolute start moves back one (never below 0), and a raw DEL removes the
                    // character before the cursor.
                    ic.finishComposingText();
                    ClearAll();

                    if (GetDataManager().m_cDataCharCombEngine.getInputMode() != 0) {
                        GetDataManager().m_cDataCharCombEngine.setInputMode(0);
                    }

                    if (GetSelectionManager().GetCursor().m_nAbsComposingStart > 0) {
                        GetSelectionManager().GetCursor().m_nAbsComposingStart -= 1;
                    }
                    keyDownUp(KeyEvent.KEYCODE_DEL);
                }
            }
            // 교정 입력자판
            else {

                //편집 입력
                if (GetCharCombEngine().getOutText().contains(true)) {
                    mCharCombEngine.setCompletion();

                    int nFirstSelRctPos = GetCharCombEngine().getEndComp().getFirstSelectedRectPos();
                    int nLastSelRctPos = GetCharCombEngine().getEndComp().getLastSelectedRectPos();
                    // The selected range is inclusive, so the exclusive end is last + 1. Example:
                    // first 2 and last 4 call delete(2, 5), which removes three units and leaves
                    // the cursor at 2.
                    mCharCombEngine.getEndComp().delete(nFirstSelRctPos, nLastSelRctPos + 1);

                    GetSelectionManager().GetCursor().SetCurCursorPos(nFirstSelRctPos);

                    SetSkbdmComposing(mCharCombEngine.getOutText());
                    ic.setComposingText(GetComposingText().toString(), 1);
                    ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + nFirstSelRctPos,
                            GetSelectionManager().GetCursor().m_nAbsComposingStart + nFirstSelRctPos);
                }
                //일반 입력
                else {

                    //출력글자 조합버퍼가 있을 때
                    if (GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                        mCharCombEngine.CharCombEngineDelete();	//글자 지우기 처리
                        mComposing = mCharCombEngine.getOutText();
                        ic.setComposingText(mComposing.toString(), 1);

                        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());

                    }
                    //조합 버퍼가 있을 때
                    else if (mCharCombEngine.getBuffering().length() > 0) {
                        mCharCombEngine.CharCombEngineDelete();	//글자 지우기 처리
                        mComposing = mCharCombEngine.getOutText();
                        ic.setComposingText(mComposing.toString(), 1);

                        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());
                    }
                    //버퍼가 다 비었을 때
                    else {
                        ic.finishComposingText();


                        ClearAll();

                        if (GetDataManager().m_cDataCharCombEngine.getInputMode() != 0) {
                            GetDataManager().m_cDataCharCombEngine.setInputMode(0);
                        }

                        if (GetSelectionManager().GetCursor().m_nAbsComposingStart > 0) {
                            GetSelectionManager().GetCursor().m_nAbsComposingStart -= 1;
                        }
                        keyDownUp(KeyEvent.KEYCODE_DEL);
                    }
                }
            }
        }
        //커서 이동
        else {
            // Without composing text, the backspace goes to the editor as a raw DEL after the
            // absolute start moves back one.
            if (GetDataManager().m_cDataCharCombEngine.getInputMode() != 0) {
                GetDataManager().m_cDataCharCombEngine.setInputMode(0);
            }

            if (GetSelectionManager().GetCursor().m_nAbsComposingStart > 0) {
                GetSelectionManager().GetCursor().m_nAbsComposingStart -= 1;

                if (m_nVariation != 160) {
                    if (mICorrectorOn) {
                        AddUpdateSelectionCallCount(1);
                    }
                }
            }
            keyDownUp(KeyEvent.KEYCODE_DEL);
        }

        //어절 교정 자판 대응
        if (m_NeoCandidateView != null) {
            if (m_NeoCandidateView.GetCurrentICorMode() == 1) {
                if (mComposing.length() > 0) {
                    GetNeoDict().SearchWord(mComposing.toString(), m_bAutoCaps);
                } else if (m_NeoCandidateView.GetCurrentICorMode() == 1 && mComposing.length() == 0) {
                    // Once backspace empties the composing text in mode 1, the word search is
                    // cleared and the view returns to mode 2.
                    GetNeoDict().ClearWord();
                    m_NeoCandidateView.SetCurrentICorMode(2);
                }
            }
        }

        //추천단어 바 처리
        updateCandidates();

        updateShiftKeyState(getCurrentInputEditorInfo());
        ic.endBatchEdit();
    }

    public void AddUpdateSelectionCallCount(int nCount) {
        long tCurrUpdateSelectionTime = System.currentTimeMillis();
        // Calls more than 500 ms apart start a new count. Example: calls at 0 ms and 300 ms give
        // 2; a call at 900 ms resets to 0 and then gives 1.
        if (tCurrUpdateSelectionTime - m_tLastUpdateSelectionTime > 500) {
            m_nUpdateSelectionCallCounting = 0;
        }

        m_nUpdateSelectionCallCounting += nCount;
        // A negative nCount can lower the count, but it never drops below zero.
        if (m_nUpdateSelectionCallCounting < 0) {
            m_nUpdateSelectionCallCounting = 0;
        }


        m_tLastUpdateSelectionTime = tCurrUpdateSelectionTime;
    }

    /**
     * Returns false only when correct-input mode is off and the input mode is 0; every other case
     * goes through the combination engine.
     */
    private boolean check_handleCharacter_iCor() {
        if (!GetDataManager().m_cDataCharCombEngine.isCorrectInputMode()
                && GetDataManager().m_cDataCharCombEngine.getInputMode() == 0) {
            return false;
        }

        if (mCharCombEngine.getEndComp().contains(true)) {
            int nFirstSelectRectPos = mCharCombEngine.getEndComp().getFirstSelectedRectPos();
            int nLastSelectRectPos = mCharCombEngine.getEndComp().getLastSelectedRectPos();
            // The selected range is removed before combination starts, so the typed character
            // replaces it.
            mCharCombEngine.getEndComp().delete(nFirstSelectRectPos, nLastSelectRectPos + 1);
        }

        return true;
    }

    private void check_handleCharacter_iCor_cursor(InputConnection ic, int primaryCode) {
        // Codes above 256, code -222 and the Hangul dot place the cursor one past the absolute
        // cursor position; all others place it at that position.
        if (primaryCode > 256 || primaryCode == -222 || isHanDot(primaryCode)) {

            ic.setSelection(GetSelectionManager().GetCursor().GetAbsCurCursorPos() + 1, GetSelectionManager().GetCursor().GetAbsCurCursorPos() + 1);
        } else {
            ic.setSelection(GetSelectionManager().GetCursor().GetAbsCurCursorPos(), GetSelectionManager().GetCursor().GetAbsCurCursorPos());
        }
    }

    /**
     * True only for code 183 in keyboard mode -1001 with Hangul keyboard mode 18, 19 or 20.
     */
    private boolean isHanDot(int _primaryCode) {
        if (GetCurrentKeyboardMode() == -1001 && (_primaryCode == 183 ||
                _primaryCode == 183 ||
                _primaryCode == 183)
                ) {
            if (m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == 18 ||
                    m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == 19 ||
                    m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == 20)
                return true;
            else
                return false;
        }
        return false;
    }


    private void handleCharacter(int primaryCode, int[] keyCodes) {

        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            Toast.makeText(getApplicationContext(), "심각한 오류 : handleCharacter() : InputConnection 찾을 수 없음", Toast.LENGTH_LONG).show();
            return;
        }

        char c = (char) primaryCode;	//디버깅 할 때 관찰용


        //어절 교정 자판 대응
        if (mICorrectorOn) {
            // The candidate mode is picked only at the start of a word, when the out text is
            // empty.
            if (mCharCombEngine.getOutText().length() == 0) {
                //어절 교정 자판 대응
                if (primaryCode < 256 && isAlphabet(primaryCode))
                    CandidateViewICorModeChanger(1);	//영그람의 경우
                else
                    CandidateViewICorModeChanger(2);	//그냥 일반적인 한글 글자들의 경우

            }
        }


        ic.beginBatchEdit();

        Control_OnUpdateSelection_Flag(ic);


        // Shift is applied before the engine sees the code.
        if (isInputViewShown()) {
            if (mInputView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }


        // 글씨 조합을 시작할 것인가 여부를 파악
        if (check_handleCharacter_iCor()) {
            mCharCombEngine.StartCharComb(primaryCode, keyCodes);

            // 주요 데이터 갱신
            mComposing = mCharCombEngine.getOutText();
            ic.setComposingText(mComposing.toString(), 1);

            // 커서 처리
            {
                check_handleCharacter_iCor_cursor(ic, primaryCode);
            }
        } else {

            //자동 완성
            if (mCompletionOn && primaryCode < 256 && primaryCode != -222) {

                // A negative absolute composing start flags the cursor for a selection adjustment.
                if (GetSelectionManager().GetCursor().m_nAbsComposingStart < 0) {
                    GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust = true;
                }


                // Pending composing text is committed before the raw character so the two reach
                // the editor in typing order.
                if (mComposing.length() > 0) {
                    getCurrentInputConnection().commitText(mComposing.toString(), 1);
                    ClearAll();
                }
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            }
            //버퍼리 비었지만 RAW 입력(숫자, 영어, 특수문자)을 할 경우
            else {

                int nOldCompLen = mComposing.length();

                // 일반 글씨 입력 선택 기능
                if (mCharCombEngine == null) {
                    // The engine is created here from the current Hangul keyboard mode when it is
                    // absent.
                    SetCharCombEngine(m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode());
                }

                mCharCombEngine.StartCharComb(primaryCode, keyCodes);

                mComposing = mCharCombEngine.getOutText();

                int nCurrentCompLen = mComposing.length();

                if (nOldCompLen != nCurrentCompLen) {
                    if (m_nVariation != 160) {
                        if (mICorrectorOn) {
                            AddUpdateSelectionCallCount(1);
                        }
                    }
                }

                ic.setComposingText(mComposing.toString(), 1);
            }

        }


        //어절 교정 정보 처리
        if (m_NeoCandidateView == null) {
            onCreateCandidatesView();
        }


        // 영그람 어절 교정 처리
        if (m_NeoCandidateView.GetCurrentICorMode() == 1) {
            if (mICorrectorOn && mCharCombEngine.getOutText().length() > 0) {
                if (GetNeoDict() != null) {
                    GetNeoDict().SearchWord(mCharCombEngine.getOutText().toString(), m_bAutoCaps);
                }
            }
        }

        updateShiftKeyState(getCurrentInputEditorInfo());

        //추천단어 교정 리스트 업데이트
        updateCandidates();
        GetNeoCandidateView().GetCorrectTouchDrawer().SetOriginText(mCharCombEngine.getOutText().toString());

        ic.endBatchEdit();
    }

    public void Control_OnUpdateSelection_Flag(InputConnection ic) {

        if (GetSelectionManager().m_bSetTextIC_Flag) {

            if (GetSelectionManager().m_bSetTextIC_KeyIn_Flag) {
                GetSelectionManager().m_bSetTextIC_Flag = false;
            } else {
                // The range recorded in the selection manager is selected first so the engine's
                // out text is written there as composing text; only then does the cursor move to
                // the start saved in m_nArruOnUpdateSelection[2].
                int nNewSelStart = m_nArruOnUpdateSelection[2];
                ic.setSelection(GetSelectionManager().GetCurSelStart(), GetSelectionManager().GetCurSelEnd());
                ic.setComposingText(mCharCombEngine.getOutText().toString(), 1);
                ic.setSelection(nNewSelStart, nNewSelStart);

                GetSelectionManager().m_bSetTextIC_Flag = false;
            }
        }

        // After a key-in set-text, all composition is cleared and the engine cursor goes to 0, so
        // the next keystroke starts a fresh composition at the restored selection.
        if (GetSelectionManager().m_bSetTextIC_KeyIn_Flag) {
            GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;
            ClearAll();

            ic.setSelection(m_cSelectionManager.GetCurSelStart(), m_cSelectionManager.GetCurSelEnd());
            GetSelectionManager().GetCursor().SetCurCursorPos(0);
        }

    }


    private void handleClose() {
        // Typed text is committed before the window hides.
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        mInputView.closing();
    }


    private String getWordSeparators() {
        return mWordSeparators;
    }

    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        // The code is cast to char, so only its low 16 bits are matched.
        return separators.contains(String.valueOf((char) code));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Input is finished and the view references are dropped before super runs, so none of the
        // old views stay in use under the new configuration.
        onFinishInputView(false);

        if (mInputView != null) {
            mInputView = null;
        }

        if (m_NeoCandidateView != null) {
            m_NeoCandidateView = null;
        }


        // The old orientation is saved before the stored one is updated.
        m_nOldOrentation = GetDataManager().m_cDataSoftKeyboard.m_nOrientation;
        if (GetDataManager().m_cDataSoftKeyboard.m_nOrientation != newConfig.orientation) {
            //방향 변경
            GetDataManager().m_cDataSoftKeyboard.m_nOrientation = newConfig.orientation;
        }

        super.onConfigurationChanged(newConfig);


    }


    @Override
    public void swipeRight() {
        // This only sets swipe mode 2; swipeRight_procedure does the switch.
        mInputView.GetNeoMouse().SetSwipeMode(2);

    }

    public void swipeRight_procedure() {

        // Skipped in keyboard modes -1006 and -1005.
        if (GetCurrentKeyboardMode() == -1006 || GetCurrentKeyboardMode() == -1005)
            return;

        // Canvases are saved before and after key -7 so the numeric pop animation can run between
        // them; mode 1 is in effect during the switch and mode 3 afterward.
        m_cCanvasManager.SaveCanvasBefore(mInputView);
        m_cCanvasManager.set_current_canvas_mode(1);

        onKey(-7, null);

        m_cCanvasManager.set_current_canvas_mode(0);

        m_cCanvasManager.SaveCanvasAfter(mInputView);
        m_cCanvasManager.set_current_canvas_mode(3);

        getCurrentInputView().showPreview(-1);
        mInputView.StartNumericPopAnimation();
    }

    @Override
    public void swipeLeft() {
    }

    public void swipeLeft_procedure() {

        // Skipped on the popup number pad, in mode -1005 and in landscape.
        if (mInputView.getKeyboard() == mPopupNumKeyPad)
            return;

        if (GetCurrentKeyboardMode() == -1005)
            return;

        if (GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // Canvases are saved around KeyboardChanger so the keyboard animation can run between
        // them; mode 2 is in effect afterward.
        m_cCanvasManager.SaveCanvasBefore(mInputView);
        m_cCanvasManager.set_current_canvas_mode(1);


        KeyboardChanger();

        m_cCanvasManager.set_current_canvas_mode(0);

        m_cCanvasManager.SaveCanvasAfter(mInputView);
        m_cCanvasManager.set_current_canvas_mode(2);

        getCurrentInputView().showPreview(-1);
        mInputView.StartKeyboardAnimation();

    }
}
