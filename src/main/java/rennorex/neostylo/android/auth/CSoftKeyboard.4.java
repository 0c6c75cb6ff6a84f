package rennorex.neostylo.android.auth;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.List;

import rennorex.neostylo.dict.neostylo;

public class CSoftKeyboard extends InputMethodService
        implements KeyboardViewM.OnKeyboardActionListener{

    private neostylo m_pNeoDict;
    private CNeoCandidateView m_NeoCandidateView; // 후보어 보여주기

    private CNeoDataManager m_cDataManager;
    private SoundManager mNeoSoundManager = null; // 진동, 무음, 소리 처리
    /** 환경설정 정보들 */
    private CSDData mSDData;

    private CShortIdiomManager m_cShortIdiomManager;
    private CUserTextManager m_cUserTextManager;

    private BroadcastReceiver mReceiver;
    private BroadcastReceiver BR;
    protected NeoStringBuilder mComposing = new NeoStringBuilder();
    private CNeoKeyboardView mInputView;
    protected CNeoChar mCharCombEngine;
    // 사용자 키보드
    private CNeoKeyboard mUserKeyboard;

    // HardKeyboard 상태 표시를 위해 키보드 상태를 저장한다.
    public int m_nHardKeyBoardHiddenState;

    // 자동완성 상태.
    protected boolean mCompletionOn;

    protected boolean mICorrectorOn;

    private boolean mCapsLock;

    private long mMetaState;

    // 한/영 스위치 상태
    private boolean mOnHanHardKey;

    private int m_nUpdateSelectionCallCounting;

    // 음성입력 결과
    // onStartInput 이 호출되면 이 값을 입력하고, 마지막 입력을 메시지로 표시한다.
    // 확인 버튼을 선택하면 음성인식을 다시 실행한다.
    private String mVoiceResultString;


    @Override
    public void onStartInput(EditorInfo EDinfo, boolean restarting) {
        // 화면 방향을 저장한다.
        GetDataManager().m_cDataSoftKeyboard.m_nOrientation = getResources().getConfiguration().orientation;
        // 하드키보드 상태가 바뀌면 캡스락을 해제한다.
        if (this.m_nHardKeyBoardHiddenState != getResources().getConfiguration().hardKeyboardHidden)
            mCapsLock = false;
        // This is stored only after the comparison above. Overwriting it first would hide the
        // change and keep caps lock on.
        m_nHardKeyBoardHiddenState = getResources().getConfiguration().hardKeyboardHidden;

        SetStatusIcon(m_nHardKeyBoardHiddenState);

        if (restarting) {

            // On a restart, composing text is dropped only when the editor reports empty text on
            // both sides of the cursor. A null from either call leaves it untouched.
            if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {

                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {

                    CharSequence ca = ic.getTextAfterCursor(1, 0);
                    CharSequence cb = ic.getTextBeforeCursor(1, 0);
                    // 커서 앞뒤에 글자가 없으면 조합 중인 글자를 지운다.
                    if (ca != null && cb != null
                            && ca.length() == 0 && cb.length() == 0
                            && mComposing.length() > 0) {
                        ClearAll();
                        updateCandidates();
                    }

                }

            }
        } else {
            super.onStartInput(EDinfo, restarting);


            if (m_NeoCandidateView != null) {

                updateCandidates();
                CandidateViewICorModeChanger(0);
                SetICorrectViewShown(false, true);
            }

            if (!restarting) {
                // Clear shift states.
                mMetaState = 0;
            }

            // With a hardware keyboard visible, the combining engine, selection counter, composing
            // text and cursor all start fresh for the new field.
            if (m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                mICorrectorOn = false;

                // mCharCombEngine 엔진 재 설정
                SetCharCombEngine(m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode());

                m_nUpdateSelectionCallCounting = 0;

                ClearAll();
                this.GetSelectionManager().GetCursor().InitAbsCursor();
            }

            SetCurrentKeyboardMode_By_EditType(EDinfo);

            if (restarting == false) { // 처음 시작할때는 음성 인식 문자열을 처리한다.
                // mVoiceResultString must be non-null here. It is cleared before the dialog so the
                // same result is never entered twice.
                if (mVoiceResultString.length() > 0) {
                    String sLast = mVoiceResultString;
                    this.ProcessUserText(mVoiceResultString);
                    mVoiceResultString = "";

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    AlertDialog dlg = builder.setTitle("neoStylo5")

                            .setMessage("마지막 입력 : " + sLast + "\n\n음성 검색을 계속 진행할까요?")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // "확인" starts voice recognition again. "취소" only closes the
                                    // dialog.
                                    handleVoiceRecognition();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
                    // 입력 뷰의 토큰으로 다이얼로그를 붙인다.
                    Window window = dlg.getWindow();
                    // An input method service has no activity window, so the dialog takes the
                    // input view's token and the attached-dialog type. mInputView must already
                    // exist.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.token = mInputView.getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

                    window.setAttributes(lp);

                    dlg.show();
                }
            }
        }
    }

    // SetCurrentKeyboardMode_By_EditType 의 하드키보드용 함수
    private void SetHardKeyboardStartInput(EditorInfo attribute) {
        ClearAll();
        this.GetSelectionManager().GetCursor().InitAbsCursor();
        mCompletionOn = false;
        mICorrectorOn = m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref();

        // 전송폼 START
        switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_TEXT:
                final int variation = attribute.inputType
                        & EditorInfo.TYPE_MASK_VARIATION;
                final int flag = attribute.inputType
                        & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE;

                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mCompletionOn = true;
                    mICorrectorOn = false;
                } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                    // Correction is turned off for URI, email and filter fields, where typed text
                    // should not be changed.
                    mICorrectorOn = false;
                }

                // A field that asks for auto-complete turns mCompletionOn off, whatever the
                // variation set above.
                if (flag != 0) {
                    mCompletionOn = false;
                }

                break;
            // Number, date/time and phone fields all share the same settings.
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME: // fall through
            case EditorInfo.TYPE_CLASS_PHONE:
                mCompletionOn = true;
                mICorrectorOn = false;
                break;
            default:
        }
        // 전송폼 END
    }

    private void SetStatusIcon(int _nHardKeyBoardHiddenState) {
        switch (_nHardKeyBoardHiddenState) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                if (mOnHanHardKey)
                    showStatusIcon(R.drawable.status_icon_hangul);
                else
                    showStatusIcon(R.drawable.status_icon_eng);
                break;
            default:
                // Resource id 0 removes the status icon while no hardware keyboard is visible.
                showStatusIcon(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mNeoSoundManager != null) {
            mNeoSoundManager.Release();
        }
        // Pending composing text is committed before the buffer is cleared, so it reaches the
        // editor instead of being lost.
        commitTyped(getCurrentInputConnection());
        mComposing.setLength(0);
        updateCandidates();
        unregisterReceiver(mReceiver);
        if (BR != null) {
            unregisterReceiver(BR);
        }
        if (mCharCombEngine != null) {
            mCharCombEngine.ClearAllCharCombBuffer();
        }
        SetICorrectViewShown(false, false);
        // The dictionary is closed last, after the steps above that may still update candidates.
        m_pNeoDict.CloseDB();
        super.onDestroy();
    }

    private void loadShortIdiomfromPref() {

        SharedPreferences pref = getSharedPreferences("NeoShortIdiomData", 0);

        // 해당 리스트를 메모리에서 초기화 한다.
        this.m_cShortIdiomManager.ClearAll();

        int nTotalCount = pref.getInt("totalsize", 0);

        // 초기화 모드 : 최초 SharedPreferences 정보가 없을때,
        if (nTotalCount == 0) {
            // 저장된 정보가 없는 경우에는 기본적으로 여기서 설정을 해준다.

            this.m_cShortIdiomManager.MakeDefaultShortIdiom();

        }
        else {
            // Entries are read from keys "0" up to totalsize-1. Keys left over from an earlier,
            // longer save are never read.
            for (int i = 0; i < nTotalCount; i++) {
                String sTemp = pref.getString(String.valueOf(i), "0," + "없음" + "," + "없음"); //0부터 읽어 시작하기
                // The limit of 2 splits only at the first comma, so the text may hold commas.
                // "1234,안녕, 반가워" gives code 1234 and the text "안녕, 반가워". The fallback "0,없음,없음"
                // gives code 0 and "없음,없음".
                String[] sTemp2 = sTemp.split(",", 2);
                if (sTemp2.length == 2) {
                    // A code part that is not a decimal number throws NumberFormatException here.
                    int nCode = Integer.parseInt(sTemp2[0], 10);
                    this.m_cShortIdiomManager.InsertShortIdiom(nCode, sTemp2[1]); // 1234, "안녕하세요"
                }
            }
        }
    }

    // 사용자 키보드 데이터를 CNeoDataManager 에서 불러 들여 mUserKeyboard 의 키에 설정한다.
    public void UpdateUserKeyboard_mem_to_keydata() {

        // Returns quietly when either the data manager or the user keyboard is missing. Nothing is
        // changed in that case.
        if ( GetDataManager() == null )
            return;

        if ( mUserKeyboard == null )
            return;

        CNeoDataManager dm = GetDataManager();

        List<Keyboard.Key> uk = mUserKeyboard.getKeys();

        int nCount = dm.m_alUserKeyboardData.size();
        if ( nCount == 0 )
            return;
        // 데이터나 키보드 크기가 24개 버튼과 맞지 않으면 복구하지 않는다.
        if ( nCount != 24 || uk.size() < 24 )
            return;
        CNeoDataManager.CUserKeyboardData ukd;

        // In the landscape layout with a mode other than 17, slot i goes to key i+1, i+2 or i+3
        // for slots 0-7, 8-15 and 16-23, so keys 0, 9 and 18 never take user data. For example,
        // slot 8 maps to key 10 and slot 23 to key 26, so that layout needs at least 27 keys.
        for ( int i = 0; i < 24; i++ ) {
            ukd = dm.GetUserKeyboardDataByIndex( i );
            // An entry with an empty label is skipped, and that key keeps the code and label from
            // the layout.
            if ( ukd.mLabel.length() > 0 ) {

                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    uk.get(i).codes[0] = ukd.mCode;
                    uk.get(i).label  =  ukd.mLabel;
                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 ) {
                        // 자모 상태
                        uk.get(i).codes[0] = ukd.mCode;
                        uk.get(i).label  =  ukd.mLabel;
                    }
                    else {
                        // 콤비네이션 상태
                        if ( i < 8 ) {
                            uk.get(i+1).codes[0] = ukd.mCode;
                            uk.get(i+1).label  =  ukd.mLabel;
                        }
                        else if ( i < 16 ) {
                            uk.get(i+2).codes[0] = ukd.mCode;
                            uk.get(i+2).label  =  ukd.mLabel;
                        }
                        else if ( i < 24 ) {
                            uk.get(i+3).codes[0] = ukd.mCode;
                            uk.get(i+3).label  =  ukd.mLabel;
                        }
                    }
                }

            }
        }
    }

    // mUserKeyboard 의 키 데이터를 CNeoDataManager 에 저장한다.
    public void UpdateUserKeyboard_keydata_to_mem() {

        if ( GetDataManager() == null )
            return;

        if ( mUserKeyboard == null )
            return;

        CNeoDataManager dm = GetDataManager();

        List<Keyboard.Key> uk = mUserKeyboard.getKeys();

        if ( dm != null && uk != null ) {
            // 24개 버튼
            for ( int i = 0; i < 24; i++ ) {

                int nTemp = 0;
                String strTemp = "";
                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    nTemp = uk.get(i).codes[0];
                    strTemp = (String)uk.get(i).label;
                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {

                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 ) {
                        // 자모 상태
                        nTemp = uk.get(i).codes[0];
                        strTemp = (String)uk.get(i).label;
                    }
                    else {
                        // 콤비네이션 상태
                        if ( i < 8 ) {
                            // Same slot-to-key offsets as when restoring (slot 8 reads key 10), so
                            // saving and loading stay symmetric.
                            nTemp = uk.get(i+1).codes[0];
                            strTemp = (String)uk.get(i+1).label;
                        }
                        else if ( i < 16 ) {
                            nTemp = uk.get(i+2).codes[0];
                            strTemp = (String)uk.get(i+2).label;
                        }
                        else if ( i < 24 ) {
                            nTemp = uk.get(i+3).codes[0];
                            strTemp = (String)uk.get(i+3).label;
                        }
                    }
                }
                // Every one of the 24 slots is written. An orientation that is neither portrait
                // nor landscape stores code 0 and an empty label.
                dm.UpdateUserKeyboardDataByIndex( i , nTemp, strTemp );
            }
        }
    }

    private void loadUserKeyfromPref() {

        SharedPreferences pref = getSharedPreferences("User_KeyboardKey_UserText", 0);

        this.m_cUserTextManager.ClearUserText();
        // 사용자 텍스트 기본 항목 포함 총 개수
        int nTotalUserText = pref.getInt("totalsize", 0);
        // 초기화 모드 : 최초 SharedPreferences 정보가 없을때,
        if ( nTotalUserText == 0 ) {
            // 저장된 정보가 없는 경우에는 기본적으로 여기서 설정을 해준다.
            m_cUserTextManager.MakeDefaultUserText();
            // Returning here also skips the user keyboard restore below, so without saved user
            // text the keys stay at their layout defaults.
            return;
        }
        else {
            // User texts are stored under negative keys counting down from -500. With a total of 3
            // the keys are -500, -501 and -502.
            for ( int i = -500; i > -500-nTotalUserText; i-- ) {
                String sValue = pref.getString(String.valueOf(i), "사용자텍스트를 편집하세요.");
                m_cUserTextManager.InserUserText( i, sValue  );
            }

        }

        if ( true ) {

            int nUserKeyboard_Size = pref.getInt("SharedPreferences_UserKeyKeyboard_Size", -1);
            // A size of -1 means no user keyboard was ever saved. Any size other than 24 is
            // rejected, and nothing is applied.
            if ( nUserKeyboard_Size == -1 ) {

                return;


            }
            else if ( nUserKeyboard_Size != 24 ) {
                // 데이터 오류.
                return;
            }

            // Codes and labels are kept in separate preference files, both keyed "0" to "23" by
            // slot.
            pref = getSharedPreferences("User_KeyboardKey_Codes_Int", 0);

            for ( int i = 0; i < 24; i++ ) {

                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    mUserKeyboard.getKeys().get(i).codes[0] = pref.getInt(String.valueOf(i), 0);
                    // Restored keys keep no icon or preview icon from the layout.
                    mUserKeyboard.getKeys().get(i).icon = null;
                    mUserKeyboard.getKeys().get(i).iconPreview = null;

                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 ) {
                        // 자모 상태
                        mUserKeyboard.getKeys().get(i).codes[0] = pref.getInt(String.valueOf(i), 0);
                        mUserKeyboard.getKeys().get(i).icon = null;
                        mUserKeyboard.getKeys().get(i).iconPreview = null;
                    }
                    else {
                        // 콤비네이션 상태
                        if ( i < 8 ) {
                            mUserKeyboard.getKeys().get(i+1).codes[0] = pref.getInt(String.valueOf(i), 0);
                            mUserKeyboard.getKeys().get(i+1).icon = null;
                            mUserKeyboard.getKeys().get(i+1).iconPreview = null;
                        }
                        else if ( i < 16 ) {
                            mUserKeyboard.getKeys().get(i+2).codes[0] = pref.getInt(String.valueOf(i), 0);
                            mUserKeyboard.getKeys().get(i+2).icon = null;
                            mUserKeyboard.getKeys().get(i+2).iconPreview = null;
                        }
                        else if ( i < 24 ) {
                            mUserKeyboard.getKeys().get(i+3).codes[0] = pref.getInt(String.valueOf(i), 0);
                            mUserKeyboard.getKeys().get(i+3).icon = null;
                            mUserKeyboard.getKeys().get(i+3).iconPreview = null;
                        }
                    }
                }


            }

            pref = getSharedPreferences("User_KeyboardKey_Label_CharSequence", 0);

            for ( int i = 0; i < 24; i++ ) {
                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    CharSequence temp = pref.getString(String.valueOf(i), "");
                    if ( ( temp != "" ) ) {
                        mUserKeyboard.getKeys().get(i).label = temp;
                    }
                    else {
                        mUserKeyboard.getKeys().get(i).label = null;
                    }

                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 ) {
                        // 자모 상태
                        CharSequence temp = pref.getString(String.valueOf(i), "");
                        if ( ( temp != "" ) ) {
                            mUserKeyboard.getKeys().get(i).label = temp;
                        }
                        else {
                            mUserKeyboard.getKeys().get(i).label = null;
                        }
                    }
                    else {
                        // 콤비네이션 상태
                        if ( i < 8 ) {
                            CharSequence temp = pref.getString(String.valueOf(i), "");
                            if ( ( temp != "" ) ) {
                                mUserKeyboard.getKeys().get(i+1).label = temp;
                            }
                            else {
                                mUserKeyboard.getKeys().get(i+1).label = null;
                            }
                        }
                        else if ( i < 16 ) {
                            CharSequence temp = pref.getString(String.valueOf(i), "");
                            if ( ( temp != "" ) ) {
                                mUserKeyboard.getKeys().get(i+2).label = temp;
                            }
                            else {
                                mUserKeyboard.getKeys().get(i+2).label = null;
                            }
                        }
                        else if ( i < 24 ) {
                            CharSequence temp = pref.getString(String.valueOf(i), "");
                            if ( ( temp != "" ) ) {
                                mUserKeyboard.getKeys().get(i+3).label = temp;
                            }
                            else {
                                mUserKeyboard.getKeys().get(i+3).label = null;
                            }
                        }
                    }
                }

            }

            // Permission_State
            pref = getSharedPreferences("Permission_State", 0);
            // -1 is used when no permission state has been stored.
            GetDataManager().m_cDataSoftKeyboard.m_nPermissionState = pref.getInt("Permission_State", -1);
        }



    }

    public void SaveShortIdiomToPref() {
        SharedPreferences prefUserKbdKeyInfo = getSharedPreferences("NeoShortIdiomData", 0);
        SharedPreferences.Editor editor;

        editor = prefUserKbdKeyInfo.edit();

        ArrayList<CShortIdiomManager.CShortIdiom> si = m_cShortIdiomManager.GetShortIdiomList();

        // totalsize must equal the number of strings written below, or loading reads too few or
        // too many keys.
        editor.putInt("totalsize", m_cShortIdiomManager.GetTotalShortIdiomCount());

        int nCurrentCount = 0;
        // Each idiom with several strings is flattened into one entry per string, all sharing its
        // m_nPrimCode.
        for ( int i = 0; i < si.size(); i++ ) {
            for ( int j = 0; j < si.get(i).m_alString.size(); j++ ) {
                // "코드,문자열" 형태로 저장한다.
                editor.putString(String.valueOf(nCurrentCount) , String.valueOf(si.get(i).m_nPrimCode)+","+si.get(i).m_alString.get(j) );
                nCurrentCount++;
            }
        }
        editor.commit();
    }

    // 프리퍼런스 저장을 한꺼번에 호출한다.
    public void SaveAllData(boolean bSavePreference) {
        mSDData.SaveDataAll(this, bSavePreference);
    }


}
