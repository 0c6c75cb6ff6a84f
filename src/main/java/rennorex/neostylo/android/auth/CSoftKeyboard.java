/*
 * Implements a Korean and English soft keyboard as an Android input method service. It builds
 * Hangul, English, number, popup, user and symbol keyboards from skin slots and routes soft keys,
 * drags and translated hardware keys through onKey to the active character combination engine,
 * whose output text is written to the editor as composing text. A selection manager holds the
 * absolute editor offset where composing starts plus a cursor relative to it, and every commit,
 * delete, arrow key and separator has to move that offset so onUpdateSelection can tell the
 * service's own cursor moves from the user's. Settings come from preferences and from broadcasts
 * handled by OnMessage, are applied through ReLoadChangedKeyboard, and are persisted through
 * SaveAllData and the SharedPreferences helpers. Skins and keyboards are loaded only once both the
 * keyboard view and the candidate view exist, and every dialog shown from the service borrows the
 * keyboard view's window token.
 */
package rennorex.neostylo.android.auth;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.skt.arm.aidl.IArmService;
import java.util.ArrayList;
import java.util.List;
import rennorex.neostylo.dict.neostylo;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.text.InputType;
import java.util.Date;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import rennorex.neostylo.android.auth.CNeoDataManager.CDataCharCombEngine;
import rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting;
import rennorex.neostylo.android.auth.CNeoDataManager.CDataSoftKeyboard;
import rennorex.neostylo.android.auth.CNeoDataManager.CSkinInfo;

/**
 * Input method service that owns the keyboards, the character combination engine for the chosen
 * Hangul layout, and the managers that hold settings and text state. Preference changes are
 * applied to the running keyboard through ReLoadChangedKeyboard.
 *
 * It also owns the keyboard view and the candidate view and receives their key
 * actions. The skin is applied to both views, and to the shared data manager, through SetSkin and
 * initialize_view_xmls.
 *
 * It picks a keyboard layout for each edit field it is given and persists
 * the user-key layout to SharedPreferences.
 *
 * It builds composing text through the combination engine and tracks the
 * absolute composing start in the editor through the selection manager, which must move with every
 * commit.
 *
 * Keys go through the character combination engine, and the engine cursor in the selection
 * manager is kept in line with the editor.
 */
public class CSoftKeyboard extends InputMethodService
		implements KeyboardViewM.OnKeyboardActionListener {
	/** 현재 에디트 모드의 입력 타입 값**/
	protected int m_nImeOptions = EditorInfo.IME_NULL;
	
	/**
	 * Meta-key state that MetaKeyKeyListener builds from hardware key downs and ups;
	 * translateKeyDown reads it to pick the shifted or alt character, and a fresh (non-restart)
	 * onStartInput clears it to 0.
	 */
	@SuppressWarnings("unused")
	private long mMetaState;
	/**
	 * Loaded once in onCreate from a string resource. isWordSeparator treats any single character
	 * of this string as a separator, which sends that key to handleSeparator instead of the
	 * combination engine.
	 */
	private String mWordSeparators;
	
 	// Keyboards for engines
 	/** Keyboard mHangulKeyboard 관련 **/
 	/***************************************************
     * KeyBoard
     **************************************************/
 	// 한글
 	private CNeoKeyboard mHangulKeyboard;
 	// keyboard
 	// 영문
 	private CNeoKeyboard mEngKeyboard;
 	// 사용자 키보드
 	private CNeoKeyboard mUserKeyboard;
 	
 	/**
     * Read in onCreateCandidatesView, where the value 1 skips view initialization.
     */
 	// HardKeyboard 상태 표시를 위해 키보드 상태를 저장한다.
 	public int m_nHardKeyBoardHiddenState;
 	/** 키 미리보기 모드 값**/
 	protected int m_nKeyPreViewMode;
 	
 	private static final boolean PROCESS_HARD_KEYS = true;
 	
 	protected static final int DELETE_START_DELAY = 400;
 	protected static final int MSG_DELETE = 3;
 	/**
 	 * Handler message code that, like MSG_SEND_ONUPDATESELECTION, replays onUpdateSelection with
 	 * the six values currently stored in m_nArruOnUpdateSelection.
 	 */
 	private static final int GET_OUT_TEXT = 11;
 	
 	public static final boolean Debug_Order_Override = false;
 	public static final boolean Debug_fnBackSpace = false;
 	public static final boolean Debug_fnHanComb = false;
 	public static final boolean Debug_fnOnUpdateSelection = false;
 	public static final boolean Debug_iCorAutoHanModify = false;
 	public static final boolean Debug_implements = false;
 	
 	/**
 	 * Looked up from the system service on the first vibrate call and reused for every later key
 	 * press.
 	 */
 	private Vibrator mVibrator;
 	
 	/**
 	 * Filled in by updateRingerMode, which runs on each ringer-mode broadcast and from PlaySound
 	 * while this is still null and the keyboard view exists; it stays null until one of those
 	 * happens.
 	 */
 	private AudioManager mAudioManager;
 	/**
 	 * True whenever the ringer is in any mode other than normal. PlaySound then plays nothing, for
 	 * both the sample-based style and the framework key-press effects.
 	 */
 	private boolean mSilentMode;
 	/**
 	 * May return null until updateRingerMode has run at least once.
 	 */
 	public AudioManager GetAudioManager() {
 		return mAudioManager;
 	}
 	
 	/**
 	 * Orientation as it was before the last configuration change. The Hangul and English layout
 	 * loaders rebuild their keyboards whenever it differs from the stored current orientation,
 	 * even when the layout code is unchanged.
 	 */
 	private int m_nOldOrentation;
 	// previous skin mode, used to detect a skin change
 	/** 키보드 스킨 관련 **/
 	private int m_nOldSkinMode;

	/**
	 * The flag becomes true only when the package manager finds at least one activity that handles
	 * the speech recognition action; handleVoiceRecognition calls this again only while the flag
	 * is still false.
	 */
	private void checkVoiceSearchInstalled() {
		PackageManager pm = getPackageManager();
		final Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

		if (activities.size() != 0) {
			// Method for at-least-one result
			mVoiceModuleInstalled = true;
		} else {
			mVoiceModuleInstalled = false;
		}
	}

	/**
	 * Field initializers have already run when this body starts, so everything assigned here is
	 * either a default or a new manager. The receiver created last only refreshes the ringer mode;
	 * onCreate is what registers it.
	 */
	public CSoftKeyboard() {
		// FX_VOLUME is final and has no initializer, so it must be assigned exactly once, here in
		// the only constructor.
		FX_VOLUME = -1.0F;
		m_pNeoDict = null;
		mOnHanHardKey = false;
		m_nSymKbdPageIndex = 0;
		m_NeoCandidateView = null;
		// The managers are created at construction, so they exist before onCreate and before any
		// view. Nothing in this class reassigns them afterwards, so their getters never return
		// null once the object exists.
		m_cKeyManager = new CKeyManager();
		m_cUserTextManager = new CUserTextManager();
		m_cShortIdiomManager = new CShortIdiomManager();
		m_cDataManager = new CNeoDataManager();
		m_cCanvasManager = new CNeoCanvasManager();
		m_cSelectionManager = new CNeoSelectionManager();
		mSDData = new CSDData();
		mInputView = null;
		mVoiceModuleInstalled = false;
		// Starts empty so the check in onStartInput does nothing until a recognition result
		// arrives through the activity-result message.
		mVoiceResultString = "";
		// Registered for ringer-mode changes in onCreate and removed in onDestroy; each broadcast
		// just refreshes mSilentMode through updateRingerMode.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateRingerMode();
			}
		};
	}
	public static final boolean SKT_TSTORE = false;
	//Trial version optional
	public static final boolean static_bTrialVersion = false;

	private int mLastDisplayWidth;

	// 자동완성 상태.
	/** 완성모드 온오프 값**/
	protected boolean mCompletionOn;
	
	// iCorrector
	/**
     * Selects the branch in SetICorrectViewShown that honours the temporary-off flag.
     */
	// 자동교정 온오프 값
	protected boolean mICorrectorOn;
	/**
	 * True only while the current editor's package is listed by isICorDisableEditor; recomputed on
	 * every SetEditType call.
	 */
	private boolean mICorrectorDisablePackage = false;

	/**
	 * Set true by a successful result from the license service connection or by SetNeoStyloResult,
	 * and cleared by handler message 5 when the two license policy values disagree.
	 */
	private boolean mMarketAuth = false;
	/**
	 * Raised as soon as any license result arrives, whether it is a success or not.
	 */
	private boolean mMarketAuthInit  = false;
	private long mMarketAuthTime = 0;
	private AlertDialog mMarketDialog = null;
	/**
	 * Created and started in onCreate; doMarketCheck skips the check while it is still null.
	 */
	private CNeoLicense mNeoLicense = null;

	////// SOUND ////////////////////////
	public static final int SOUND_STANDARD =1;
	/**
	 * Sound ids handed to PlaySound. In sound style 2 they name the samples registered in
	 * load_neostylo_sound_data; in every other style PlaySound maps them to framework key-press
	 * effects.
	 */
	public static final int SOUND_BACKSPACE_ENTER = 2;
	public static final int SOUND_SPACE = 3;
	public static final int SOUND_EVENT = 4;

	// 진동, 무음, 소리 처리
	private SoundManager mNeoSoundManager = null;
	

	private int m_nOldEditClassType = -1;
	private int m_nCurEditClassType = -1;

	/**
     * The value -1 means no keyboard has been chosen yet. Valid modes are -1001 to -1006, as
     * mapped in SetCurrentKeyboard.
     */
	// 이전 키보드 모드값
	private int m_nOldKeyboardMode = -1;
	/** 현재 키보드 모드값 **/
	private int m_nCurKeyboardMode = -1;

	public int GetCurrentKeyboardMode() {
		return m_nCurKeyboardMode;
	}	

	/**
	 * Created and registered in onCreate only while null, for the soft-keyboard action that
	 * preference screens and the voice recognizer broadcast; OnMessage handles every intent it
	 * receives.
	 */
	private BroadcastReceiver mMessageReceiver;
	
	public boolean isCapsLock() {
		return mCapsLock;
	}

	/**
	 * Goes straight to the framework's hideWindow; this class's own override also only forwards to
	 * the framework, so both paths behave the same.
	 */
	private void hideNeoStylo() {
		super.hideWindow();
	}
	
	/**
     * Reassigned from the engine's output at each separator rather than only appended to.
     */
	protected NeoStringBuilder mComposing = new NeoStringBuilder(); // 현재 조합중인 글자가 저장되는 버퍼

	// 한글 글자 조합기에 떨어지는 부분
	// charcombengine
	protected CNeoChar mCharCombEngine;

	/**
	 * One field per engine type. SetCharCombEngine builds a fresh instance and points
	 * mCharCombEngine at it, while SwitchKeyboardModeByPrefValue points mCharCombEngine at the
	 * existing m_CCE_Neo for Hangul modes 15, 16 and 17.
	 */
	private CCharCombEngineChunjiin m_CCE_ChunJiIn;
	private CCharCombEngineMotorola m_CCE_Motorola;
	private CCharCombEngineNaRaGul m_CCE_NaRaGul;
	private CCharCombEngineNeo m_CCE_Neo;

	/**
	 * Holds the most recent options or permission dialog built here; each new one overwrites the
	 * reference.
	 */
	private AlertDialog mOptionsDialog;

	/**
	 * Shared by three features: the English shift cycle in handleShift, the swap between the two
	 * 2-set Hangul layouts, and shifted Hangul on a hardware keyboard. onStartInput clears it
	 * whenever the hardware keyboard state has changed.
	 */
	private boolean mCapsLock;

	/**
	 * Assigned -1 in the constructor. PlaySound passes its own -1f literal instead of reading this
	 * field.
	 */
	private final float FX_VOLUME ;

	/**
	 * Cached result of checkVoiceSearchInstalled; once true it is never checked again.
	 */
	private boolean mVoiceModuleInstalled;

	// 음성입력 결과
	// onStartInput 이 호출되면 이 값을 입력하고, 마지막 입력을 메시지로 표시한다.
	// 확인 버튼을 선택하면 음성인식을 다시 실행한다.
	private String mVoiceResultString;

	public static final boolean DEBUG_EDITORINFO = false;

	/**
	 * Dictionary created and loaded from a raw resource in onCreate and closed in onDestroy.
	 * Corrector mode 1 searches it for English words, and the space key in that mode asks it for
	 * an exact match or the first predicted word.
	 */
	private neostylo m_pNeoDict;

	// 한/영 스위치 상태
	private boolean mOnHanHardKey;
	// The last hardware key that gave a character was a dead accent key.
	private boolean mLastKeyDead;
	/**
	 * Index 0 to 4 into mSymbolsKeyboard. Only setSymKbdPage changes it, wrapping at both ends,
	 * and SetCurrentKeyboard reads it whenever the symbol mode is chosen.
	 */
	private int m_nSymKbdPageIndex;

	/**
	 * Ringer-mode receiver built in the constructor; it is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	// 후보어 보여주기
	/** 후보뷰 관련 변수**/
	private CNeoCandidateView m_NeoCandidateView;
	
	/***************************************************
     * 통합엔진
     **************************************************/
	private CKeyManager m_cKeyManager;

	/** 유저 문구 관리자 의 포인터 **/
	private CUserTextManager m_cUserTextManager;
	
	/**
	 * Holds the short idioms (stock phrases per key); loadShortIdiomfromPref fills it and
	 * SaveShortIdiomToPref flattens it back to preferences.
	 */
	private CShortIdiomManager m_cShortIdiomManager;
	
	// 파라메터 변수
	/** CNeoDataManager 객체 포인터**/
	private CNeoDataManager	m_cDataManager;
	/**
	 * Holds canvas snapshots taken before and after a swipe switch and the current drawing mode,
	 * so the keyboard view can animate from the old keyboard to the new one.
	 */
	private CNeoCanvasManager m_cCanvasManager;

	/**
	 * Tracks the absolute editor offset where composing starts, the cursor relative to it, the
	 * last reported selection and the set-text flags that Control_OnUpdateSelection_Flag settles
	 * before each edit.
	 */
	private CNeoSelectionManager m_cSelectionManager;
	
	/** 환경설정 정보들 */
	private CSDData mSDData;
	
	/** 현재 키보드 뷰 객체 포인터 **/
	private CNeoKeyboardView mInputView;
	/**
	 * The keyboard most recently chosen by SetCurrentKeyboard; it is null when that call received
	 * a mode that matched no case.
	 */
	private CNeoKeyboard mCurKeyboard;

	//한글 Qwerty키보드, Src 한글 쌍자음 키보드 붙임
	private CNeoKeyboard mHangulKeyboardQwerty[] = new CNeoKeyboard[2];		
	// 숫자
	private CNeoKeyboard mNumKeyboard;
	/**
	 * The popup number pad reached by the number keypad key or a right swipe; popup close returns
	 * from it to the mode recorded before it opened.
	 */
	private CNeoKeyboard mPopupNumKeyPad;
	/**
     * Keyboard showing when a language switch began, compared by identity.
     */
	private CNeoKeyboard mOldKeyboard;
	// 기호
	private CNeoKeyboard mSymbolsKeyboard[] = new CNeoKeyboard[5]; // Symbol

	/** 핸들러 **/
	// 일정 시간 후 발생하는 메시지를 처리한다.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Codes 1 and 2 come from CheckLimitPeriod and show the permission dialog only while
			// the keyboard view is visible, code 4 shows the store dialog, and code 5 compares the
			// license policy values. Every dialog case needs mInputView to exist.
			switch (msg.what) {
				case  1:
					if(mInputView.isShown()) 
						ShowPermissionDlg(R.drawable.neostylo_icon, R.string.message_notice_update, R.string.message_one_out);
					break;
				case  2:
					if(mInputView.isShown()) 
						ShowPermissionDlg(R.drawable.neostylo_icon, R.string.message_notice_update, R.string.message_two_out );
					break;
				case  4:
					ShowGoMarket();
					break;					
				case  5:
				{
					// License check: the two policy values must agree with the device id key
					long p1 = mNeoLicense.policy1();
					long p2 = mNeoLicense.policy2();
					int n1 = (int) p1;
					// The cast binds tighter than ^, so only the low 32 bits of policy2 are mixed
					// with the value from puton, which rereads the device id on every check.
					int n2 = (int) p2 ^ puton();
					if (n1 != n2) {
						mMarketAuth = false;
					}
					break;
				}
				// Replays onUpdateSelection with the six values last stored in
				// m_nArruOnUpdateSelection, so the replay sees the same old, new and candidate
				// positions as the call that stored them.
				case CDataSoftKeyboard.MSG_SEND_ONUPDATESELECTION :
					onUpdateSelection(
					m_nArruOnUpdateSelection[ 0 ],
					m_nArruOnUpdateSelection[ 1 ],
					m_nArruOnUpdateSelection[ 2 ],
					m_nArruOnUpdateSelection[ 3 ],
					m_nArruOnUpdateSelection[ 4 ],
					m_nArruOnUpdateSelection[ 5 ] );
					
					break;		
				case GET_OUT_TEXT :
					onUpdateSelection(
					m_nArruOnUpdateSelection[ 0 ],
					m_nArruOnUpdateSelection[ 1 ],
					m_nArruOnUpdateSelection[ 2 ],
					m_nArruOnUpdateSelection[ 3 ],
					m_nArruOnUpdateSelection[ 4 ],
					m_nArruOnUpdateSelection[ 5 ] );
					break;
			}
		}
	};
	
	/**
	 * Count of expected onUpdateSelection calls, reset after 500 ms without a new call. It is also
	 * reset to 0 when an input view finishes and on every start that is not a corrector-mode
	 * restart.
	 */
	private int m_nUpdateSelectionCallCounting = 0;
	/**
     * Index 2 holds the selection start that Control_OnUpdateSelection_Flag restores.
     */
	public int[] m_nArruOnUpdateSelection = new int[6];
	/**
	 * Set when onUpdateSelection itself calls setSelection on an alphabetic word. While it is
	 * true, the next update skips the set-text key-in branch, so the update caused by that
	 * setSelection is not mistaken for a key-in.
	 */
	private boolean m_bSetSelection_In_onUpdateSelection = false;
	
	/**
	 * Time in milliseconds of the last AddUpdateSelectionCallCount call; a call more than 500 ms
	 * after this one starts the count from zero again.
	 */
	private long m_tLastUpdateSelectionTime;

	/**
	 * Only written for text-class fields, so a number or phone field keeps the variation of the
	 * last text field.
	 */
	private int m_nVariation;

	// iPhone과 같은 Automatic Capital기능을 위한 Flag
	private boolean m_bAutoCaps;

	// Packs four characters of the android_id into an int, with fixed fallbacks for short ids
	private int puton() {
		// The device id is read fresh on every call, so the result follows the current id rather
		// than a cached one.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Characters are taken at positions 1, 4, 7 and 13 of the id; any position at or past the
		// end uses the fixed fallback instead.
		int[] no = {1, 4, 7, 13};
		int nLen = id.length();

		int n1 = (no[0] >= nLen) ? 174 : id.charAt(no[0]);
		int n2 = (no[1] >= nLen) ? 58 : id.charAt(no[1]);
		int n3 = (no[2] >= nLen) ? 222 : id.charAt(no[2]);
		int n4 = (no[3] >= nLen) ? 142 : id.charAt(no[3]);

		// The first character lands in the top byte and the last in the low byte, and the four
		// parts are added together.
		int merged = (n1 << 24) + (n2 << 16) + (n3 << 8) + n4;
		return merged;
	}

	/**
	 * Only symbol page 3 (index 2) carries user-text keys. Every key on it whose primary code lies
	 * in the user-text range gets its stored text put into Key.text; MakeExtraKeyboard builds new
	 * key objects, so this must run again after every rebuild.
	 */
	private void set_symbol_keyboard_user_text() {
		List<Keyboard.Key> lKey = mSymbolsKeyboard[2].getKeys();

		for (int i = 0; i < lKey.size(); i++) {
			if (m_cUserTextManager.IsUserTextRangeCode(lKey.get(i).codes[0])) {

				lKey.get(i).text = m_cUserTextManager
						.GetUserTextByCode(lKey.get(i).codes[0]);
			}
		}
	}

	/**
	 * Single call point used after user text is saved and after the extra keyboards are rebuilt.
	 */
	private void make_match_user_text() {
		set_symbol_keyboard_user_text();
	}

	/**
	 * handleSeparator compares this with the web edit text variation to decide whether to hide the
	 * correction view before a separator.
	 */
	public int GetEditVariation() {
		return m_nVariation;
	}



	/**
	 * Modal dialog that the back key cannot cancel. In permission state 2 either button also
	 * commits typed text and hides the keyboard, and the buy button opens the store listing for a
	 * fixed package name.
	 */
	private  void ShowPermissionDlg(int _nIdIcon, int _nIdTitle, int _nIdMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon( _nIdIcon);
		builder.setTitle( _nIdTitle);
		builder.setMessage( _nIdMessage);
		
		builder.setPositiveButton("Buy App", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(GetDataManager().m_cDataSoftKeyboard.m_nPermissionState == 2)
					handleClose();
				
				buyApps("rennorex.neostylo.android.auth");
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(GetDataManager().m_cDataSoftKeyboard.m_nPermissionState == 2)
					handleClose();
			}
		});
		
		mOptionsDialog = builder.create();
		Window window = mOptionsDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A service has no activity window, so the dialog takes the keyboard view's window token
		// and the attached-dialog type; mInputView must therefore exist, which the handler checks
		// through isShown before calling.
		lp.token = mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mOptionsDialog.show();
	}
	
	//Market Dialog
	private void CreateGoMarketDialog() {
		// Builds the not-licensed dialog and keeps it in mMarketDialog without showing it.
		String sMsg = this.getApplicationContext().getResources().getString(R.string.notlicensed_message);
		
		mMarketDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.notlicensed_title)
		.setMessage(sMsg)
		.setPositiveButton("Buy app", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				buyApps(CSoftKeyboard.this.getPackageName());
			}
		})
		.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

			// Exit opens the system input method picker so the user can switch to another
			// keyboard.
			public void onClick(DialogInterface dialog, int whichButton) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
			}
		})
		.create();

		Window window = mMarketDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
	}
	/**
	 * Same content as CreateGoMarketDialog, but built fresh on each call, marked so it does not
	 * take input-method focus from the editor, and shown at once.
	 */
	private void ShowGoMarket() {
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.notlicensed_title)
		.setMessage(R.string.notlicensed_message)
		.setPositiveButton("Buy app", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				buyApps(CSoftKeyboard.this.getPackageName());
			}
		})
		.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
			}
		})
		.create();
		
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.show();
	}

	// Dispatches an incoming intent by its "Type" extra
	private void OnMessage(Context context, Intent intent) {
		// Message.TYPE and its values come from the Message class; an intent without the extra
		// gets Message.INVALID and falls to the default case, which does nothing.
		switch (intent.getIntExtra(Message.TYPE, Message.INVALID)) {
			case Message.MSGVOICE_RESULT_STRING_LOCAL:
			{
				ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches.size() > 0) {
					// Each recognized alternative becomes one item of a picker dialog, in the
					// order the recognizer returned them.
					final CharSequence[] csResult = new CharSequence[matches.size()];
					for (int i = 0; i < matches.size(); i++) {
						csResult[i] = matches.get(i);
					}

					AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("neoStylo5")
					.setCancelable(true)
					.setItems(csResult, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Picking an item enters it with a trailing space and starts
							// recognition again right away, so dictation continues until the user
							// presses Cancel; Retry restarts recognition without entering
							// anything.
							String sTemp = csResult[which].toString();
							if (sTemp.length() > 0)
								sTemp = sTemp + " ";
							ProcessUserText(sTemp);
							handleVoiceRecognition();
						}
					})
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							handleVoiceRecognition();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();

					Window window = dlg.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.token = mInputView.getWindowToken();
					lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
					window.setAttributes(lp);
					window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dlg.show();
				}
				break;
			}
			case Message.MSGVOICE_RESULT_STRING_ACTIVITY:
				// This text is not entered now; the next fresh onStartInput enters it and asks
				// whether to continue voice search.
				mVoiceResultString = intent.getStringExtra("voice.result");
				if (mVoiceResultString.length() > 0)
					mVoiceResultString = mVoiceResultString + " ";
				break;
			case Message.USER_TEXT_EDITOR_SAVE:
			{
				// Saving user text needs the keyboard view, because the key being edited is the
				// one last long-pressed on it.
				if (getCurrentInputView() == null) {
					Toast.makeText(getApplicationContext(),
							"[\uc720\uc800\ud14d\uc2a4\ud2b8]\ud3b8\uc9d1\uc740 [neoStylo5 \ud0a4\ubcf4\ub4dc]\uac00 \ub5a0 \uc788\ub294 \uc0c1\ud0dc\uc5d0\uc11c\ub9cc \uac00\ub2a5\ud569\ub2c8\ub2e4.",
							Toast.LENGTH_LONG).show();
					break;
				}
				Toast.makeText(getApplicationContext(), "\uc720\uc800\ud14d\uc2a4\ud2b8 \uc138\uc774\ube0c", Toast.LENGTH_SHORT).show();
				if (getCurrentInputView().getLongpressedUserAddKey() == null) {
					Toast.makeText(getApplicationContext(), "getLongpressedUserAddKey() == null", Toast.LENGTH_LONG).show();
					break;
				}
				// The text is stored only when the long-pressed key's code lies in the user-text
				// range, and only then is the symbol page refreshed; the save below runs either
				// way.
				int nTempCodes = getCurrentInputView().getLongpressedUserAddKey().codes[0];
				String strSaveText = intent.getStringExtra("SAVE_TEXT");
				if (m_cUserTextManager.IsUserTextRangeCode(nTempCodes)) {
					m_cUserTextManager.InserUserText(nTempCodes, strSaveText);
					make_match_user_text();
				}
				// The true flag asks CSDData to write preferences as well, unlike the false used
				// after a preference change, where preferences already hold the new value.
				SaveAllData(true);
				break;
			}
			case Message.USER_TEXT_EDITOR_SHORTCUT:
				if (getCurrentInputView() != null) {
					getCurrentInputView().StartUserKbdEdit();
					getCurrentInputView().setEditState(true);
				}
				break;
			case Message.SHORT_IDIOM_TEXT_EDITOR_SAVE:
			{
				Toast.makeText(getApplicationContext(), "\uc0c1\uc6a9\uad6c \uc800\uc7a5\uc644\ub8cc", Toast.LENGTH_SHORT).show();
				// All idioms stored for the key are cleared, then up to three new ones are added
				// from the extras SAVE_TEXT0, SAVE_TEXT1 and SAVE_TEXT2, skipping any that are
				// empty.
				int nKeyCode = intent.getIntExtra("key.codes[0]", 0);
				GetShortIdiomManager().ClearByPrimCode(nKeyCode);
				for (int i = 0; i < 3; i++) {
					String strTemp = intent.getStringExtra("SAVE_TEXT" + i);
					if (strTemp.length() > 0) {
						GetShortIdiomManager().InsertShortIdiom(nKeyCode, strTemp);
					}
				}
				SaveAllData(true);
				break;
			}
			case Message.CHANGE_PREFERENCE:
			{
				// The extra names the single preference key that changed; ReLoadChangedKeyboard
				// applies only that one key.
				String PreferenceChange = intent.getStringExtra("PreferenceChange");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				ReLoadChangedKeyboard(sp, PreferenceChange);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * License service interface obtained when runService's binding connects; releaseService drops
	 * it again.
	 */
	private IArmService	service;
	private ArmServiceConnection armCon;
	private String AID = "YOUR_TSTORE_APP_ID";
	/**
	 * Message text chosen from the license result code, or a failure text when the query throws.
	 */
	private String resMsg;
	/**
	 * Device id stored after a successful license result.
	 */
	private String usID = "";
    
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
		
		// compareTo(...) == 0 is plain string equality here, so keys are matched exactly and
		// case-sensitively, and the first matching branch is the only one that runs.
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
				// Load_Style_from_xml goes through SetSkin, which refills both views' skin images
				// and the skin slot table that every keyboard builder reads.
				Load_Style_from_xml();
				if (m_nOldSkinMode != nSkinMode) 
				{
					// loadHanKdbSettingPref rebuilds the Hangul keyboard even when its layout code
					// is unchanged, because m_nOldSkinMode now differs from the stored skin mode;
					// loadEngKbdSettingData rebuilds English by the same rule.
					loadHanKdbSettingPref(_sp);
					loadEngKbdSettingData();
					MakeExtraKeyboard();
					// The rebuilt keyboard is applied to the view only while the view is visible.
					if (getCurrentInputView().isShown())
					{
						SetCurrentKeyboard(m_nCurKeyboardMode);
					}
					// The rebuilt symbol page needs its user text again, and the rebuilt user
					// keyboard needs its saved codes and labels.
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
			// Default 15 when the preference is unset. The engine below is chosen from the current
			// Hangul mode, and loadHanKdbSettingPref then rebuilds the keyboard and may switch
			// that mode.
			m_cDataManager.m_cData_Kbd_Setting.mHangulPortraitKey = Integer.parseInt(_sp.getString("select_han_por_mode", "15"));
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
			// Default 17 when the preference is unset; the rest of this branch follows the
			// portrait branch above, with the extra landscape rebuild.
			m_cDataManager.m_cData_Kbd_Setting.mHangulLandscapeKey = Integer.parseInt(_sp.getString("select_han_land_mode", "17"));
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
			// Only the English layout code changes; loadEngKdbSettingPref rereads it and rebuilds
			// the English keyboard when it differs from the active English mode.
			m_cDataManager.m_cData_Kbd_Setting.mEnglishKey = Integer.parseInt(_sp.getString("select_engkey_mode", "1"));
			if(bReloadView)
			{
				loadEngKdbSettingPref(_sp);
				makeAndRemoveArrowKey();
			}
		} 
		else if (_preferenceChange.compareTo("sound_on") == 0) 
		{
			// Read on every key press by Play_VibSound and again by PlaySound, so the change takes
			// effect at the next key.
			m_cDataManager.m_cData_Kbd_Setting.mSoundOn = _sp.getBoolean("sound_on", true);
		}
		else if (_preferenceChange.compareTo("select_sound_style") == 0) 
		{
			// Default 1 when unset. Style 2 plays the loaded samples, any other style uses
			// framework key-press effects.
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
    		// Parsed from the preference string and read by vibrate on every key press; see
    		// vibrate for what each value does.
    		m_cDataManager.m_cData_Kbd_Setting.mVibrateSetting = Integer.parseInt(_sp.getString("vibrate_setting", "2"));
    	} 
		else if (_preferenceChange.compareTo("arrow_key_on") == 0) 
		{
			// Stored first so that isArrowAble, called from makeAndRemoveArrowKey, already sees
			// the new value.
			m_cDataManager.m_cData_Kbd_Setting.SetArrowKeyModeOn(_sp.getBoolean("arrow_key_on", false));
			if(bReloadView)
			{
				makeAndRemoveArrowKey();
			}
		}
		else if (_preferenceChange.compareTo("select_preview_mode") == 0) 
		{
			// Default 3 when the preference is unset; the value is stored before the view and
			// correction settings below read it.
			int nPrefsPreview = Integer.parseInt(_sp.getString("select_preview_mode", "3"));
			m_cDataManager.m_cData_Kbd_Setting.SetKeyPreViewMode(nPrefsPreview);			
			if(bReloadView)
			{
				// Only the view's preview background changes now; m_nKeyPreViewMode is refreshed
				// from the setting at the next SetEditType.
				getCurrentInputView().SetPreviewBGImage(nPrefsPreview);
			}
			// Preview mode 2 always turns correction off. Otherwise correction modes 1 and 2 turn
			// it on, mode 3 turns it off, and any other value leaves it unchanged. The
			// select_icorrector_mode branch keeps the same rule.
			if(nPrefsPreview == CDataNeoKeyboardSetting.MODE_KEY_PREVIEW_CENTER)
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
			m_cDataManager.m_cData_Kbd_Setting.SetDragModeOn(_sp.getBoolean("hangul_drag_on", true));				
			
		}
		else if (_preferenceChange.compareTo("hangul_drag_popup_on") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.SetDragPopupOn(_sp.getBoolean("hangul_drag_popup_on", false));				
		}
		else if (_preferenceChange.compareTo("select_runnable_draw_delayed_interval") == 0) 
		{     
			// Default 600 when the preference is unset.
			m_cDataManager.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time = Integer.parseInt(_sp.getString("select_runnable_draw_delayed_interval", "600"));
		}
		else if (_preferenceChange.compareTo("select_asp_text_draw_mode") == 0) 
		{     
			m_cDataManager.m_cData_Kbd_Setting.mAspTextDrawMode = Integer.parseInt(_sp.getString("select_asp_text_draw_mode", "2"));
		}
		else if (_preferenceChange.compareTo("space_hangul_completion") == 0) 
		{
			// Read by onKey, which turns space-completion mode on for Hangul modes 15 and 16, and
			// by handleSeparator, which consumes the mode on space.
			m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion = _sp.getBoolean("space_hangul_completion", false);
		}
    	else if (_preferenceChange.compareTo("auto_cap") == 0) 
		{
    		// updateShiftKeyState consults this before asking the editor for its caps mode at the
    		// cursor.
    		m_cDataManager.m_cData_Kbd_Setting.mAutoCap = _sp.getBoolean("auto_cap", false);
		}
		else if (_preferenceChange.compareTo("select_icorrector_mode") == 0) 
		{
			// The mode is stored before the preview check, so it is kept even when preview mode 2
			// forces correction off.
			int prefsIcormode = Integer.parseInt(_sp.getString("select_icorrector_mode", "1"));
			m_cDataManager.m_cData_Kbd_Setting.SetmICorrectMode(prefsIcormode);				
			if(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode() == CDataNeoKeyboardSetting.MODE_KEY_PREVIEW_CENTER)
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
			m_cDataManager.m_cData_Kbd_Setting.SetAutoEngWordChange(_sp.getBoolean("icorrector_auto_eng_modify", true));				
			
		}
		else if (_preferenceChange.compareTo("icorrector_auto_hangul_modify") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.SetIcorHanAutoModify(_sp.getBoolean("icorrector_auto_hangul_modify", false));
		}
		else if (_preferenceChange.compareTo("default_language") == 0) 
		{
			// SetCurrentKeyboardMode_By_EditType treats 1 as Hangul and every other value as
			// English for fields that follow the default language.
			m_cDataManager.m_cData_Kbd_Setting.mDefaultLanguage = Integer.parseInt(_sp.getString("default_language", "1"));				
		}
		else if (_preferenceChange.compareTo("ext_enter_type") == 0) 
		{
			m_cDataManager.m_cData_Kbd_Setting.mExtEnterType = Integer.parseInt(_sp.getString("ext_enter_type", "1"));				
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
    	// Orientation comes from the stored value set in onStartInput and onConfigurationChanged,
    	// not from the live configuration.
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
    				if(GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN)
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
    		// Landscape adds nothing. isArrowAble returns true in landscape only for Hangul mode
    		// 17, so in that case makeAndRemoveArrowKey reaches this branch and leaves every
    		// keyboard as it is.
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
    	// The same width and stored orientation are passed to RemoveArrowKeys as were passed to
    	// AddArrowKeys.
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
					if(GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN)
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
    
    /**
     * Null only before onCreate creates and loads the dictionary.
     */
    public neostylo GetNeoDict()
    {
    	return m_pNeoDict;
    }
    
    public CNeoDataManager GetDataManager()
    {
    	return m_cDataManager;
    }
    
    /**
     * Null until onCreateCandidatesView runs and again after each configuration change, which
     * drops the reference.
     */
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
	
    /**
     * Null until onCreateInputView inflates the view and again after each configuration change,
     * which drops the reference.
     */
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
    
    /**
     * Each part is null-checked, so this can be called before the engine or the candidate view
     * exists.
     */
    public void ClearAll()
    {
    	// The three composing stores are cleared together. The selection manager's cursor is not
    	// touched, so callers that need a fresh anchor call InitAbsCursor or set the composing
    	// start themselves.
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
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN:
    			CurKeyboard = mHangulKeyboard;
    		break;
    		
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG:
    			CurKeyboard = mEngKeyboard;
    		break;
    		 
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM:
    			CurKeyboard = mNumKeyboard;
    		break;
    		
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM:
    			// The symbol page comes from m_nSymKbdPageIndex, so this shows whichever page was
    			// chosen last.
    			CurKeyboard = mSymbolsKeyboard[m_nSymKbdPageIndex];
    		break;
    		
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER:
    			CurKeyboard = mUserKeyboard;
    		break;
    		
    		case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM:
    			CurKeyboard = mPopupNumKeyPad;
    		break;
    		
    		default:
    		break;
    	}
    	m_nCurKeyboardMode = _nCurKeyboardMode;
    	mCurKeyboard = CurKeyboard;
    	
    	// Only the view is updated; no keyboard object is rebuilt here, so key changes made
    	// elsewhere must already be on the keyboard objects.
    	if (mInputView != null && mCurKeyboard!= null) 
    	{
    		mInputView.setKeyboard(mCurKeyboard);
    	}
    }
    
    @Override public void onCreate()
    {
        super.onCreate();
        
        // The dictionary is created and loaded before anything else can search it; onDestroy
        // closes it.
        m_pNeoDict = new neostylo();
        m_pNeoDict.LoadDB(getApplicationContext(), R.raw.neocor, getPackageName());
        m_pNeoDict.SetEngType(0);
        // Gives the key manager a reference back to this service.
        m_cKeyManager.SetService(this);
	    mWordSeparators = getResources().getString(R.string.word_separators);
	    // The views start as null. ReLoadChangedKeyboard relies on this to skip view updates until
	    // they are created.
	    mInputView = null;
        m_NeoCandidateView = null;
        
    	// The ringer receiver is registered on every onCreate; mSilentMode stays false until the
    	// first broadcast or until PlaySound refreshes it.
    	IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
        // mMessageReceiver is created and registered only while it is null, so it is registered at
        // most once per instance. Its intents go to OnMessage.
        if(mMessageReceiver == null)
    	{
            mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OnMessage(context, intent);
            }
        };
    	IntentFilter IF = new IntentFilter();
    	IF.addAction(Message.SOFTKBD_ACTION);
    	registerReceiver(mMessageReceiver, IF);
    	}
        // Saved settings are loaded before the sound-style check below, which reads the data
        // manager.
        mSDData.LoadFromPreference(this);
        mNeoLicense = new CNeoLicense(this);
        // The license helper is created and started with the content resolver and package name;
        // handler message 5 later reads its policy values.
        mNeoLicense.Create(this, getContentResolver(), getPackageName());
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
		mNeoSoundManager.addSound(SOUND_BACKSPACE_ENTER, R.raw.media_default_btn_del_n_enter);
		// Each sample's resource is registered under one of the SOUND_ ids, so PlaySound can pass
		// its argument straight to playSound.
		mNeoSoundManager.addSound(SOUND_SPACE, R.raw.media_default_btn_spacebar);
		mNeoSoundManager.addSound(SOUND_STANDARD, R.raw.media_default_btn_standard);
		mNeoSoundManager.addSound(SOUND_EVENT, R.raw.media_media_event);
    }
    
    /**
     * Left empty; keyboards are built in initialize_view_xmls once both views exist.
     */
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
			case CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN:
				m_CCE_ChunJiIn = null;
				m_CCE_ChunJiIn = new CCharCombEngineChunjiin();
				// SetService links each new engine back to this service before it becomes active.
				m_CCE_ChunJiIn.SetService(this);
				mCharCombEngine = m_CCE_ChunJiIn;
			break;
			case CDataNeoKeyboardSetting.MODE_HANGUL_MOTOROLA:
				m_CCE_Motorola = null;
				m_CCE_Motorola = new CCharCombEngineMotorola();
				m_CCE_Motorola.SetService(this);
				mCharCombEngine = m_CCE_Motorola;
			break;
			case CDataNeoKeyboardSetting.MODE_HANGUL_NARAGUL:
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

    /**
     * Reapplies a skin from a style. Both views drop their old skin images first, so an attribute
     * the new style leaves out does not keep the old image. Cases compare against
     * TypedArray.getIndex, which returns a position in attrs, not an attribute id. So case 12
     * means attrs[12], and reordering attrs changes which branch handles each entry.
     */
    public void SetSkin(int style, int[] attrs) {
        if (getCurrentInputView() != null) {
            getCurrentInputView().ClearSkinImage();
        }
        if (m_NeoCandidateView != null) {
            m_NeoCandidateView.ClearSkinImage();
        }

        // The TypedArray is recycled after the loop and must not be read after that.
        TypedArray values = getApplicationContext().obtainStyledAttributes(style, attrs);
        // getIndexCount counts only the attributes the style actually sets, so unset entries of
        // attrs never reach the switch. For example, a style that sets two of the entries runs the
        // loop twice.
        int nCount = values.getIndexCount();
        for (int i = 0; i < nCount; i++) {
            int attr = values.getIndex(i);
            switch (attr) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11: {
                    // The break here leaves the switch, not the loop, so the remaining attributes
                    // are still applied after the toast.
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The input view decodes these attributes itself from the TypedArray and the
                    // index.
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 12: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetAspDotColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 13:
                case 14:
                case 15:
                case 16:
                case 17: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 18: {
                    // Without a candidate view this attribute is skipped with no toast, unlike the
                    // input view cases.
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetPaintBaseBG(values.getColor(attr, R.color.black));
                    break;
                }

                case 19: {
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetBGImage(values.getDrawable(attr));
                    break;
                }
                case 20: {
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetICorFontColor(values.getColor(attr, R.color.white));
                    break;
                }
                case 21: {
                    // Cases 21 to 44 call the candidate view's drawers directly, so the candidate
                    // view must exist whenever the style sets any of them.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 0);
                    break;
                }
                case 22: {
                    // The second argument picks the image slot in the correction drawer: cases 21
                    // to 26 fill slots 0 to 5, and 35, 37 and 39 fill slots 6, 7 and 8.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 1);
                    break;
                }
                case 23: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 2);
                    break;
                }
                case 24: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 3);
                    break;
                }
                case 25: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 4);
                    break;
                }
                case 26: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 5);
                    break;
                }
                case 27: {
                    // getDimension returns pixels, and 28 is used as-is when the attribute holds
                    // no dimension.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetTextSize(values.getDimension(attr, 28));
                    break;
                }
                case 28: {
                    // Slots in the key-in drawer start at 1, so cases 28 to 32 fill slots 1 to 5.
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 1);
                    break;
                }
                case 29: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 2);
                    break;
                }
                case 30: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 3);
                    break;
                }
                case 31: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 4);
                    break;
                }
                case 32: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 5);
                    break;
                }
                case 33: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetLeftTextColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 34: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetRightTextColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 35: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 6);
                    break;
                }
                case 36: {
                    // Drag colors for the correction drawer: 36 and 38 set the left and right push
                    // colors, and 40 to 42 set drag text colors for indexes 0 to 2.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragLeftPushColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 37: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 7);
                    break;
                }
                case 38: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragRightPushColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 39: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 8);
                    break;
                }
                case 40: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 0);
                    break;
                }
                case 41: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 1);
                    break;
                }
                case 42: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 2);
                    break;
                }
                case 43: {
                    // Cases 43 and 44 differ only in the boolean passed to SetNumericSkin.
                    m_NeoCandidateView.GetNumericTouchDrawer().SetNumericSkin(values.getDrawable(attr), false);
                    break;
                }
                case 44: {
                    m_NeoCandidateView.GetNumericTouchDrawer().SetNumericSkin(values.getDrawable(attr), true);
                    break;
                }
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The input view handles the whole range 45 to 87 itself, from the same
                    // TypedArray and index.
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                // Cases 88, 89, 91 and 92 call the input view directly, with none of the null
                // check used in the SetSkin cases.
                case 88: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 2);
                    break;
                }
                case 89: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 3);
                    break;
                }
                case 90: {
                    // These values go into the data manager rather than a view, so they are stored
                    // even when neither view exists yet.
                    GetDataManager().m_cDataSoftKeyboard.m_nExpend_enter_font_color = values.getColor(attr, R.color.white);
                    break;
                }
                case 91: {
                    // Expanded images fill slots 0 to 3 from cases 91, 92, 88 and 89 in that
                    // order.
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 0);
                    break;
                }
                case 92: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 1);
                    break;
                }
                case 93: {
                    GetDataManager().m_cDataSoftKeyboard.m_bEnable_KbdBG = values.getBoolean(attr, false);
                    break;
                }
                case 94: {
                    GetDataManager().m_cDataSoftKeyboard.m_clrKbdbg_color = values.getColor(attr, R.color.orange);
                    break;
                }
                case 95: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 96: {
                    // Cases 96 to 100 store font colors in the data manager, alongside the
                    // keyboard background values from 93 and 94.
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_normal_font_color1 = values.getColor(attr, R.color.black);
                    break;
                }
                case 97: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_normal_font_color2 = values.getColor(attr, R.color.black);
                    break;
                }
                case 98: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_popup_num_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 99: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_user_dif_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 100: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_user_dif_spe_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 101: {
                    // Cases 101 to 136 alternate between two slot ranges. Case 101+2k goes to slot
                    // k and case 102+2k to slot 18+k, for k from 0 to 17. For example, 135 goes to
                    // 17 and 136 to 35. Cases 137 to 154 fill slots 36 to 53 in a different order.
                    // getResourceId stores 0 when the attribute is not a resource reference.
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(0, values.getResourceId(attr, 0));
                    break;
                }
                case 102: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(18, values.getResourceId(attr, 0));
                    break;
                }
                case 103: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(1, values.getResourceId(attr, 0));
                    break;
                }
                case 104: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(19, values.getResourceId(attr, 0));
                    break;
                }
                case 105: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(2, values.getResourceId(attr, 0));
                    break;
                }
                case 106: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(20, values.getResourceId(attr, 0));
                    break;
                }
                case 107: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(3, values.getResourceId(attr, 0));
                    break;
                }
                case 108: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(21, values.getResourceId(attr, 0));
                    break;
                }
                case 109: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(4, values.getResourceId(attr, 0));
                    break;
                }
                case 110: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(22, values.getResourceId(attr, 0));
                    break;
                }
                case 111: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(5, values.getResourceId(attr, 0));
                    break;
                }
                case 112: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(23, values.getResourceId(attr, 0));
                    break;
                }
                case 113: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(6, values.getResourceId(attr, 0));
                    break;
                }
                case 114: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(24, values.getResourceId(attr, 0));
                    break;
                }
                case 115: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(7, values.getResourceId(attr, 0));
                    break;
                }
                case 116: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(25, values.getResourceId(attr, 0));
                    break;
                }
                case 117: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(8, values.getResourceId(attr, 0));
                    break;
                }
                case 118: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(26, values.getResourceId(attr, 0));
                    break;
                }
                case 119: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(9, values.getResourceId(attr, 0));
                    break;
                }
                case 120: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(27, values.getResourceId(attr, 0));
                    break;
                }
                case 121: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(10, values.getResourceId(attr, 0));
                    break;
                }
                case 122: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(28, values.getResourceId(attr, 0));
                    break;
                }
                case 123: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(11, values.getResourceId(attr, 0));
                    break;
                }
                case 124: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(29, values.getResourceId(attr, 0));
                    break;
                }
                case 125: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(12, values.getResourceId(attr, 0));
                    break;
                }
                case 126: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(30, values.getResourceId(attr, 0));
                    break;
                }
                case 127: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(13, values.getResourceId(attr, 0));
                    break;
                }
                case 128: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(31, values.getResourceId(attr, 0));
                    break;
                }
                case 129: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(14, values.getResourceId(attr, 0));
                    break;
                }
                case 130: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(32, values.getResourceId(attr, 0));
                    break;
                }
                case 131: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(15, values.getResourceId(attr, 0));
                    break;
                }
                case 132: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(33, values.getResourceId(attr, 0));
                    break;
                }
                case 133: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(16, values.getResourceId(attr, 0));
                    break;
                }
                case 134: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(34, values.getResourceId(attr, 0));
                    break;
                }
                case 135: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(17, values.getResourceId(attr, 0));
                    break;
                }
                case 136: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(35, values.getResourceId(attr, 0));
                    break;
                }
                // From here the slot numbers are no longer sequential, so each case must be
                // checked on its own when slots are added.
                case 137: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(48, values.getResourceId(attr, 0));
                    break;
                }
                case 138: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(47, values.getResourceId(attr, 0));
                    break;
                }
                case 139: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(46, values.getResourceId(attr, 0));
                    break;
                }
                case 140: {
                    // For example, case 140 fills slot 36 while case 137 fills slot 48, so slot
                    // order and case order do not match in this range.
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(36, values.getResourceId(attr, 0));
                    break;
                }
                case 141: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(37, values.getResourceId(attr, 0));
                    break;
                }
                case 142: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(40, values.getResourceId(attr, 0));
                    break;
                }
                case 143: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(41, values.getResourceId(attr, 0));
                    break;
                }
                case 144: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(42, values.getResourceId(attr, 0));
                    break;
                }
                case 145: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(38, values.getResourceId(attr, 0));
                    break;
                }
                case 146: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(39, values.getResourceId(attr, 0));
                    break;
                }
                case 147: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(45, values.getResourceId(attr, 0));
                    break;
                }
                case 148: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(43, values.getResourceId(attr, 0));
                    break;
                }
                case 149: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(49, values.getResourceId(attr, 0));
                    break;
                }
                case 150: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(50, values.getResourceId(attr, 0));
                    break;
                }
                case 151: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(51, values.getResourceId(attr, 0));
                    break;
                }
                case 152: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(52, values.getResourceId(attr, 0));
                    break;
                }
                case 153: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(53, values.getResourceId(attr, 0));
                    break;
                }
                case 154: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(44, values.getResourceId(attr, 0));
                    break;
                }
            }
        }
        // Recycling hands the array back to the framework; nothing after this line reads values.
        values.recycle();
        // These steps run once after every attribute is applied, so the new skin is drawn in a
        // single redraw and the candidates are rebuilt with it.
        getCurrentInputView().MakeRandomImageBGNum(50);
        getCurrentInputView().SetPreviewBGImage(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode());
        mInputView.invalidate();

        updateCandidates();
    }

    /**
     * Outside fullscreen mode the content inset is raised to the visible inset, so the app is laid
     * out clear of everything visible, the candidate view included.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);

        if (!isFullscreenMode()) {

            outInsets.contentTopInsets = outInsets.visibleTopInsets;

        }
    }

    /**
     * The keyboard view is inflated only once and then reused. The framework may create the input
     * view and the candidate view in either order. Whichever of the two methods finds both views
     * present runs initialize_view_xmls, so it can run more than once.
     */
    @Override
    public View onCreateInputView() {

        if (mInputView == null) {
            mInputView = (CNeoKeyboardView) getLayoutInflater().inflate(
                    R.layout.input_neo, null);
            // Key presses, text keys, swipes and drags from the view come back to onKey, onText,
            // the swipe methods and onDragKey here.
            mInputView.setOnKeyboardActionListener(this);
            mInputView.setService(this);
        }

        if (null != mInputView && null != m_NeoCandidateView) {
            initialize_view_xmls();
        }
        return mInputView;
    }

    /**
     * Calls from this class go through this override, so any extra handling added here applies to
     * every visibility change.
     */
    @Override
    public void setCandidatesViewShown(boolean shown) {
        super.setCandidatesViewShown(shown);
        // Outside full-screen mode the framework gives the candidates frame's parent (the
        // full-screen area) the frame's visibility only when the window is first shown.
        if (m_NeoCandidateView != null && m_NeoCandidateView.getParent() != null && !isFullscreenMode()) {
            View frame = (View) m_NeoCandidateView.getParent();
            ((View) frame.getParent()).setVisibility(frame.getVisibility());
        }
    }

    /**
     * When bForce is set, _OnOff is applied with no other checks. Otherwise, with the corrector
     * on, the temporary-off flag hides the view whatever _OnOff says. With the corrector off, the
     * view is shown only when the preference is on and the candidate view reports mode 3. If the
     * corrector is off and there is no candidate view, visibility is left unchanged.
     */
    public void SetICorrectViewShown(boolean _OnOff, boolean bForce) {
        if (bForce) {
            setCandidatesViewShown(_OnOff);
            return;
        }
        if (mICorrectorOn) {
            if (GetDataManager().m_cDataSoftKeyboard.m_bTemporaryICorOff) {
                setCandidatesViewShown(false);
            } else {
                setCandidatesViewShown(_OnOff);
            }
        } else if (null != m_NeoCandidateView) {
            if (m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref() && (GetNeoCandidateView().GetCurrentICorMode() == 3)) {
                setCandidatesViewShown(true);
            } else {
                setCandidatesViewShown(false);
            }
        }
    }

    /**
     * Runs only when both views exist, since the steps touch mInputView and the candidate view.
     * The style is loaded before the keyboard data, and the preview image is set after the user
     * keyboard data. The steps end by setting mode 0 and then forcing the candidate view hidden,
     * which skips the preference checks in SetICorrectViewShown.
     */
    private void initialize_view_xmls() {
        Load_Style_from_xml();
        loadHanKbdSettingData();
        loadEngKbdSettingData();
        // MakeExtraKeyboard creates new number, popup, user and symbol keyboards, so the user text
        // and user key data below must be applied after it.
        MakeExtraKeyboard();
        make_match_user_text();
        UpdateUserKeyboard_mem_to_keydata();
        mInputView.SetPreviewBGImage(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode());
        // Arrow keys go on only after every keyboard exists, so each of them gets them.
        makeAndRemoveArrowKey();
        updateCandidates();
        CandidateViewICorModeChanger(0);
        SetICorrectViewShown(false, true);
    }

    /**
     * The candidate view is created once and then reused, and the service is attached before any
     * initialization can use it.
     */
    @Override
    public View onCreateCandidatesView() {
        if (null == m_NeoCandidateView) {
            m_NeoCandidateView = new CNeoCandidateView(this);
            m_NeoCandidateView.setService(this);
        }

        // When m_nHardKeyBoardHiddenState is 1, initialization is skipped here, so it happens only
        // through onCreateInputView.
        if (m_nHardKeyBoardHiddenState != 1) {
            if (null != mInputView && null != m_NeoCandidateView) {
                initialize_view_xmls();
            }
        }
        return m_NeoCandidateView;
    }



    /**
     * The orientation and hardware-keyboard state are refreshed first, because every later step
     * and every keyboard builder reads the stored values rather than the live configuration.
     */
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

        // A restart keeps all state except the composing text checked below, and super is not
        // called on this path.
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
            // Only a fresh start calls super and resets the candidate view, the meta state and the
            // keyboard mode.
            super.onStartInput(EDinfo, restarting);


            if (m_NeoCandidateView != null) {

                updateCandidates();
                CandidateViewICorModeChanger(0);
                SetICorrectViewShown(false, true);
            }

            // restarting is always false on this branch, so the meta state is always cleared here.
            if (!restarting) {
                // Clear shift states.
                mMetaState = 0;
            }

            // With a hardware keyboard visible, the combining engine, selection counter, composing
            // text and cursor all start fresh for the new field.
            if (m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                // The corrector is switched off for hardware-keyboard typing; onKey also turns it
                // off at each key while the hardware keyboard is exposed.
                mICorrectorOn = false;

                // mCharCombEngine 엔진 재 설정
                SetCharCombEngine(m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode());

                m_nUpdateSelectionCallCounting = 0;

                ClearAll();
                this.GetSelectionManager().GetCursor().InitAbsCursor();
            }

            // The keyboard mode is picked from the editor's input class here; onStartInputView
            // later shows that keyboard.
            SetCurrentKeyboardMode_By_EditType(EDinfo);

            if (restarting == false) { // 처음 시작할때는 음성 인식 문자열을 처리한다.
                // mVoiceResultString must be non-null here. It is cleared before the dialog so the
                // same result is never entered twice.
                if (mVoiceResultString.length() > 0) {
                    // sLast keeps the text for the message after the field is cleared.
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
        // Resets composing state and picks the completion and correction flags from the editor's
        // input class, like SetEditType but with fewer cases and no keyboard or candidate-view
        // changes.
        ClearAll();
        this.GetSelectionManager().GetCursor().InitAbsCursor();
        mCompletionOn = false;
        // Correction starts from the preference and is turned off below for password, URI, email
        // and filter text and for number, date and phone fields.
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
            // Any other input class keeps the defaults set above.
            default:
        }
        // 전송폼 END
    }

    private void SetStatusIcon(int _nHardKeyBoardHiddenState) {
        switch (_nHardKeyBoardHiddenState) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                // mOnHanHardKey is toggled in onKeyDown, which updates the icon itself; this
                // method only shows it again at input start.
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
        // mReceiver is always registered by onCreate, so it is always unregistered here.
        unregisterReceiver(mReceiver);
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        if (mCharCombEngine != null) {
            mCharCombEngine.ClearAllCharCombBuffer();
        }
        // With force false this follows the corrector rules, so the candidate view may end shown
        // or hidden depending on the current settings.
        SetICorrectViewShown(false, false);
        // The dictionary is closed last, after the steps above that may still update candidates.
        m_pNeoDict.CloseDB();
        super.onDestroy();
    }

    /**
     * Rebuilds the idiom list from the file SaveShortIdiomToPref writes, and falls back to the
     * built-in defaults when nothing was saved.
     */
    private void loadShortIdiomfromPref() {

        SharedPreferences pref = getSharedPreferences("NeoShortIdiomData", Context.MODE_PRIVATE);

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
                // An entry with no comma is skipped, so it adds no idiom.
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

                // Portrait, and landscape with Hangul mode 17, map slot i straight to key i.
                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    uk.get(i).codes[0] = ukd.mCode;
                    uk.get(i).label  =  ukd.mLabel;
                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY ) {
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

        // Copies the 24 user key codes and labels back into the data manager, the reverse of
        // UpdateUserKeyboard_mem_to_keydata with the same slot-to-key offsets.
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

                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY ) {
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

    /**
     * Restores user texts and the 24 user keys from three preference files and the permission
     * state from a fourth, using the same slot-to-key mapping as SaveUserKeyToPref.
     */
    private void loadUserKeyfromPref() {

        SharedPreferences pref = getSharedPreferences("User_KeyboardKey_UserText", Context.MODE_PRIVATE);

        // Cleared first, so the loaded texts replace the ones in memory rather than being added to
        // them.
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
            for ( int i = CUserTextManager.START_USER_TEXT; i > CUserTextManager.START_USER_TEXT-nTotalUserText; i-- ) {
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
            pref = getSharedPreferences("User_KeyboardKey_Codes_Int", Context.MODE_PRIVATE);

            for ( int i = 0; i < 24; i++ ) {

                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    // A slot missing from the codes file gets code 0.
                    mUserKeyboard.getKeys().get(i).codes[0] = pref.getInt(String.valueOf(i), 0);
                    // Restored keys keep no icon or preview icon from the layout.
                    mUserKeyboard.getKeys().get(i).icon = null;
                    mUserKeyboard.getKeys().get(i).iconPreview = null;

                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY ) {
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

            pref = getSharedPreferences("User_KeyboardKey_Label_CharSequence", Context.MODE_PRIVATE);

            for ( int i = 0; i < 24; i++ ) {
                if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                    // A slot missing from the label file reads as the empty-string default.
                    CharSequence temp = pref.getString(String.valueOf(i), "");
                    if ( ( temp != "" ) ) {
                        mUserKeyboard.getKeys().get(i).label = temp;
                    }
                    else {
                        mUserKeyboard.getKeys().get(i).label = null;
                    }

                }
                else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                    if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY ) {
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

    /**
     * Writes every idiom string as entry "0" to "n-1" in the form "code,text", the format
     * loadShortIdiomfromPref splits at its first comma.
     */
    public void SaveShortIdiomToPref() {
        SharedPreferences prefUserKbdKeyInfo = getSharedPreferences("NeoShortIdiomData", Context.MODE_PRIVATE);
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
        // All persistence of the settings object goes through this single call, with the flag
        // passed on unchanged.
        mSDData.SaveDataAll(this, bSavePreference);
    }
	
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
				// Texts are keyed by their ID code, the same keys loadUserKeyfromPref reads when
				// the IDs run down from START_USER_TEXT.
				editor.putString( String.valueOf(ut.m_nIDCode) , ut.m_sUserText);
			}
		}
		
		editor.putInt("totalsize", m_cUserTextManager.GetUserTextCount() );
		// The slot count is fixed at 24, matching the loops below.
		editor.putInt("SharedPreferences_UserKeyKeyboard_Size", 24);
	  	editor.commit();
		
		prefUserKbdKeyInfo = getSharedPreferences("User_KeyboardKey_Codes_Int", Context.MODE_PRIVATE);
		editor = prefUserKbdKeyInfo.edit();

		// Portrait, or landscape with HanGul mode 17, maps slot i straight to key i. Any
		// other orientation writes nothing for the slot, but the commit still runs.
		for( i = 0; i < 24; i++ )
		{
			if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT )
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
			else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			{
				if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY )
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
			if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_PORTRAIT )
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
			else if ( GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			{
				if ( GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY )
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
		
		// The input mode goes back to normal so the next field does not start in a
		// direct-selection mode.
		GetDataManager().m_cDataCharCombEngine.setInputMode( CDataCharCombEngine.MODE_NORMAL );
		if ( m_NeoCandidateView != null )
		{
			m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode( false );
		}
		// An open short-idiom popup is closed and the view goes back to default touch mode; the
		// keyboard view must exist at this point.
		if ( GetShortIdiomManager().IsShortIdiomPopup() )
		{
			GetShortIdiomManager().SetShortIdiomPopup( false );
			getCurrentInputView().setKeyboardViewTouchMode( CNeoKeyboardView.TM_DEFUALT );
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
			if ( GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM || GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER )
			{
				getCurrentInputView().setKeyboardViewTouchMode( CNeoKeyboardView.TM_DEFUALT );
				onKey( CNeoKeyboard.KEYCODE_POPUP_CLOSE, null );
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
			// A fresh layout: the expected-update counter, composing state and absolute cursor all
			// reset before the edit type is applied.
			m_nUpdateSelectionCallCounting = 0;
			ClearAll();
	    	GetSelectionManager().GetCursor().InitAbsCursor();
	    	
			// 에딧 타입을 셋팅한다.
			SetEditType( attribute, ic );
	    			
			// The candidates show at once only when SetEditType left the view in mode 3 and
			// correction is on in the preferences; otherwise they are forced hidden.
			if ( GetNeoCandidateView().GetCurrentICorMode() == 3 && m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref() )
			{
				 SetICorrectViewShown(true, true);
			}
			else
			{
				 SetICorrectViewShown(false, true );
			}
			
			// 새로운 키보드 셋팅
			if ( m_nCurKeyboardMode == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER )
			{
				 // Returning straight to the user keyboard is avoided: the previous mode is used,
				 // and if that was the user keyboard too, the mode is chosen again from the
				 // editor's type.
				 m_nCurKeyboardMode = m_nOldKeyboardMode;
				 if ( m_nCurKeyboardMode == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER )
				 {
					 SetCurrentKeyboardMode_By_EditType( attribute );
				 }
			}
			
			SetCurrentKeyboard( m_nCurKeyboardMode );
			setInputView( mInputView );
			
			// 안드로이드 기본의 시프트키 관련한 셋팅값처리
			updateShiftKeyState(attribute);
			
			// super runs last, after the keyboard and the shift state are in place.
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
	    // The preview mode is copied from the settings each time a field starts.
	    m_nKeyPreViewMode = GetDataManager().m_cData_Kbd_Setting.GetKeyPreViewMode();
	    // The extra number-keyboard flag starts false and is raised below only for password,
	    // email, URI, filter and person-name fields.
	    GetDataManager().m_cDataSoftKeyboard.SetAddnNumKbdFlag( false );
	    GetDataManager().m_cDataSoftKeyboard.SetMultiLineEditFlag( true );
	    
	    // Mode 0 is the baseline; the password, email and web branches below switch the candidate
	    // view to mode 3.
	    CandidateViewICorModeChanger(0);
        
		// 비활성화해야하는 에디트박스의 패키지명을 읽어서 그 에디터면 자동교정을 끈다.
		if ( isICorDisableEditor( info.packageName ) )
		{
			mICorrectorOn = false;
			// The package flag also changes handleArrowKey, which then commits the composing text
			// before sending each arrow key.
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
	            	// The variation is rewritten to the web value, so the later backspace,
	            	// character and drag code, which skips counting expected selection updates for
	            	// web fields, treats this field as web edit text.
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
                // m_nVariation is written here too, so it holds the text variation even if
                // SetEditType has not run yet for this field.
                m_nVariation = info.inputType & InputType.TYPE_MASK_VARIATION;
                // URI, email and password fields always get -1002, whatever the default language.
                if (m_nVariation == InputType.TYPE_TEXT_VARIATION_URI
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) 
                {
                	//  URI 타입이면 바로 영어로 셋팅해준다.
                    m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
                } 
                else if (m_nVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) 
                {
                	//  패스워드 타입이면 바로 영어로 셋팅해준다.
                	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
                } 
                else if (m_nVariation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        || m_nVariation == InputType.TYPE_TEXT_VARIATION_FILTER) 
                {
                	// 디폴트 언어 모드 체크해서 해당 모드로 셋팅하기.
                	if ( nDefaultLanguage == 1 )
                    {	
                   		// Every remaining text branch makes the same choice: default language 1
                   		// gives Hangul, any other value gives English.
                   		m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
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
                   		m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
                    }
                } 
                else 
                {                
                	// 디폴트 언어 모드 체크해서 해당 모드로 셋팅하기.
                	if ( nDefaultLanguage == 1 )
                    {	
                    	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN;
                    }
                    else
                    {
                    	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
                    }
                }
                break;
            // Number, datetime and phone fields share -1003.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM;
                break;
            case InputType.TYPE_CLASS_PHONE:
            	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM;
                break;
            // Input classes not listed above also follow the default language.
            default:
            	if ( nDefaultLanguage == 1 )
                {	
            		m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN;
                }
                else
                {
                	m_nCurKeyboardMode = CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG;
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
		// The user keyboard and the popup number pad never get the options.
		// IME Options 값에 따른 엔터키 부분의 UI설정 (엔터키 부분의 레이블 모양을 변경)
		if ( mHangulKeyboard != null )
			mHangulKeyboard.SetImeOptions(imeOptions);
		if ( mHangulKeyboardQwerty[0] != null )
			mHangulKeyboardQwerty[0].SetImeOptions(imeOptions);
		if ( mHangulKeyboardQwerty[1] != null )
			mHangulKeyboardQwerty[1].SetImeOptions(imeOptions);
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
 
        // Year, month and day are each compared with >=, and all three comparisons must hold for a
        // threshold to count.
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
		// Each keyboard is built from the skin info's XML slot for its type, so SetSkin must
		// already have filled mSkinXMLInfo.
		mNumKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.NUM, GetDataManager());
		mPopupNumKeyPad = si.CreateNeoKeyboard(this, CSkinInfo.POP_NUM, GetDataManager());
		mUserKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.USER, GetDataManager());
		mSymbolsKeyboard[0] = si.CreateNeoKeyboard(this, CSkinInfo.SYM1, GetDataManager());
		mSymbolsKeyboard[1] = si.CreateNeoKeyboard(this, CSkinInfo.SYM2, GetDataManager());
		mSymbolsKeyboard[2] = si.CreateNeoKeyboard(this, CSkinInfo.SYM3, GetDataManager());
		mSymbolsKeyboard[3] = si.CreateNeoKeyboard(this, CSkinInfo.SYM4, GetDataManager());
		mSymbolsKeyboard[4] = si.CreateNeoKeyboard(this, CSkinInfo.SYM5, GetDataManager());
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
				// Portrait always allows arrows. Landscape allows them only in HanGul
				// mode 17, the same case where SaveUserKeyToPref maps slots straight to keys.
				case Configuration.ORIENTATION_PORTRAIT:
				{
					bRetFlag = true;
					break;
				}
				case Configuration.ORIENTATION_LANDSCAPE:
				{
					if ( dm.m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY )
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
		// Called after every keyboard rebuild, so the arrow keys always match the current setting,
		// orientation and Hangul mode.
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
				case CDataNeoKeyboardSetting.MODE_SKIN_DEFAULT:
				{
					SetSkin(R.style.SkinDefault, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_CANDY:
				{
					SetSkin(R.style.SkinCandy, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_BLUE:
				{
					SetSkin(R.style.SkinBlue, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_BLACK:
				{
					SetSkin(R.style.SkinBlack, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_CHRIST_MAS:
				{
					SetSkin(R.style.SkinChristMas, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_CUSTOM_SAMPLE:
				{
					SetSkin(R.style.SkinCustomSample, R.styleable.KeyboardViewM);
					break;
				}
				case CDataNeoKeyboardSetting.MODE_SKIN_CUSTOM:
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
						// Applied after SetSkin, which clears the view's skin images first, so the
						// custom extras are not removed by the style load.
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
		// Same rebuild rule as loadEngKdbSettingPref, but it uses the English layout code already
		// held in the settings instead of rereading preferences.
		int nMode;
		
		// 영어 키보드 배열 설정 
		nMode = m_cDataManager.m_cData_Kbd_Setting.mEnglishKey;
		if ( nMode != m_cDataManager.m_cData_Kbd_Setting.GetEngKbdMode() || m_nOldSkinMode != m_cDataManager.m_cData_Kbd_Setting.GetKeyboardSkinMode() || m_nOldOrentation != GetDataManager().m_cDataSoftKeyboard.m_nOrientation )
		{
			SwitchKeyboardModeByPrefValue(nMode);
		}
	}
	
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
		// Landscape picks the landscape layout; every other value falls back to the portrait
		// one.
		switch(GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
			case Configuration.ORIENTATION_LANDSCAPE:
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
			case Configuration.ORIENTATION_LANDSCAPE:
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
			case CDataNeoKeyboardSetting.MODE_HANGUL_15KEY :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                    si.CreateNeoKeyboard(this, CSkinInfo.HAN15, GetDataManager());	
				// Key height follows the current size ratio, which the up and down swipes change
				// through KeyboardSizeChanger.
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				// Modes 15, 16 and 17 reuse the m_CCE_Neo instance built by SetCharCombEngine
				// rather than creating a new engine.
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
			
			case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                    si.CreateNeoKeyboard(this, CSkinInfo.HAN16, GetDataManager());
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
			
			case CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				// This layout builds a pair of keyboards, and index 0 becomes the active Hangul
				// keyboard.
				mHangulKeyboardQwerty[0] = null;
				mHangulKeyboardQwerty[1] = null;
				mHangulKeyboardQwerty[0] = si.CreateNeoKeyboard(this, CSkinInfo.HAN_QWERTY, GetDataManager());	
				// Index 1 is the shifted layout that SetHangulKeyboardQwerty swaps in while caps
				// lock is on.
				mHangulKeyboardQwerty[1] = si.CreateNeoKeyboard(this, CSkinInfo.HAN_QWERTY_SHIFT, GetDataManager());		
				mHangulKeyboardQwerty[0].setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				mHangulKeyboardQwerty[1].setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);

				mHangulKeyboard = null;
				mHangulKeyboard = mHangulKeyboardQwerty[0];
				
				mCharCombEngine = m_CCE_Neo; 
			}
			break;
		
			case CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN :
			{	
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.HAN_CHUNJI, GetDataManager());	
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				SetCharCombEngine(_nMode);

			}
			break;
			
			case CDataNeoKeyboardSetting.MODE_HANGUL_MOTOROLA :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.HAN_MOTO, GetDataManager());	
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				SetCharCombEngine(_nMode);
			}
			break;
			
			case CDataNeoKeyboardSetting.MODE_HANGUL_NARAGUL :
			{
				
				m_cDataManager.m_cData_Kbd_Setting.SetHanGulKbdMode(_nMode);
				mHangulKeyboard = null;
				mHangulKeyboard =
	                si.CreateNeoKeyboard(this, CSkinInfo.HAN_NARA, GetDataManager());
				mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
				
				SetCharCombEngine(_nMode);
			}
			break;
		
			case 1 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;				
				// Code 1 builds the QWERTY English skin, 2 the half layout and 3 the 12-key
				// layout.
				mEngKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.ENG_QWERTY, GetDataManager());
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
			}
			break;
			
			case 2 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;
				mEngKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.ENG_HALF, GetDataManager());		
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);

			}
			break;
			
			case 3 :
			{
				m_cDataManager.m_cData_Kbd_Setting.SetEngKbdMode(_nMode);
				mEngKeyboard = null;
				mEngKeyboard = si.CreateNeoKeyboard(this, CSkinInfo.ENG_12, GetDataManager());		
				mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
			}
			break;
		}
		
		// 상태를 유지 해준다.
		if(nCurKeyboardMode == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN)
			SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN);
		else if(nCurKeyboardMode == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG)
			SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG);
	}
	
	// 커서 위치 변경시 호출
	public void onUpdateSelection(
			int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd)
	{

		// The framework calls this after every cursor or text change, including the ones this
		// service's own edits cause.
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
		
		// Two paths follow: the corrector path tracks and edits the composing region in place,
		// while the plain path keeps composing only while the caret sits at the end of the region.
		boolean bICorrectorUpdate = mICorrectorOn;
		
		// A hidden or missing input view handles the update on the plain path below, even with the
		// corrector on.
		if(mInputView == null || (mInputView != null && !mInputView.isShown())){
			bICorrectorUpdate = false;
		}
		
		if(bICorrectorUpdate){
			// Repeat mode comes from a held hardware key; in that case the whole update goes to
			// the else branch further down, which rebuilds the composing state from the editor.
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
						// nPushCount is how many output cells the engine currently has marked as
						// pushed.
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
						 
							// The selection just collapsed from a range as wide as the pushed
							// cells while the out text is longer than the editor's composing
							// region, so the composition is finished in the editor and state
							// restarts at the caret.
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
								
							// A set-text key-in pending from the word lookup moves the engine
							// cursor relative to the selection start and switches the candidates
							// to mode 2.
							if(GetSelectionManager().m_bSetTextIC_Flag && GetSelectionManager().m_bSetTextIC_KeyIn_Flag && !m_bSetSelection_In_onUpdateSelection){
								GetSelectionManager().GetCursor().SetCurCursorPos( newSelStart - m_cSelectionManager.GetCurSelStart());
								CandidateViewICorModeChanger(2);
								GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;									
								m_bSetSelection_In_onUpdateSelection = false;
							}
							else if(isFullscreenMode() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

								// In landscape full-screen mode the selected cells are pushed back
								// to the editor as a selection instead of moving the engine
								// cursor.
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

									// A half-built syllable is completed before the cursor moves,
									// so the move does not split it.
									if(mCharCombEngine.getBuffering().length() > 0)
										mCharCombEngine.setCompletion();

					 				// The input mode moves to direct selection inside the
					 				// composing area, which handleBackspace and handleSeparator
					 				// then treat as in-place edits.
					 				GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA);
					 				GetSelectionManager().SetJustSelected(false);
									{
										// The cursor position is kept relative to the composing
										// start. Example: start 10, new cursor 13 gives position
										// 3.
										GetSelectionManager().GetCursor().SetCurCursorPos( newSelStart - GetSelectionManager().GetCursor().m_nAbsComposingStart);

									}	

								
									// Any pushed cells are released, since the caret now marks a
									// single point.
									if(mCharCombEngine.getEndComp().contains(true))
										mCharCombEngine.getEndComp().setAllPushClear();
										
									
									// An alphabetic word in mode 1 switches to the general mode 2
									// once the caret moves inside it.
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

				// Held-key repeat: the composition is dropped and the word around the caret is
				// looked up again from the editor.
				if(m_NeoCandidateView != null) m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);

				ClearAll();

				InputConnection ic = getCurrentInputConnection();

				if(ic != null){

					// finishComposingText fixes any composing text in the editor before the
					// lookup, and the batch edit keeps the lookup and its setSelection together.
					ic.finishComposingText();
					ic.beginBatchEdit();

					// Only a collapsed cursor triggers the lookup, and the lookup also depends on
					// the key manager's check, which decreases a count.
					if(newSelStart == newSelEnd && !m_cKeyManager.CheckDisableSelectionCountAndDecreaseCount()){

						GetSelectionManager().m_bSetTextIC_KeyIn_Flag = false;
						GetSelectionManager().m_bSetTextIC_Flag = false;

						// update_selection_for_icorrector returns the word found around the caret,
						// or an empty string when there is none, and the selection manager then
						// holds that word's range in GetCurSelStart and GetCurSelEnd.
						String sValue = m_cSelectionManager.update_selection_for_icorrector(ic, oldSelStart, oldSelEnd,
								newSelStart, newSelEnd, candidatesStart, candidatesEnd);

						if(sValue.length() > 0){
							int nStart = m_cSelectionManager.GetCurSelStart();
							int nEnd = m_cSelectionManager.GetCurSelEnd();

							// The found word becomes the composing text, anchored at its own
							// start, so the engine can edit it in place.
							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	nStart;
							mComposing.setLength(0);
							mComposing.append(sValue);
							mCharCombEngine.SetOutText(sValue);

							GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA);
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
								// A non-alphabetic word keeps the caret where it is, measured from
								// the word start. Example: word start 20 and caret 23 give cursor
								// 3.
								GetSelectionManager().GetCursor().SetCurCursorPos(newSelStart - nStart);
								CandidateViewICorModeChanger(2);
								updateCandidates();
							}
						}
						else{
							// No word was found, so the engine is emptied and the caret becomes
							// the new composing start.
							mCharCombEngine.ClearAllCharCombBuffer();
							GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart;
							GetSelectionManager().GetCursor().SetCurCursorPos(0);
							updateCandidates();
						}

						// The correction drawer receives the engine's current out text as its
						// original text.
						GetNeoCandidateView().GetCorrectTouchDrawer().SetOriginText(mCharCombEngine.getOutText().toString());
					}
					else{
						// A selection, or a key manager count still pending, only re-anchors the
						// composing start at the caret.
						GetSelectionManager().GetCursor().m_nAbsComposingStart  =	newSelStart;
						GetSelectionManager().GetCursor().SetCurCursorPos(0);
					}

					ic.endBatchEdit();
				}
				else{
					// Without a connection only the engine's buffers are cleared.
					mCharCombEngine.ClearAllCharCombBuffer();
				}
			}


		}
		
		}
		
		else{
			
			// Outside the corrector path the expected-update counter is not used, so it is reset.
			m_nUpdateSelectionCallCounting = 0;

		   // Same first-use anchoring as on the corrector path.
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
				// The report of a multi-tap's delete, which comes after the tap's new character, only
				// clears the flag, as on the corrector path.
				if(mInputView != null && mInputView.isMultiTapProcess()){
					mInputView.SetMultyTapFlag(false);
					return;
				}
				ClearAll();

				InputConnection ic = getCurrentInputConnection();

				if (ic != null) {
					
					// The batch edit wraps the commit, so the editor sees the commit and the
					// cursor reset as one change.
					ic.beginBatchEdit();
					ic.finishComposingText();
					// The caret becomes the new composing start and the engine cursor restarts at
					// 0.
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
		boolean dead = (c & KeyCharacterMap.COMBINING_ACCENT) != 0;
		if (dead) {
			c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
		}

		// Only right after a dead accent key is the last composing character that accent; when it
		// combines with this key, the two are replaced by the combined character.
		if (mLastKeyDead && mComposing.length() > 0) {
			char accent = mComposing.charAt(mComposing.length() - 1);
			int composed = KeyEvent.getDeadChar(accent, c);

			if (composed != 0) {
				c = composed;
				mComposing.setLength(mComposing.length() - 1);
			}
		}
		mLastKeyDead = dead;

		// The result goes through onKey like a soft key, so hardware letters take the same
		// separator and combination paths.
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
			// Back goes to the view first; when the view consumes it, nothing else happens.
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
				// The status icon is updated here directly, since SetStatusIcon only runs at input
				// start.
				mOnHanHardKey = !mOnHanHardKey ? true : false;
				mCapsLock = false;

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

					int nHanCode = conversionEngToHan(keyCode, false);
					// Only results above 256 are treated as Hangul codes. Anything lower falls
					// through to normal character translation.
					if (nHanCode > 256) {
						onKey(nHanCode, null);
						return true;
					}
				}

				else {

					int nHanCode = conversionEngToHan(keyCode, true);

                    // Caps lock acts as a one-shot shift, so it is cleared after one shifted key.
                    if(mCapsLock){
                        mCapsLock = false;
                    }
                    
					if (nHanCode > 256) {
						onKey(nHanCode, null);
						return true;
					}
				}
			}

			if (translateKeyDown(keyCode, event))
				return true;
			break;
		}

		// Keys not consumed above, including Back and any key translateKeyDown cannot map, go on
		// to the framework.
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Any key release ends repeat mode, whichever key started it.
		GetSelectionManager().setRepeatOn(false);

		// Releasing a modifier updates the same meta state that onKeyDown built.
		mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState, keyCode, event);

		return super.onKeyUp(keyCode, event);
	}
   /**
    * Replaces the composing text with sReplaceWord inside one batch edit, so the editor sees a
    * single change. Without an input connection nothing happens and the composing state is kept.
    */
   public void commitReplaceWord(String sReplaceWord)
   {
      InputConnection ic = getCurrentInputConnection();
      if (ic != null)
      {
         ic.beginBatchEdit();
         // Pending set-text flags are settled first, so the commit lands on the restored
         // selection.
         this.Control_OnUpdateSelection_Flag(ic);
         // commitText replaces the editor's current composing text, or inserts at the caret when
         // there is none.
         ic.commitText(sReplaceWord, 1);
         mComposing.setLength(0);
         mCharCombEngine.ClearAllCharCombBuffer();
         this.GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
         updateCandidates();
         // The composing start moves past the committed word. Committing "hello" at 10 moves it to
         // 15, and an empty word leaves it unchanged.
         this.GetSelectionManager().GetCursor().m_nAbsComposingStart += sReplaceWord.length();
         ic.endBatchEdit();
      }
   }

   /**
    * Has an effect only while the input view exists. In English mode 1 the shift state follows
    * caps lock or the editor's caps mode at the cursor. In Hangul mode 17 a held caps lock is
    * released.
    */
   private void updateShiftKeyState(EditorInfo info) {
      if (mInputView != null) {
         if(GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG)
         {
            if(GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_QWERTY)
            {
               // autocaps
               int caps = 0;
               EditorInfo ei = getCurrentInputEditorInfo();
               if (m_cDataManager.m_cData_Kbd_Setting.mAutoCap && ei != null && ei.inputType != 0) {
                  caps = getCurrentInputConnection().getCursorCapsMode(info.inputType);
                  if(caps != 0) {
                     // m_bAutoCaps is only ever set here, never cleared.
                     m_bAutoCaps = true;
                  }
               }
               // Shift is shown when caps lock is held or the editor wants a capital at the caret.
               mInputView.setShifted(mCapsLock || caps != 0);
            }
         }
         else if(GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN )
         {
            if((GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY))
            {
               if(mCapsLock)
               {
                  // mCapsLock is always true at this point, so this turns it off and returns the
                  // keyboard to its unshifted layout.
                  mCapsLock = !mCapsLock;
                  SetHangulKeyboardQwerty(mCapsLock);
               }
            }
         }
      }
   }

   ///////////////////////////////////////////////////////////////////////////
   // 현재 입력된 키값이 영문 알파벳인가?
   public boolean isAlphabet(int primaryCode) {
      // Letters below 256 include Latin-1 letters such as 'é' (233). Hangul jamo are excluded.
      if (Character.isLetter(primaryCode) && primaryCode < 256) {
         return true;
      } else {
         return false;
      }
   }

   ///////////////////////////////////////////////////////////////////////////
   // 키 down/up 이벤트를 연달아 보낸다
   public void keyDownUp(int keyEventCode) {
      // Down then up are sent so the editor sees a complete key press.
      getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
      getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
   }

   ///////////////////////////////////////////////////////////////////////////
   //터치이펙트 및 애니메이션 처리 로직
   public void ProcessAspDraw(int primaryCode){
      if(mInputView!=null){
         getCurrentInputView().UpdateAspDraw(primaryCode);
      }
   }
   
   private void buyApps(String sPackageName){
      // Opens the store listing for the given package through a view intent; NEW_TASK is needed to
      // start an activity from a service.
      Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+sPackageName));
      marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(marketIntent);
   }
   /**
    * Returns null when there is no package manager or the named store app is not installed, so
    * callers must check for null. The product URI is passed as bytes of "PRODUCT_VIEW/<id>/0".
    */
   private static Intent getTstoreIntent(Context context, String strProductID) {
      PackageManager pm = context.getPackageManager();
      Intent intent = null;
      if (null != pm) {
         intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
         if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
         }
      }
      return intent;
   }    
   
   public void doMarketCheck()
   {
      // Does nothing when no license checker is set.
      if(mNeoLicense!=null)
         mNeoLicense.doCheck();
   }

   private void reAuthMarket()
   {
      // Shows a notice whose OK button runs the license check again through doMarketCheck.
      AlertDialog dlg = new AlertDialog.Builder(this)
             .setTitle(R.string.re_license_check_title)
             .setMessage(R.string.re_license_check_message)
             .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       doMarketCheck();
                    }
                })
             .create();
           // A dialog shown from a service needs the input view's window token and the
           // attached-dialog type, or showing it fails. mInputView must therefore exist here.
           Window window = dlg.getWindow();
           WindowManager.LayoutParams lp = window.getAttributes();
           lp.token = mInputView.getWindowToken();
           lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
           window.setAttributes(lp);

      dlg.show();
   }

   /**
    * Entry point for every soft key and for hardware keys translated in onKeyDown. The order is
    * the disabled-key check, the key record, the touch effect, dispatch by code, then the
    * direction and space-completion bookkeeping.
    */
   @Override
   public void onKey(int primaryCode, int[] keyCodes) {
      // While a hardware keyboard is attached, any soft key turns the corrector off.
      if(m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO)
      {
         if(mICorrectorOn){
            mICorrectorOn = false;
         }
      }
      //키값이 Disable상태일 경우 처리하지않는다.
      if(m_cKeyManager.CheckAndDeleteDisableKey(primaryCode)){
         return;
      }
      //현재 누른 키값을 CKeyManager에 기록한다.
      m_cKeyManager.SetCurrentInputKey(primaryCode);
      if(m_NeoCandidateView!=null){
         // Any key ends drag mode in the correction drawer.
         m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);
      }
      // 터치이펙트 및 애니메이션 처리
      if(getCurrentInputView()!=null){
         getCurrentInputView().UpdateAspDraw(primaryCode);
      }
      // User-text codes are handled before the switch and never reach it.
      if(m_cUserTextManager.IsUserTextRangeCode(primaryCode)){
         String sText = GetUserTextManager().GetUserTextByCode(primaryCode);
         ProcessUserText(sText);
      }
      else{
         switch (primaryCode) {
            // Negative keyboard-mode codes double as key codes, so a key carrying one of them
            // switches to that keyboard.
            case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_VOICE :
               handleVoiceRecognition();
               break;
            case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM :
               SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM);
               break;
            case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM :
               SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM);
               break;
            case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG :
               SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG);
               break;
            case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN :
               SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN);
               break;
            case CNeoKeyboard.KEYCODE_UNDO :
            case CNeoKeyboard.KEYCODE_SELECTALL :
            case CNeoKeyboard.KEYCODE_CUT :
            case CNeoKeyboard.KEYCODE_PASTE :
            case CNeoKeyboard.KEYCODE_COPY :
               handleEditKey(primaryCode);
               break;
            case CNeoKeyboard.KEYCODE_HAN_KEYMODE_SWITCHER : 
               updateShiftKeyState(getCurrentInputEditorInfo());
               int nHangulKeyboardMode = m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode();
               // Cycles the Hangul mode 15 → 16 → 17 → 15, and any other mode is left as is. The
               // English mode is then reapplied and the extra keyboards and arrow keys are rebuilt
               // before the current keyboard is shown again.
               switch(nHangulKeyboardMode)
               {
                  case CDataNeoKeyboardSetting.MODE_HANGUL_15KEY:
                     SwitchKeyboardModeByPrefValue(CDataNeoKeyboardSetting.MODE_HANGUL_16KEY);
                     break;
                  case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY:
                     SwitchKeyboardModeByPrefValue(CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY);
                     break;
                  case CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY:
                     SwitchKeyboardModeByPrefValue(CDataNeoKeyboardSetting.MODE_HANGUL_15KEY);
                     break;
               };
               SwitchKeyboardModeByPrefValue(GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode());
               MakeExtraKeyboard();
               makeAndRemoveArrowKey();
               if(getCurrentInputView()!=null){
                  SetCurrentKeyboard(m_nCurKeyboardMode);
               }
               break;
            case CNeoKeyboard.KEYCODE_HAN_SSANG :
               // 조합 중인 글자가 없으면 처리하지 않는다.
               if(GetCharCombEngine().getBuffering().length() == 0){
                  return;
               }
               handleCharacter(primaryCode, keyCodes);
               break;
            case CNeoKeyboardView.KEYCODE_SHIFT_LONGPRESS :
               // With caps lock on this goes through handleShift; otherwise caps lock is switched
               // on and the shift state is redrawn at once.
               if(mCapsLock)
                  handleShift();
               else{
                  toggleCapsLock();
                  mInputView.setShifted(mCapsLock);
               }
               break;
            case CNeoKeyboardView.KEYCODE_OPTIONS :
               // The options key opens the menu with settings, the input method picker and the
               // homepage link.
               showOptionsMenu();
               break;
            case CNeoKeyboard.KEYCODE_BLOCK_RIGHT :
            case CNeoKeyboard.KEYCODE_BLOCK_LEFT :
               handleBlockKey(primaryCode);
               break;
            case CNeoKeyboard.KEYCODE_SYM_NEXT :
               setSymKbdPage(CNeoKeyboard.KEYCODE_SYM_NEXT);
               break;
            case CNeoKeyboard.KEYCODE_SYM_PREV :
               setSymKbdPage(CNeoKeyboard.KEYCODE_SYM_PREV);
               break;
            case CNeoKeyboard.KEYCODE_POPUP_CLOSE :
               // Popup close returns to the keyboard saved by the number keypad key. A saved
               // numeric popup or user keyboard is replaced by the Hangul keyboard, so returning
               // never lands on one of those.
               if(mOldKeyboard == mPopupNumKeyPad || mOldKeyboard == mUserKeyboard)
               {
                  mOldKeyboard = mHangulKeyboard;
               }               
               // The mode restored here was recorded by SetCurrentKeyboard when the popup opened.
               SetCurrentKeyboard(m_nOldKeyboardMode);
               mInputView.setKeyboardViewTouchMode(CNeoKeyboardView.TM_DEFUALT);
               // Drawing goes back to normal, ending any swipe animation mode.
               m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_NORMAL);
               break;
            case CNeoKeyboard.KEYCODE_NUMBER_KEYPAD :
               updateShiftKeyState(getCurrentInputEditorInfo());
               // The shown keyboard is saved before switching to -1006, so that popup close can
               // restore it.
               mOldKeyboard = (CNeoKeyboard) mInputView.getKeyboard();
               if(getCurrentInputView()!=null){
                  SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM);
               }
               break;
            case Keyboard.KEYCODE_DELETE :                
               handleBackspace();
               break;
            case Keyboard.KEYCODE_CANCEL :                
               // Cancel commits the typed text and hides the keyboard.
               handleClose();
               break;
            case Keyboard.KEYCODE_MODE_CHANGE :
               if(mInputView!=null){
                  KeyboardChanger();
               }
               break;
            case Keyboard.KEYCODE_SHIFT :
               // Shift depends on the layout. It calls handleShift in English mode 1 under -1002
               // or in Hangul mode 17 under -1001, toggles caps lock in English modes 2 and 3
               // under -1002, and does nothing otherwise.
               if((GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_QWERTY && GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG)
                     || (GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY && GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN)){
                  handleShift();
               }
               else if((GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_HALF_QWERTY || GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_12KEY)
                     && GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG){
                  toggleCapsLock();
                  mInputView.setShifted(mCapsLock);
               }
               break;
            // The arrow soft keys carry the D-pad key codes as their primary codes.
            case KeyEvent.KEYCODE_DPAD_LEFT :
            case KeyEvent.KEYCODE_DPAD_RIGHT :
               handleArrowKey(primaryCode);
               break;
            default :
               // Every other code is either a separator from the resource list or a character for
               // the engine.
               if (isWordSeparator(primaryCode)) {
                  handleSeparator(primaryCode, keyCodes);
               } else
                  handleCharacter(primaryCode, keyCodes);
               break;
         }
         // Only the block keys and copy keep the last cursor direction, so repeated presses keep
         // working on the same selection. Every other key resets the direction to 0, which starts
         // a new selection on the next block key.
         switch (primaryCode) {
            case CNeoKeyboard.KEYCODE_COPY :
            case CNeoKeyboard.KEYCODE_BLOCK_RIGHT :
            case CNeoKeyboard.KEYCODE_BLOCK_LEFT :
               break;
            default:
               GetSelectionManager().SetLastCursorDirection(0);
         }
         
         //맞춤법 자동완성 바 출력을 위한 로직 구간
         if(getCurrentInputView()!=null){
            // While the space-completion mode is on, it is turned off once the spelling buffer
            // empties. It is turned on only in mode -1001 with Hangul mode 15 or 16, a non-empty
            // buffer, and the setting enabled.
            if(getCurrentInputView().GetSpaceCompleteMode()){
               if(mCharCombEngine.m_strbSpel.length()==0){
                  mCharCombEngine.SetSpaceCompletion(false, false);
               }
            }
            else if(mCharCombEngine.m_strbSpel.length() > 0 && this.m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion){
               switch(GetCurrentKeyboardMode()){
                  case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN:
                     if((GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_15KEY || GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_16KEY)){
                        mCharCombEngine.SetSpaceCompletion(true, false);
                     }
                     break;
               }
            }
         }
      }
   }

   private boolean isCompletionBarShownCharState(int primaryCode)
   {
      // True only while the hardware keyboard is hidden and the key is one of the listed
      // consonants, with ㅇ counting only in Hangul mode 15, or a letter in English mode 2 or 3.
      // Hangul modes 17 to 20 exclude this unless the current keyboard is not -1001.
      return (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
            && (primaryCode == 'ㄱ' || primaryCode == 'ㄷ' || primaryCode == 'ㅂ' || primaryCode == 'ㅅ' || primaryCode == 'ㅈ' 
               || (primaryCode == 'ㅇ'&& GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_15KEY )
               || (isAlphabet(primaryCode) && GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_HALF_QWERTY) 
               || ((isAlphabet(primaryCode)) && (GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == CDataNeoKeyboardSetting.MODE_ENG_12KEY))
            )
         && (
               (GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY
                  && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_MOTOROLA  && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_NARAGUL) 
                || ((GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN))
         )
         );
         
      
   }

   public void initRunnableCharCompletionBar(){
      // The input view is created when missing, because the checks below read it.
      if(mInputView==null){
         onCreateInputView();
      }
      // Cancels a pending completion-bar draw. If touch mode 6 shows a pending removal, that is
      // cancelled too and the touch mode goes back to -1.
      if(getCurrentInputView().m_handlerCharCompletion!=null){
         getCurrentInputView().m_handlerCharCompletion.removeCallbacks(getCurrentInputView().RunnableDrawCharCompletionBar);
         //자완바 삭제가 대기 중이면 취소하고 터치모드를 초기화한다.
         if(getCurrentInputView().getKeyboardViewTouchMode() == CNeoKeyboardView.TM_CHAR_COMPLETION_NOTIFY ){
            getCurrentInputView().removeCallbacks(getCurrentInputView().RunnableDeleteCharCompletionBar);
            getCurrentInputView().setKeyboardViewTouchMode(CNeoKeyboardView.TM_DEFUALT);
         }
         getCurrentInputView().invalidate();
      }
   }


   // 기호 키보드 페이지를 앞/뒤로 넘긴다 (5페이지 순환)
   private void setSymKbdPage(int _keycodeSymFront) {
      // Pages 0 to 4 wrap around: forward from 4 gives 0 and back from 0 gives 4. Other codes
      // leave the index alone but still redraw the symbol keyboard.
      if (_keycodeSymFront == CNeoKeyboard.KEYCODE_SYM_NEXT) {
         m_nSymKbdPageIndex++;
         if (m_nSymKbdPageIndex > 4) {
            m_nSymKbdPageIndex = 0;
         }
      } else if (_keycodeSymFront == CNeoKeyboard.KEYCODE_SYM_PREV) {
         m_nSymKbdPageIndex--;
         if (m_nSymKbdPageIndex < 0) {
            m_nSymKbdPageIndex = 4;
         }
      }
      if(getCurrentInputView()!=null)
         SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM);
   }
   

   private void handleVoiceRecognition(){
      // Installation is checked again only while the flag is false; once it is true it is not
      // rechecked here.
      if(!mVoiceModuleInstalled){
         checkVoiceSearchInstalled();
      }
      if(mVoiceModuleInstalled){
         // The broadcast uses the action OnMessage listens for, with the local-result type, so
         // recognition results reach that case.
         Intent neo_intent = new Intent(Message.SOFTKBD_ACTION);
            Bundle queryExtras = new Bundle();
            queryExtras.putInt(Message.TYPE, Message.MSGVOICE_RESULT_STRING_LOCAL);         
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            // Results come back as a one-shot broadcast of "SOFTKBD_ACTION" carrying Type 998 in
            // the results bundle.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 123, neo_intent, PendingIntent.FLAG_ONE_SHOT);

            // NEW_TASK is needed because the activity is started from a service context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
            intent.putExtra("android.speech.extra.PROMPT", "가까이 대고 천천히 말하세요.");
            // Up to seven alternatives are requested, and OnMessage offers all of them in its
            // picker.
            intent.putExtra("android.speech.extra.MAX_RESULTS", 7);
            intent.putExtra("android.speech.extra.RESULTS_PENDINGINTENT", pending);
            intent.putExtra("android.speech.extra.RESULTS_PENDINGINTENT_BUNDLE", queryExtras);
            startActivity(intent);
      }
      else
      {
            AlertDialog dlg = new AlertDialog.Builder(this)
                   .setTitle("Error")
                   .setMessage("VoiceSearch not found!")
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                          }
                      })
                   .create();
                 Window window = dlg.getWindow();
                 WindowManager.LayoutParams lp = window.getAttributes();
                 // The error dialog also needs the keyboard view's window token.
                 lp.token = mInputView.getWindowToken();
                 lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                 window.setAttributes(lp);

            dlg.show();
      }
   }
   ///////////////////////////////////////////////////////////////////////////
   // Block selection keys
   private void handleBlockKey(int primaryCode) {
      // Does nothing while the absolute composing start is negative. Block right grows the
      // selection's end by one block and block left grows its start, recording each new boundary.
      // A press in the direction opposite to the one recorded pops the last boundary to shrink the
      // selection. When nothing is left to pop, the selection collapses and the direction resets
      // to 0.
      if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0) {
         InputConnection ic = getCurrentInputConnection();
         if (ic != null) {
            ic.beginBatchEdit();
            CNeoSelectionManager.CLastCursorInfo lc;
            int nLen;
            int nStart, nEnd;
            // lc is captured before the direction is changed, so each SetLastCursorInfo call
            // stores the selection as it was before this press alongside the new one.
            lc = GetSelectionManager().GetLastCursorInfo();
            switch (primaryCode) {
               case CNeoKeyboard.KEYCODE_BLOCK_RIGHT: {
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 0) {
                        GetSelectionManager().SetLastCursorDirection(2);
                     }
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 2) {                        
                        nLen = GetSelectionManager().GetCharacterBlockLength(ic, false);
                        nStart = GetSelectionManager().GetLastCursorInfo().m_newSelStart;
                        // For example, a selection of 5..5 with a block length of 3 becomes 5..8,
                        // and 8 is recorded as the boundary to undo later.
                        nEnd = GetSelectionManager().GetLastCursorInfo().m_newSelEnd + nLen;
                        ic.setSelection(nStart, nEnd);
                        GetSelectionManager().AddLastCursorInfo(nEnd);
                        GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, nEnd, -1, -1);
                     } else {
                        nStart = GetSelectionManager().GetAndRemoveLastCursorInfo();
                        if (nStart >= 0) {
                           ic.setSelection(nStart, lc.m_newSelEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, lc.m_newSelEnd, -1, -1);
                        } else {
                           GetSelectionManager().SetLastCursorDirection(0);
                           ic.setSelection(lc.m_newSelEnd, lc.m_newSelEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelEnd, lc.m_newSelEnd, -1, -1);
                        }
                     }
                  }
                  break;
               case CNeoKeyboard.KEYCODE_BLOCK_LEFT: {
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 0) {
                        GetSelectionManager().SetLastCursorDirection(1);
                     }
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 1) {
                        nLen = GetSelectionManager().GetCharacterBlockLength(ic, true);
                        nStart = GetSelectionManager().GetLastCursorInfo().m_newSelStart - nLen;
                        nEnd = GetSelectionManager().GetLastCursorInfo().m_newSelEnd;                        
                        // The start is clamped at 0. A start of 2 with a block length of 3 gives
                        // -1 and becomes 0, so the recorded boundary is never negative.
                        nStart = nStart<0?0:nStart;
                        ic.setSelection(nStart, nEnd);
                        GetSelectionManager().AddLastCursorInfo(nStart);
                        GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, nEnd, -1, -1);
                     } else {
                        nEnd = GetSelectionManager().GetAndRemoveLastCursorInfo();
                        if (nEnd >= 0) {
                           ic.setSelection(lc.m_newSelStart, nEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelStart, nEnd, -1, -1);
                        } else {
                           GetSelectionManager().SetLastCursorDirection(0);
                           ic.setSelection(lc.m_newSelStart, lc.m_newSelStart);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelStart, lc.m_newSelStart, -1, -1);
                        }
                     }
                  }
                  break;
               default :
                  break;
            }
            ic.endBatchEdit();
         }
      }
   }
   
   private void handleEditKey(int primaryCode)
   {
      InputConnection ic = getCurrentInputConnection();
      if (ic != null) 
      {
         // After any edit command the composing state is cleared and candidates are refreshed.
         // Without an input connection nothing happens.
         if(primaryCode == CNeoKeyboard.KEYCODE_SELECTALL) {
            ic.performContextMenuAction(android.R.id.selectAll);
         }
         else if(primaryCode == CNeoKeyboard.KEYCODE_CUT) {
            ic.performContextMenuAction(android.R.id.cut);
         }
         else if(primaryCode == CNeoKeyboard.KEYCODE_PASTE) {
            ic.performContextMenuAction(android.R.id.paste);
         }
         else if(primaryCode == CNeoKeyboard.KEYCODE_COPY) {
            ic.performContextMenuAction(android.R.id.copy);
         }
         else if(primaryCode == CNeoKeyboard.KEYCODE_UNDO){
            ic.performContextMenuAction(android.R.id.switchInputMethod);
         }
         ClearAll();
         updateCandidates();
      }
   }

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
	       // Opening settings closes the keyboard first, through launchSettings.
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
		// The settings activity is started as a new task because a service has no activity stack.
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

		// Control_OnUpdateSelection_Flag runs here and again inside commitReplaceWord.
		Control_OnUpdateSelection_Flag(ic);

		commitReplaceWord(sValue);
	}

	// 구분자(엔터, 스페이스, 조합 완료) 입력 처리
	public void handleSeparator(int primaryCode, int[] keyCodes)
	{
		// The full path runs only when both views exist; otherwise the reduced path at the end
		// handles only Enter and space.
		if (m_NeoCandidateView != null && getCurrentInputView() != null)
		{
			// 160 : 웹 입력창 variation
			if (m_NeoCandidateView != null && m_NeoCandidateView.isShown() && GetEditVariation() == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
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
			else if (primaryCode == CNeoKeyboard.KEYCODE_ENTER)
			{
				// Enter always goes to ControlEnter, which opens and closes its own batch edit.
				ControlEnter(primaryCode, ic);
			}
			else if (getCurrentInputView() != null && primaryCode == CNeoKeyboard.KEYCODE_SPACE_BAR
					&& m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion
					&& getCurrentInputView().GetSpaceCompleteMode())
			{
				// Only the engine's space-completion call runs here; this branch commits nothing.
				mCharCombEngine.SetSpaceCompletion(false, true);
			}
			else
			{
				ic.beginBatchEdit();
				Control_OnUpdateSelection_Flag(ic);

				// The candidate view's OK code finishes the composition as is, with no separator
				// added.
				if (primaryCode == CNeoCandidateView.BTN_OK)
				{
					// 조합 중인 글자 완료
					mComposing = mCharCombEngine.getOutText();
					ic.commitText(mComposing.toString(), 1);
					// Moves the tracked start past what was just committed. For example, 10 plus a
					// 2-character commit gives 12.
					GetSelectionManager().GetCursor().m_nAbsComposingStart += mComposing.length();
					ClearAll();
					GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
				}
				else if (primaryCode == CNeoKeyboard.KEYCODE_SPACE_BAR && getCurrentInputView() != null && m_NeoCandidateView != null)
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
							if (GetDataManager().m_cDataCharCombEngine.getInputMode() == CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA)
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
						else if (GetDataManager().m_cDataCharCombEngine.getInputMode() == CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA)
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
						GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
						break;

					default:
						// In normal input the out text plus the separator is committed, and the
						// start moves past both.
						if (GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA
								&& GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA)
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
							GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
							break;
						}

						// In the direct-selection modes the separator is inserted at the engine
						// cursor, and the text on both sides is committed together.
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
						// All these branches end with an empty engine and normal input mode.
						ClearAll();
						GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
						break;
					}
				}
				else if (primaryCode == CNeoKeyboard.KEYCODE_SPACE_BAR && m_NeoCandidateView == null)
				{
					// Without a candidate view, space commits exactly as in normal input.
					mComposing = mCharCombEngine.getOutText();
					mComposing.append((char) primaryCode);
					ic.commitText(mComposing.toString(), 1);
					if (GetSelectionManager().GetCursor().m_nAbsComposingStart < 0)
					{
						GetSelectionManager().GetCursor().m_nAbsComposingStart = 0;
					}
					GetSelectionManager().GetCursor().m_nAbsComposingStart += mComposing.length();
					ClearAll();
					GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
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
			// Without the views, space completes any syllable, inserts itself at the engine cursor
			// and moves the editor caret past it.
			if (primaryCode == CNeoKeyboard.KEYCODE_ENTER)
			{
				ControlEnter(primaryCode, ich);
			}
			else if (primaryCode == CNeoKeyboard.KEYCODE_SPACE_BAR)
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
		// Shift then follows the editor's caps mode for the next character.
		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	// 엔터 입력 처리
	private void ControlEnter(int primaryCode, InputConnection ic)
	{
		// The batch edit covers the commit, the key and the cursor update.
		ic.beginBatchEdit();
		int nIncCount;
		if (GetDataManager().m_cDataCharCombEngine.getInputMode() == CDataCharCombEngine.MODE_NORMAL)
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
		// Example: start 12 and real cursor 3 give 15, and this step makes it 16.
		nIncCount++;
		GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
		if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0)
		{
			GetSelectionManager().GetCursor().m_nAbsComposingStart = nIncCount;
		}
		ClearAll();
		// The set-text flag is dropped so a pending restore does not run after the newline.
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

		if ((mOldKeyboard == mEngKeyboard) || (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG))
		{
			SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM); //-1004로 바로 간다.
		}
		else if ((mOldKeyboard == mNumKeyboard) || (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM))
		{
			SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG);
		}
		else if ((mOldKeyboard == mHangulKeyboard) || (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN))
		{
			SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM);
		}
		else // 나머지 외의 키보드
		{
			int i;
			for (i = 0; i < mSymbolsKeyboard.length; i++)
			{
				if (mOldKeyboard == mSymbolsKeyboard[i])
				{
					SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN);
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
			if (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN)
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
				SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN);
			}
		}
		else
		{
			if (mHangulKeyboard == mHangulKeyboardQwerty[1])
			{
				mHangulKeyboardQwerty[0].setShifted(mHangulKeyboardQwerty[1].isShifted());

				mHangulKeyboard = mHangulKeyboardQwerty[0];
				SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN);
			}
		}
	}


    /**
     * Caps lock toggles only when the shown keyboard is already shifted, which gives the second
     * step of handleShift's cycle.
     */
    private void checkToggleCapsLock() {
		if ( mInputView.getKeyboard().isShifted() == true ){
			toggleCapsLock();
		}
    }

    /**
     * The keyboard's shift-lock flag is kept in step with mCapsLock.
     */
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
				// The candidate view mirrors the current composing text.
				m_NeoCandidateView.SetText(mComposing.toString());
			}else{
				if(m_NeoCandidateView != null){
					m_NeoCandidateView.SetText("");
				}
			}
		}
	}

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
                    GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA);
                }

                //커서 양끝 선택 처리
                if (mCharCombEngine.getEndComp().GetTruePushedCount() > 0) {
                    mCharCombEngine.getEndComp().setAllPushClear();
                    // Releasing pushed cells moves the cursor one right, and the left step below
                    // then moves it back.
                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                }

                if (GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                    //커서 이동
                    GetSelectionManager().GetCursor().SetCurCursorPos(GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
                    GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA);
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
                        GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA);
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
                    GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA);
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

        // Every path that reaches here also sends the arrow key to the editor, so the editor caret
        // moves with the engine cursor.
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
                    && GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA
                    && GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_DIRECT_SELECTION_IN_COMPOSING_AREA) {

                //출력 글자 조합버퍼가 있을 때
                if (GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                    int nOldCompLen = mComposing.length();

                    mCharCombEngine.CharCombEngineDelete();	//글자 지우기 처리
                    mComposing = mCharCombEngine.getOutText();

                    int nCurrentCompLen = mComposing.length();

                    // An expected onUpdateSelection call is counted only when the composing length
                    // changed, m_nVariation is not the web edit text variation and the corrector is
                    // on.
                    if (nOldCompLen != nCurrentCompLen) {
                        if (m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                            if (mICorrectorOn) {
                                AddUpdateSelectionCallCount(1);
                            }
                        }
                    }

                    // setComposingText replaces the editor's composing region with the engine's
                    // new out text.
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
                        if (m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {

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

                    if (GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_NORMAL) {
                        GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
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
                    // A half-built syllable is completed before the selected cells are deleted.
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
                    // The editor caret goes to the deletion point, measured from the absolute
                    // composing start.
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

                        if (GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_NORMAL) {
                            GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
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
            if (GetDataManager().m_cDataCharCombEngine.getInputMode() != CDataCharCombEngine.MODE_NORMAL) {
                GetDataManager().m_cDataCharCombEngine.setInputMode(CDataCharCombEngine.MODE_NORMAL);
            }

            if (GetSelectionManager().GetCursor().m_nAbsComposingStart > 0) {
                GetSelectionManager().GetCursor().m_nAbsComposingStart -= 1;

                if (m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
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
        // The batch edit opened at the top closes last, after the candidates and shift state are
        // updated.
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
                && GetDataManager().m_cDataCharCombEngine.getInputMode() == CDataCharCombEngine.MODE_NORMAL) {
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
        // Codes above 256, the double-consonant key and the Hangul dot place the cursor one past
        // the absolute cursor position; all others place it at that position.
        if (primaryCode > 256 || primaryCode == CNeoKeyboard.KEYCODE_HAN_SSANG || isHanDot(primaryCode)) {

            ic.setSelection(GetSelectionManager().GetCursor().GetAbsCurCursorPos() + 1, GetSelectionManager().GetCursor().GetAbsCurCursorPos() + 1);
        } else {
            ic.setSelection(GetSelectionManager().GetCursor().GetAbsCurCursorPos(), GetSelectionManager().GetCursor().GetAbsCurCursorPos());
        }
    }

    /**
     * True only for the dot key (183) in keyboard mode -1001 with Hangul keyboard mode 18, 19 or 20.
     */
    private boolean isHanDot(int _primaryCode) {
        if (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN && (_primaryCode == CCharCombEngineChunjiin.KEYCODE_CHUNJIIN_DOT ||
                _primaryCode == CCharCombEngineMotorola.KEYCODE_MOTOROLA_DOT ||
                _primaryCode == CCharCombEngineNaRaGul.KEYCODE_NARAGUL_DOT)
                ) {
            if (m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN ||
                    m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_MOTOROLA ||
                    m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_NARAGUL)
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


        // All edits for the key are batched, including the pending set-text restore.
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
            // In correction or direct-selection input the engine inserts at its cursor, and the
            // editor caret is then placed explicitly.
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
            if (mCompletionOn && primaryCode < 256 && primaryCode != CNeoKeyboard.KEYCODE_HAN_SSANG) {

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
                // Completion is on for number, date, phone and password fields, so their
                // single-byte keys bypass the engine and are committed as plain characters.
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

                // Ordinary typing: the engine combines the key into its output, and the whole
                // output is rewritten as composing text.
                mCharCombEngine.StartCharComb(primaryCode, keyCodes);

                mComposing = mCharCombEngine.getOutText();

                int nCurrentCompLen = mComposing.length();

                if (nOldCompLen != nCurrentCompLen) {
                    if (m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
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
            // The candidate view is created here if it does not exist yet, because the mode check
            // below reads it.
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

    /**
     * Settles the set-text requests the selection manager recorded before a new edit starts;
     * callers run it inside their batch edit, so the restore and the edit reach the editor
     * together.
     */
    public void Control_OnUpdateSelection_Flag(InputConnection ic) {

        if (GetSelectionManager().m_bSetTextIC_Flag) {

            if (GetSelectionManager().m_bSetTextIC_KeyIn_Flag) {
                // With the key-in flag also set, the plain flag is only dropped, and the key-in
                // block below does the work.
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
        // requestHideSelf(0) asks the framework to hide the keyboard, and the view's own closing
        // work runs after it.
        requestHideSelf(0);
        mInputView.closing();
    }


    private String getWordSeparators() {
        return mWordSeparators;
    }

    public boolean isWordSeparator(int code) {
        // The code is cast to char, so only its low 16 bits are matched.
        return getWordSeparators().contains(String.valueOf((char) code));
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

        // After super runs, the views are created again through onCreateInputView and
        // onCreateCandidatesView; when the orientation changed, the layout loaders rebuild every
        // keyboard because the old and new orientations differ.
        super.onConfigurationChanged(newConfig);


    }


    @Override
    public void swipeRight() {
        // This only sets the right swipe mode; swipeRight_procedure does the switch.
        mInputView.GetNeoMouse().SetSwipeMode(CNeoMouse.SM_RIGHT);

    }

    public void swipeRight_procedure() {

        // Skipped in keyboard modes -1006 and -1005.
        if (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM || GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER)
            return;

        // Canvases are saved before and after the number keypad key so the numeric pop animation
        // can run between them; no-draw mode is in effect during the switch and the right
        // animation mode afterward.
        m_cCanvasManager.SaveCanvasBefore(mInputView);
        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_NODRAW);

        // The number keypad key records the current keyboard, so popup close can return to it.
        onKey(CNeoKeyboard.KEYCODE_NUMBER_KEYPAD, null);

        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_NORMAL);

        m_cCanvasManager.SaveCanvasAfter(mInputView);
        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_RIGHT);

        getCurrentInputView().showPreview(-1);
        mInputView.StartNumericPopAnimation();
    }

    @Override
    public void swipeLeft() {
        // This only sets the left swipe mode; swipeLeft_procedure does the switch.
        mInputView.GetNeoMouse().SetSwipeMode(CNeoMouse.SM_LEFT);
    }

    public void swipeLeft_procedure() {

        // Skipped on the popup number pad, in mode -1005 and in landscape.
        if (mInputView.getKeyboard() == mPopupNumKeyPad)
            return;

        if (GetCurrentKeyboardMode() == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER)
            return;

        if (GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // Canvases are saved around KeyboardChanger so the keyboard animation can run between
        // them; the left animation mode is in effect afterward.
        m_cCanvasManager.SaveCanvasBefore(mInputView);
        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_NODRAW);


        KeyboardChanger();

        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_NORMAL);

        m_cCanvasManager.SaveCanvasAfter(mInputView);
        m_cCanvasManager.set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_LEFT);

        getCurrentInputView().showPreview(-1);
        mInputView.StartKeyboardAnimation();

    }

    @Override
    public void swipeUp() {
        mInputView.GetNeoMouse().SetSwipeMode(CNeoMouse.SM_UP);
        // Up grows and down shrinks the keyboard, except while the space bar is held, in
        // landscape, or on the popup and user keyboards.
        if (CNeoKeyboardView.TM_PUSH_SPACE_BAR != mInputView.getKeyboardViewTouchMode() && GetDataManager().m_cDataSoftKeyboard.GetOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            if (GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM && GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER) {
                KeyboardSizeChanger(1);
            }
        }
    }

    public void swipeUp_procedure() {
    }

    @Override
    public void swipeDown() {
        mInputView.GetNeoMouse().SetSwipeMode(CNeoMouse.SM_DOWN);
        if (CNeoKeyboardView.TM_PUSH_SPACE_BAR != mInputView.getKeyboardViewTouchMode() && GetDataManager().m_cDataSoftKeyboard.GetOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            if (GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM && GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER) {
                KeyboardSizeChanger(-1);
            }
        }
    }

    public void swpieDown_procedure() {
    }


    private void KeyboardSizeChanger(int _nFlag) {
        SetCurrentKeyboard(m_nCurKeyboardMode);
        // ComputeKeyboardRatio takes the old ratio and the +1 or -1 step from the swipe.
        m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio = m_cDataManager.m_cDataSoftKeyboard.ComputeKeyboardRatio(
                m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio, _nFlag);
        mHangulKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        // Both 2-set QWERTY pages, the one not shown too.
        for (int i = 0; i < mHangulKeyboardQwerty.length; i++) {
            if (mHangulKeyboardQwerty[i] != null)
                mHangulKeyboardQwerty[i].setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        }
        mEngKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mNumKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mPopupNumKeyPad.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        mUserKeyboard.setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        for (int i = 0; i < mSymbolsKeyboard.length; i++) {
            mSymbolsKeyboard[i].setKeyboardKeyHeight(m_cDataManager.m_cDataSoftKeyboard.m_nCurKeyboardRatio);
        }
        // The current keyboard is set again after every height change, so the view picks up the
        // new key sizes.
        SetCurrentKeyboard(m_nCurKeyboardMode);
    }

    @Override
    public void onPress(int primaryCode) {
        // Feedback is given on press rather than release; onRelease does nothing.
        Play_VibSound(primaryCode);
    }

    public void Play_VibSound(int primaryCode) {
        vibrate();
        // Vibration always runs, subject to its own setting; sound plays only when the sound
        // preference is on.
        if (GetDataManager().GetKeyboardSettingData().mSoundOn)
            playKeyClick(primaryCode);
    }

    @Override
    public void onRelease(int primaryCode) {
    }


    private void playKeyClick(int primaryCode) {
        // Delete and Enter share one sound, space has its own, and every other key uses the
        // standard one.
        switch (primaryCode) {
            default:
                PlaySound(SOUND_STANDARD);
                break;
            case Keyboard.KEYCODE_DELETE:
            case CNeoKeyboard.KEYCODE_ENTER:
                PlaySound(SOUND_BACKSPACE_ENTER);
                break;

            case CNeoKeyboard.KEYCODE_SPACE_BAR:
                PlaySound(SOUND_SPACE);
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
        // Setting 1 turns vibration off; 2 and unknown values vibrate 20 ms, 3 vibrates 30 ms and
        // 4 vibrates 40 ms.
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
                // Keys with a single return value give the same code whether shifted or not.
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
        // Unmapped keys return their own key code.
        return keyCode;

    }

    public void CandidateViewICorModeChanger(int _Mode) {

        // The candidate view is created on demand, so the mode can be set before the framework
        // asks for it.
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

        // A backspace drag deletes through handleBackspace only for a real drag; other backspace
        // drags are ignored.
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

        // When correction is on in the preferences but off for this field, a real drag still shows
        // the correction view after the edit.
        if (GetDataManager().m_cData_Kbd_Setting.isICorrectOnPref() && !mICorrectorOn && getCurrentInputView().GetDragInput().IsRealDragInput()) {
            bForceICorShow = true;
        }


        InputConnection ic = getCurrentInputConnection();
        ic.beginBatchEdit();

        Control_OnUpdateSelection_Flag(ic);

        // Same split as handleCharacter: correction and direct-selection modes insert at the
        // engine cursor and place the caret, while normal mode counts an expected selection
        // update.
        if (check_handleCharacter_iCor()) {
            mCharCombEngine.StartDragChar(sIndividualKey, sMerged, getCurrentInputView().GetDragInput().GetBeforeStartDragPointsSize(), getCurrentInputView().GetDragInput().IsRealDragInput());
            mComposing = mCharCombEngine.getOutText();
            ic.setComposingText(mComposing.toString(), 1);
            // The caret rule uses the last character of the merged drag string.
            check_handleCharacter_iCor_cursor(ic, sMerged.charAt(sMerged.length() - 1));
        } else {

            int nOldCompLen = mComposing.length();
            mCharCombEngine.StartDragChar(sIndividualKey, sMerged, getCurrentInputView().GetDragInput().GetBeforeStartDragPointsSize(), getCurrentInputView().GetDragInput().IsRealDragInput());
            mComposing = mCharCombEngine.getOutText();

            int nCurrentCompLen = mComposing.length();
            if (nOldCompLen != nCurrentCompLen && m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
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

        // A drag ends any pending space completion.
        if (getCurrentInputView().GetSpaceCompleteMode()) {
            mCharCombEngine.SetSpaceCompletion(false, false);
        }
    }

    public void ReplaceCurrentCharForDrag(char cReplace) {

        InputConnection ic = getCurrentInputConnection();
        ic.beginBatchEdit();

        int nOldCompLen = mComposing.length();

        // The engine swaps its current character for cReplace; the editor then gets the new
        // composing text, with the caret at the absolute start plus the real cursor.
        mCharCombEngine.ReplaceCurrentCharForDrag(cReplace);
        mComposing = mCharCombEngine.getOutText();

        int nCurrentCompLen = mComposing.length();
        if (nOldCompLen != nCurrentCompLen && m_nVariation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
            if (mICorrectorOn)
                AddUpdateSelectionCallCount(1);
        }

        ic.setComposingText(mComposing.toString(), 1);

        ic.setSelection(GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos(),
                GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos());

        ic.endBatchEdit();
        updateCandidates();
    }

    /**
     * Inserts a whole string at the caret, fixing any composing text first, and then moves the
     * tracked start past the string.
     */
    public void ProcessUserText(String sText) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (GetComposingText().length() > 0) {
            ic.finishComposingText();
        }
        // Example: start 10, real cursor 2 and a 5-character text give a new start of 17.
        int nIncCount = GetSelectionManager().GetCursor().m_nAbsComposingStart + GetRealCursorPos();
        ic.commitText(sText, 1);

        nIncCount += sText.length();
        // A negative start, which means unset, stays unset.
        if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0)
            GetSelectionManager().GetCursor().m_nAbsComposingStart = nIncCount;

        ClearAll();

        GetSelectionManager().m_bSetTextIC_Flag = false;

        ic.endBatchEdit();
        updateCandidates();
    }


    /**
     * Records a license result delivered from outside this class.
     */
    public void SetNeoStyloResult(boolean bAccess) {
        mMarketAuthInit = true;
        mMarketAuth = bAccess;
    }

    // Receives the license check result from the store's license service.
    class ArmServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {

            // The binder is wrapped only once per connection.
            if (service == null)
                service = IArmService.Stub.asInterface(boundService);

            try {
                mMarketAuthInit = true;
                // The result code picks a message; 1 marks success and stores the device id.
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
                // Any exception unbinds the service and sets a failure message.
                releaseService();
                resMsg = "서비스 실행 실패";
                return;
            }
            // The service is unbound after a single query.
            releaseService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }

    private void releaseService() {
        // Unbinds only when a connection object exists, then drops both references.
        if (armCon != null) {
            unbindService(armCon);
            armCon = null;
            service = null;
        }
    }

    /**
     * Binds at most once. A bind that fails or throws releases the connection and returns false,
     * and a call while a connection already exists also returns false after releasing it.
     */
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
        // The audio manager is fetched on first use, but only once the keyboard view exists.
        if (mAudioManager == null && mInputView != null) {
            updateRingerMode();
        }

        // Style 2 plays the loaded samples, loading them on demand; every other style uses the
        // framework's key-press effects.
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
                        case SOUND_BACKSPACE_ENTER:
                            sound = AudioManager.FX_KEYPRESS_DELETE;
                            break;
                        case SOUND_SPACE:
                            sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                            break;
                        case SOUND_EVENT:
                            sound = AudioManager.FX_KEYPRESS_RETURN;
                            break;
                        case SOUND_STANDARD:
                        default:
                            sound = AudioManager.FX_KEYPRESS_STANDARD;
                            break;
                    }
                    // -1 is the default volume of playSoundEffect(int, float); as an int it would
                    // pick the framework's hidden (int, int userId) form.
                    mAudioManager.playSoundEffect(sound, -1f);
                }
            }
            break;

        }
    }
}
