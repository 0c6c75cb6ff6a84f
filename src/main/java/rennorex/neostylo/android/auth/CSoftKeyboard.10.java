package rennorex.neostylo.android.auth;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.skt.arm.aidl.IArmService;

public class CSoftKeyboard extends InputMethodService implements
        KeyboardViewM.OnKeyboardActionListener {

    private ArmServiceConnection armCon;
    private AudioManager mAudioManager;
    protected CNeoChar mCharCombEngine;
    private CNeoKeyboard mEngKeyboard;
    private CNeoKeyboard mHangulKeyboard;
    protected boolean mICorrectorOn;
    private CNeoKeyboard mNumKeyboard;
    private CNeoKeyboard mPopupNumKeyPad;
    private boolean mSilentMode;
    private CNeoKeyboard mUserKeyboard;
    private Vibrator mVibrator;
    private int m_nVariation;
    private String resMsg;
    private IArmService service;
    protected NeoStringBuilder mComposing = new NeoStringBuilder();
    private boolean mMarketAuth = false;
    private boolean mMarketAuthInit = false;
    private SoundManager mNeoSoundManager = null;
    private int m_nCurKeyboardMode = -1;
    private CNeoCandidateView m_NeoCandidateView;
    private CNeoDataManager m_cDataManager;
    private CNeoKeyboardView mInputView;
    private CNeoKeyboard[] mSymbolsKeyboard;
    private String AID;
    private String usID;

    @Override
    public void swipeUp() {
        mInputView.GetNeoMouse().SetSwipeMode(3);
        if (3 != mInputView.getKeyboardViewTouchMode() && GetDataManager().m_cDataSoftKeyboard.GetOrientation() != 2) {
            if (GetCurrentKeyboardMode() != -1006 && GetCurrentKeyboardMode() != -1005) {
                KeyboardSizeChanger(1);
            }
        }
    }

    public void swipeUp_procedure() {
    }

    @Override
    public void swipeDown() {
        mInputView.GetNeoMouse().SetSwipeMode(4);
        if (3 != mInputView.getKeyboardViewTouchMode() && GetDataManager().m_cDataSoftKeyboard.GetOrientation() != 2) {
            if (GetCurrentKeyboardMode() != -1006 && GetCurrentKeyboardMode() != -1005) {
                KeyboardSizeChanger(-1);
            }
        }
    }

    public void swpieDown_procedure() {
    }


    private void KeyboardSizeChanger(int _nFlag) {
        SetCurrentKeyboard(m_nCurKeyboardMode);
        m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio = m_cDataManager.m_cDataSoftKeyboard.ComputeKeyboardRatio(
                m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio, _nFlag);
        mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mNumKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mPopupNumKeyPad.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mUserKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        for (int i = 0; i < mSymbolsKeyboard.length; i++) {
            mSymbolsKeyboard[i].setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        }
        SetCurrentKeyboard(m_nCurKeyboardMode);
    }

    @Override
    public void onPress(int primaryCode) {
        Play_VibSound(primaryCode);
    }

    public void Play_VibSound(int primaryCode) {
        vibrate();
        if (GetDataManager().GetKeyboardSettingData().mSoundOn)
            playKeyClick(primaryCode);
    }

    @Override
    public void onRelease(int primaryCode) {
    }


    private void playKeyClick(int primaryCode) {
        switch (primaryCode) {
            default:
                PlaySound(1);
                break;
            case -5:
            case 10:
                PlaySound(2);
                break;

            case 32:
                PlaySound(3);
                break;
        }
    }

    private void updateRingerMode() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            mSilentMode = (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
        }
    }

    private void vibrate() {
        if (m_cDataManager.m_cData_Kbd_Setting.mVibrateSetting == 1)
            return;

        if (mVibrator == null)
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        {
            switch (m_cDataManager.m_cData_Kbd_Setting.mVibrateSetting) {
                case 2: {
                    mVibrator.vibrate(20);
                }
                break;
                case 3: {
                    mVibrator.vibrate(30);
                }
                break;
                case 4: {
                    mVibrator.vibrate(40);
                }
                break;

                default: {
                    mVibrator.vibrate(20);
                }
                break;
            }
        }
    }

    // Maps a QWERTY key code to the Hangul compatibility jamo of the 2-set layout.
    private int conversionEngToHan(int keyCode, boolean isShift) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_Q:
                return isShift ? 0x3143 : 0x3142;
            case KeyEvent.KEYCODE_W:
                return isShift ? 0x3149 : 0x3148;
            case KeyEvent.KEYCODE_E:
                return isShift ? 0x3138 : 0x3137;
            case KeyEvent.KEYCODE_R:
                return isShift ? 0x3132 : 0x3131;
            case KeyEvent.KEYCODE_T:
                return isShift ? 0x3146 : 0x3145;
            case KeyEvent.KEYCODE_Y:
                return 0x315B;
            case KeyEvent.KEYCODE_U:
                return 0x3155;
            case KeyEvent.KEYCODE_I:
                return 0x3151;
            case KeyEvent.KEYCODE_O:
                return isShift ? 0x3152 : 0x3150;
            case KeyEvent.KEYCODE_P:
                return isShift ? 0x3156 : 0x3154;

            case KeyEvent.KEYCODE_A:
                return 0x3141;
            case KeyEvent.KEYCODE_S:
                return 0x3134;
            case KeyEvent.KEYCODE_D:
                return 0x3147;
            case KeyEvent.KEYCODE_F:
                return 0x3139;
            case KeyEvent.KEYCODE_G:
                return 0x314E;
            case KeyEvent.KEYCODE_H:
                return 0x3157;
            case KeyEvent.KEYCODE_J:
                return 0x3153;
            case KeyEvent.KEYCODE_K:
                return 0x314F;
            case KeyEvent.KEYCODE_L:
                return 0x3163;

            case KeyEvent.KEYCODE_Z:
                return 0x314B;
            case KeyEvent.KEYCODE_X:
                return 0x314C;
            case KeyEvent.KEYCODE_C:
                return isShift ? 0x314A : 0x314A;
            case KeyEvent.KEYCODE_V:
                return isShift ? 0x314D : 0x314D;
            case KeyEvent.KEYCODE_B:
                return 0x3160;
            case KeyEvent.KEYCODE_N:
                return 0x315C;
            case KeyEvent.KEYCODE_M:
                return 0x3161;

            default:
                break;

        }
        return keyCode;

    }

    public void CandidateViewICorModeChanger(int _Mode) {

        if (m_NeoCandidateView == null) {
            onCreateCandidatesView();
        }
        m_NeoCandidateView.SetCurrentICorMode(_Mode);
    }

    public String GetDragResultString() {
        return mInputView.GetDragResultString();
    }

    public CNeoChar GetCharCombEngine() {
        return mCharCombEngine;

    }

    @Override
    public void onDragKey(String sIndividualKey, String sMerged, boolean bBackspaceMode) {

        if (true == bBackspaceMode) {
            if (m_NeoCandidateView != null)
                m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);

            if (getCurrentInputView().GetDragInput().IsRealDragInput()) {
                mCharCombEngine.PrepareDragBackspace();
                handleBackspace();
                updateCandidates();
            }


            return;
        }

        boolean bForceICorShow = false;

        if (sMerged.length() == 0)
            return;

        if (getCurrentInputView().GetDragInput().IsRealDragInput()) {
            if (m_NeoCandidateView != null)
                m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(true);
        } else {
            if (m_NeoCandidateView != null)
                m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);
        }

        if (GetDataManager().m_cData_Kbd_Setting.isICorrectOnPref() && !mICorrectorOn && getCurrentInputView().GetDragInput().IsRealDragInput()) {
            bForceICorShow = true;
        }


        InputConnection ic = getCurrentInputConnection();
        ic.beginBatchEdit();

        Control_OnUpdateSelection_Flag(ic);

        if (check_handleCharacter_iCor()) {
            mCharCombEngine.StartDragChar(sIndividualKey, sMerged, getCurrentInputView().GetDragInput().GetBeforeStartDragPointsSize(), getCurrentInputView().GetDragInput().IsRealDragInput());
            mComposing = mCharCombEngine.getOutText();
            ic.setComposingText(mComposing.toString(), 1);
            check_handleCharacter_iCor_cursor(ic, sMerged.charAt(sMerged.length() - 1));
        } else {

            int nOldCompLen = mComposing.length();
            mCharCombEngine.StartDragChar(sIndividualKey, sMerged, getCurrentInputView().GetDragInput().GetBeforeStartDragPointsSize(), getCurrentInputView().GetDragInput().IsRealDragInput());
            mComposing = mCharCombEngine.getOutText();

            int nCurrentCompLen = mComposing.length();
            if (nOldCompLen != nCurrentCompLen && m_nVariation != 160) {
                if (mICorrectorOn)
                    AddUpdateSelectionCallCount(1);
            }

            ic.setComposingText(mComposing.toString(), 1);
        }
        ic.endBatchEdit();
        if (bForceICorShow && mComposing.length() > 0) {
            SetICorrectViewShown(true, false);
            if (mComposing.length() > 0)
                m_NeoCandidateView.SetText(mComposing.toString());
            else
                m_NeoCandidateView.SetText("");
        } else
            updateCandidates();

        GetNeoCandidateView().GetCorrectTouchDrawer().SetOriginText(mCharCombEngine.getOutText().toString());

        if (getCurrentInputView().GetSpaceCompleteMode()) {
            mCharCombEngine.SetSpaceCompletion(false, false);
        }
    }

    public void ReplaceCurrentCharForDrag(char cReplace) {

        InputConnection ic = getCurrentInputConnection();
        ic.beginBatchEdit();

        int nOldCompLen = mComposing.length();

        mCharCombEngine.ReplaceCurrentCharForDrag(cReplace);
        mComposing = mCharCombEngine.getOutText();

        int nCurrentCompLen = mComposing.length();
        if (nOldCompLen != nCurrentCompLen && m_nVariation != 160) {
            if (mICorrectorOn)
                AddUpdateSelectionCallCount(1);
        }

        ic.setComposingText(mComposing.toString(), 1);

        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());

        ic.endBatchEdit();
        updateCandidates();
    }

    public void ProcessUserText(String sText) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (GetComposingText().length() > 0) {
            ic.finishComposingText();
        }
        int nIncCount = GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos();
        ic.commitText(sText, 1);

        int nLen = sText.length();
        nIncCount += nLen;
        if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0)
            GetSelectionManager().GetCursor().m_nAbsComposingStart = nIncCount;

        ClearAll();

        GetSelectionManager().m_bSetTextIC_Flag = false;

        ic.endBatchEdit();
        updateCandidates();
    }


    public void SetNeoStyloResult(boolean bAccess) {
        mMarketAuthInit = true;
        mMarketAuth = bAccess;
    }

    // Receives the license check result from the store's license service.
    class ArmServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {

            if (service == null)
                service = IArmService.Stub.asInterface(boundService);

            try {
                mMarketAuthInit = true;
                int res = service.executeArm(AID);

                switch (res) {

                    case -268435452:
                        resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다. \n\n잠시후 다시 시도해 주십시요.(04)";
                        break;
                    case -268435448:
                        resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다. \n\n잠시후 다시 시도해 주십시요.(08)";
                        break;
                    case -268435447:
                        resMsg = "상품 구매내역 확인에 실패하였습니다.\n\n자세한 사항은 고객센터로 문의 바랍니다.(09)";
                        break;
                    case -268435446:
                        resMsg = "Tstore 미가입된 단말입니다.\n\n가입 후 이용을 해주시기 바랍니다.(0A)";
                        break;
                    case -268435444:
                        resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n\n잠시후에 다시 시도해 주십시요.(0C)";
                        break;
                    case -268435443:
                        resMsg = "어플리케이션의 라이선스 정보 확인이 불가능합니다.\n\n자세한 사항은 고객센터로 문의 바랍니다.(0D)";
                        break;
                    case -268435442:
                        resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다. \n\n잠시후 다시 시도해 주십시요.(0E)";
                        break;
                    case -268435439:
                        resMsg = "핸드폰 번호를 확인할 수 없습니다.\n\nUSIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.(11)";
                        break;
                    case -268435438:
                        resMsg = "어플리케이션의 정보 확인이 불가능합니다.\n\n자세한 사항은 고객센터로 문의 바랍니다.(12)";
                        break;
                    case -268435437:
                        resMsg = "핸드폰에서 데이터통신(3G,WIFI)이 되고 있지 않습니다.\n\n핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.(13)";
                        break;
                    case -268435436:
                        resMsg = "Tstore 전용 프로그램이 설치 되어 있지 않습니다.\n\nTstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.(14)";
                        break;
                    case 1:
                        mMarketAuth = true;
                        usID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                releaseService();
                resMsg = "서비스 실행 실패";
                return;
            }
            releaseService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }

    private void releaseService() {
        if (armCon != null) {
            unbindService(armCon);
            armCon = null;
            service = null;
        }
    }

    private boolean runService() {
        boolean conRes = false;
        try {
            if (armCon == null) {
                armCon = new ArmServiceConnection();
                conRes = bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
                if (conRes) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseService();
        return false;
    }


    public void PlaySound(int nSoundType) {
        if (mAudioManager == null && mInputView != null) {
            updateRingerMode();
        }

        switch (GetDataManager().m_cData_Kbd_Setting.mSoundStyle) {
            case 2: {
                if (m_cDataManager.m_cData_Kbd_Setting.mSoundOn && !mSilentMode) {
                    if (mNeoSoundManager == null) {
                        load_neostylo_sound_data();
                    }
                    mNeoSoundManager.playSound(nSoundType);
                }
            }
            break;
            default: {
                if (m_cDataManager.m_cData_Kbd_Setting.mSoundOn && !mSilentMode) {
                    int sound = AudioManager.FX_KEYPRESS_STANDARD;
                    switch (nSoundType) {
                        case 2:
                            sound = AudioManager.FX_KEYPRESS_DELETE;
                            break;
                        case 3:
                            sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                            break;
                        case 4:
                            sound = AudioManager.FX_KEYPRESS_RETURN;
                            break;
                        case 1:
                        default:
                            sound = AudioManager.FX_KEYPRESS_STANDARD;
                            break;
                    }
                    mAudioManager.playSoundEffect(sound, -1);
                }
            }
            break;

        }
    }

}
