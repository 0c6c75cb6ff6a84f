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
import android.os.Message;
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

public class CSoftKeyboard extends InputMethodService
		implements KeyboardViewM.OnKeyboardActionListener {
	protected int m_nImeOptions = EditorInfo.IME_NULL;
	
	@SuppressWarnings("unused")
	private long mMetaState;
	private String mWordSeparators;
	
 	// Keyboards for engines
 	private CNeoKeyboard mHangulKeyboard;
 	private CNeoKeyboard mEngKeyboard;
 	private CNeoKeyboard mUserKeyboard;
 	
 	public int m_nHardKeyBoardHiddenState;
 	protected int m_nKeyPreViewMode;
 	
 	private static final boolean PROCESS_HARD_KEYS = true;
 	
 	protected static final int DELETE_START_DELAY = 400;
 	protected static final int MSG_DELETE = 3;
 	private static final int GET_OUT_TEXT = 11;
 	
 	public static final boolean Debug_Order_Override = false;
 	public static final boolean Debug_fnBackSpace = false;
 	public static final boolean Debug_fnHanComb = false;
 	public static final boolean Debug_fnOnUpdateSelection = false;
 	public static final boolean Debug_iCorAutoHanModify = false;
 	public static final boolean Debug_implements = false;
 	
 	private Vibrator mVibrator;
 	
 	private AudioManager mAudioManager;
 	private boolean mSilentMode;
 	public AudioManager GetAudioManager() {
 		return mAudioManager;
 	}
 	
 	private int m_nOldOrentation;
 	private int m_nOldSkinMode;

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

	public CSoftKeyboard() {
		FX_VOLUME = -1.0F;
		m_pNeoDict = null;
		mOnHanHardKey = false;
		SYM_KBD_PAGE_INDEX = 0;
		m_NeoCandidateView = null;
		m_cKeyManager = new CKeyManager();
		m_cUserTextManager = new CUserTextManager();
		m_cShortIdiomManager = new CShortIdiomManager();
		m_cDataManager = new CNeoDataManager();
		m_cCanvasManager = new CNeoCanvasManager();
		m_cSelectionManager = new CNeoSelectionManager();
		mSDData = new CSDData();
		mInputView = null;
		mVoiceModuleInstalled = false;
		mVoiceResultString = "";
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

	protected boolean mCompletionOn;
	
	// iCorrector
	protected boolean mICorrectorOn;
	private boolean mICorrectorDisablePackage = false;

	private boolean mMarketAuth = false;
	private boolean mMarketAuthInit  = false;
	private long mMarketAuthTime = 0;
	private AlertDialog mMarketDialog = null;
	private CNeoLicense mNeoLicense = null;

	////// SOUND ////////////////////////
	public static final int SOUND_STANDARD =1;
	public static final int SOUND_BACKSPACE_ENTER = 2;
	public static final int SOUND_SPACE = 3;
	public static final int SOUND_EVENT = 4;

	private SoundManager mNeoSoundManager = null;
	

	private int m_nOldEditClassType = -1;
	private int m_nCurEditClassType = -1;

	private int m_nOldKeyboardMode = -1;
	private int m_nCurKeyboardMode = -1;

	public int GetCurrentKeyboardMode() {
		return m_nCurKeyboardMode;
	}	

	private BroadcastReceiver BR;
	
	public boolean isCapsLock() {
		return mCapsLock;
	}

	private void hideNeoStylo() {
		super.hideWindow();
	}
	
	protected NeoStringBuilder mComposing = new NeoStringBuilder(); // 현재 조합중인 글자가 저장되는 버퍼

	// 한글 글자 조합기에 떨어지는 부분
	protected CNeoChar mCharCombEngine;

	private CCharCombEngineChunjiin m_CCE_ChunJiIn;
	private CCharCombEngineMotorola m_CCE_Motorola;
	private CCharCombEngineNaRaGul m_CCE_NaRaGul;
	private CCharCombEngineNeo m_CCE_Neo;

	private AlertDialog mOptionsDialog;

	private boolean mCapsLock;

	private final float FX_VOLUME ;

	private boolean mVoiceModuleInstalled;

	private String mVoiceResultString;

	public static final boolean DEBUG_EDITORINFO = false;

	private neostylo m_pNeoDict;

	private boolean mOnHanHardKey;
	private int SYM_KBD_PAGE_INDEX;

	private BroadcastReceiver mReceiver;

	private CNeoCandidateView m_NeoCandidateView;
	
	private CKeyManager m_cKeyManager;

	private CUserTextManager m_cUserTextManager;
	
	private CShortIdiomManager m_cShortIdiomManager;
	
	private CNeoDataManager	m_cDataManager;
	private CNeoCanvasManager m_cCanvasManager;

	private CNeoSelectionManager m_cSelectionManager;
	
	private CSDData mSDData;
	
	private CNeoKeyboardView mInputView;
	private CNeoKeyboard mCurKeyboard;

	private CNeoKeyboard mHangulKeyboardQwerty[] = new CNeoKeyboard[2];		
	private CNeoKeyboard mNumKeyboard;
	private CNeoKeyboard mPopupNumKeyPad;
	private CNeoKeyboard mOldKeyboard;
	private CNeoKeyboard mSymbolsKeyboard[] = new CNeoKeyboard[5]; // Symbol

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
					int n2 = (int) p2 ^ puton();
					if (n1 != n2) {
						mMarketAuth = false;
					}
					break;
				}
				case 10 :
					onUpdateSelection(
					m_nArruOnUpdateSelection[ 0 ],
					m_nArruOnUpdateSelection[ 1 ],
					m_nArruOnUpdateSelection[ 2 ],
					m_nArruOnUpdateSelection[ 3 ],
					m_nArruOnUpdateSelection[ 4 ],
					m_nArruOnUpdateSelection[ 5 ] );
					
					break;		
				case 11 : //GET_OUT_TEXT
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
	
	private int m_nUpdateSelectionCallCounting = 0;
	public int[] m_nArruOnUpdateSelection = new int[6];
	private boolean m_bSetSelection_In_onUpdateSelection = false;
	
	private long m_tLastUpdateSelectionTime;

	private int m_nVariation;

	private boolean m_bAutoCaps;

	// Packs four characters of the android_id into an int, with fixed fallbacks for short ids
	private int puton() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		int[] no = {1, 4, 7, 13};
		int nLen = id.length();

		int n1 = (no[0] >= nLen) ? 174 : id.charAt(no[0]);
		int n2 = (no[1] >= nLen) ? 58 : id.charAt(no[1]);
		int n3 = (no[2] >= nLen) ? 222 : id.charAt(no[2]);
		int n4 = (no[3] >= nLen) ? 142 : id.charAt(no[3]);

		int merged = (n1 << 24) + (n2 << 16) + (n3 << 8) + n4;
		return merged;
	}

	private void set_symbol_keyboard_user_text() {
		List<Keyboard.Key> lKey = mSymbolsKeyboard[2].getKeys();

		for (int i = 0; i < lKey.size(); i++) {
			if (m_cUserTextManager.IsUserTextRangeCode(lKey.get(i).codes[0])) {

				lKey.get(i).text = m_cUserTextManager
						.GetUserTextByCode(lKey.get(i).codes[0]);
			}
		}
	}

	private void make_match_user_text() {
		set_symbol_keyboard_user_text();
	}

	public int GetEditVariation() {
		return m_nVariation;
	}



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
		lp.token = mInputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mOptionsDialog.show();
	}
	
	//Market Dialog
	private void CreateGoMarketDialog() {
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
		switch (intent.getIntExtra("Type", -1)) {
			case 998:
			{
				ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches.size() > 0) {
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
			case 999:
				mVoiceResultString = intent.getStringExtra("voice.result");
				if (mVoiceResultString.length() > 0)
					mVoiceResultString = mVoiceResultString + " ";
				break;
			case 1004:
			{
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
				int length = getCurrentInputView().getLongpressedUserAddKey().codes.length;
				int nTempCodes = getCurrentInputView().getLongpressedUserAddKey().codes[0];
				String strSaveText = intent.getStringExtra("SAVE_TEXT");
				if (m_cUserTextManager.IsUserTextRangeCode(nTempCodes)) {
					m_cUserTextManager.InserUserText(nTempCodes, strSaveText);
				}
				SaveAllData(true);
				break;
			}
			case 1005:
				if (getCurrentInputView() != null) {
					getCurrentInputView().StartUserKbdEdit();
					getCurrentInputView().setEditState(true);
				}
				break;
			case 1500:
			{
				Toast.makeText(getApplicationContext(), "\uc0c1\uc6a9\uad6c \uc800\uc7a5\uc644\ub8cc", Toast.LENGTH_SHORT).show();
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
			case 2001:
			{
				String PreferenceChange = intent.getStringExtra("PreferenceChange");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				ReLoadChangedKeyboard(sp, PreferenceChange);
				break;
			}
			default:
				break;
		}
	}

	private IArmService	service;
	private ArmServiceConnection armCon;
	private String AID = "YOUR_TSTORE_APP_ID";
	private String resMsg;
	private String usID = "";
}
