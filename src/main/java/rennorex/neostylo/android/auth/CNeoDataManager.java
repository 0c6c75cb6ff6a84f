/*
 * Keeps a soft keyboard's in-memory state: setting values and their preference key names, the
 * input mode of the character-combination engine, soft keyboard flags and colors, and a table from
 * layout slots to XML resource ids. CNeoDataManager creates one instance of each holder class when
 * it is constructed and hands out those same instances through its getters, so every caller shares
 * one set of state. CSkinInfo reads the orientation from the soft keyboard holder and the hangul
 * layout mode from the settings holder to pick a landscape layout. User-defined key entries sit in
 * a list keyed by an int index, and lookups and updates scan that list in order.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;

public class CNeoDataManager {	

/**
 * Holds the current keyboard setting values, along with the constant mode codes and preference key
 * names that go with them. The private fields are still readable by the sibling classes in this
 * file, because nested classes of one top-level class share private access.
 */
class CDataNeoKeyboardSetting{
	/**
	 * Hangul layout codes run from 15 to 20. GetSkinXMLAutoOrientation compares the current hangul
	 * mode only against MODE_HANGUL_QWERTYKEY (17).
	 */
	public static final int MODE_HANGUL_15KEY= 15;
	public static final int MODE_HANGUL_16KEY= 16;
	public static final int MODE_HANGUL_QWERTYKEY= 17;
	public static final int MODE_HANGUL_CHUNJIIN= 18;
	public static final int MODE_HANGUL_MOTOROLA= 19;
	public static final int MODE_HANGUL_NARAGUL= 20;
	
	/**
	 * English layout codes 1 to 3 overlap numerically with the skin and preview codes, so a bare
	 * value does not show which group it belongs to.
	 */
	public static final int MODE_ENG_QWERTY= 1;
	public static final int MODE_ENG_HALF_QWERTY= 2;
	public static final int MODE_ENG_12KEY= 3;
	
	public static final int MODE_SKIN_DEFAULT= 1;
	public static final int MODE_SKIN_CANDY= 2;
	public static final int MODE_SKIN_BLUE= 3;
	public static final int MODE_SKIN_BLACK= 4;
	public static final int MODE_SKIN_CHRIST_MAS= 5;
	public static final int MODE_SKIN_CUSTOM_SAMPLE= 6;
	/**
	 * The custom skin uses 100, which keeps it apart from the built-in skin range 1 to 6.
	 */
	public static final int MODE_SKIN_CUSTOM= 100;
	
	public static final int MODE_KEY_PREVIEW_DEFAULT= 1;
	public static final int MODE_KEY_PREVIEW_CENTER= 2;
	public static final int MODE_KEY_PREVIEW_NOTHING= 3;
		
	/**
	 * String keys for stored settings; each one names the setting that the matching field below
	 * holds.
	 */
	public static final String PREF_LAST_SAVE_TIME= "last_save_time";
	
	public static final String PREF_CORRECTOR_AUTO_HANGUL_MODIFY = "icorrector_auto_hangul_modify";
	public static final String PREF_CORRECTOR_AUTO_ENG_MODIFY = "icorrector_auto_eng_modify";

	public static final String PREF_AUTO_CAP = "auto_cap";
	public static final String PREF_HANGUL_DRAG_ON= "hangul_drag_on";
	public static final String PREF_HANGUL_DRAG_POPUP_ON= "hangul_drag_popup_on";
	public static final String PREF_ARROW_KEY_ON= "arrow_key_on";
	public static final String PREF_SOUND_ON= "sound_on";
	public static final String PREF_VIBRATE_SETTING= "vibrate_setting";
	public static final String PREF_SELECT_HANGULKEY_POR_MODE= "select_han_por_mode";
	public static final String PREF_SELECT_HANGULKEY_LAND_MODE= "select_han_land_mode";
	public static final String PREF_SELECT_ENGKEY_MODE= "select_engkey_mode";
	public static final String PREF_SELECT_PREVIEW_MODE= "select_preview_mode";
	public static final String PREF_SELECT_SOUND_STYLE= "select_sound_style";
	public static final String PREF_SELECT_SKIN= "select_skin";
	public static final String PREF_SELECT_ICORRECT_MODE= "select_icorrector_mode";
	public static final String PREF_SELECT_ICORRECT_ON_PREF="select_icorrector_onpref";
	public static final String PREF_SPACE_HANGUL_COMPLETION="space_hangul_completion";
	public static final String PREF_SELECT_RUNNABLE_DRAW_DELAYED_INTERVAL_MODE= "select_runnable_draw_delayed_interval";

	public static final String PREF_DEFAULT_LANGUAGE = "default_language";
	public static final String PREF_EXT_ENTER_TYPE = "ext_enter_type";
	public static final String PREF_SELECT_ASP_TEXT_DRAW_MODE = "select_asp_text_draw_mode";
	
	/**
	 * These are instance fields rather than constants, so each settings object carries its own
	 * copy. The default interval of 700 is not one of the three listed choices.
	 */
	public int RUNNABLE_DRAW_DELAYED_TIME_1= 500;
	public int RUNNABLE_DRAW_DELAYED_TIME_2= 900;
	public int RUNNABLE_DRAW_DELAYED_TIME_3= 1300;
	public int m_tRunnable_Draw_Delayed_Interval_Time= 700;
	
	/**
	 * CSkinInfo reads this field directly, not through GetHanGulKbdMode, when it chooses a
	 * landscape layout set.
	 */
	private int m_nCurHanKeyMode;
	private int m_nCurEngKeyMode;
	public int m_nPopupPreViewMode;
	public int m_nKbdSkinMode;
	
	/**
	 * Starts at 2 until something else assigns it.
	 */
	public int mAspTextDrawMode = 2;
	
	public boolean mAutoCap;
	public boolean mSoundOn;
	public boolean mSpaceHangulCompletion= false; //space_hangul_completion
	
	public int mVibrateSetting;
	public int mHangulLandscapeKey;
	public int mHangulPortraitKey;
	public int mEnglishKey;
	public int mSoundStyle;	
	
	/**
	 * Both default to 1 until a stored preference or caller changes them.
	 */
	public int mDefaultLanguage = 1;
	public int mExtEnterType = 1;
	
	private boolean m_bUseDragMode;
	private boolean m_bUseDragPopup;
	private boolean m_bUseArrowKey;
	private boolean m_bUseAutoEngWordChange;
	private boolean m_bICorrectOnPref;
	private int		m_nICorrectMode;
	
	/**
	 * Public and written by SetIcorHanAutoModify; no getter exists, so readers access the field
	 * directly.
	 */
	public boolean mIcorHanAutoModify;
	
	public int GetHanGulKbdMode(){
		return m_nCurHanKeyMode;
	}
	public void SetHanGulKbdMode(int _Mode){
		m_nCurHanKeyMode = _Mode;
	}
	
	public int GetEngKbdMode(){
		return m_nCurEngKeyMode;
	}
	public void SetEngKbdMode(int _Mode){
		m_nCurEngKeyMode = _Mode;
	}
	
	public int GetKeyPreViewMode(){
		return m_nPopupPreViewMode;
	}
	public void SetKeyPreViewMode(int _Mode){
		m_nPopupPreViewMode = _Mode;
	}
	
	public int GetKeyboardSkinMode(){
		return m_nKbdSkinMode;
	}
	public void SetKeyboardSkinMode(int _Mode){
		m_nKbdSkinMode = _Mode;
	}
	
	public void SetDragModeOn(boolean bDragOn)
	{
		m_bUseDragMode = bDragOn;
	}
	
	public void SetDragPopupOn(boolean bDragPopup)
	{
		m_bUseDragPopup = bDragPopup;
	}
	
	public boolean GetDragModeOn()
	{
		return m_bUseDragMode;
	}
	
	public boolean GetDragPopupOn()
	{
		return m_bUseDragPopup;
	}
	
	public void SetArrowKeyModeOn(boolean bArrowKeyOn)
	{
		m_bUseArrowKey = bArrowKeyOn;
	}
	
	public boolean GetArrowKeyModeOn()
	{
		return m_bUseArrowKey;
	}
	
	public void SetAutoEngWordChange(boolean bOn)
	{
		m_bUseAutoEngWordChange = bOn;
	}
	
	public boolean GetAutoEngWordChange()
	{
		return m_bUseAutoEngWordChange;
	}
	
	public void SetIcorHanAutoModify(boolean bHanAutoModify){
		mIcorHanAutoModify = bHanAutoModify;
	}
	
	public void SetICorrectOnPref(boolean mICorrectOn){
		this.m_bICorrectOnPref  = mICorrectOn;
	}
	public boolean isICorrectOnPref(){
		return this.m_bICorrectOnPref;
	}
	
	public void SetmICorrectMode(int _prefsIcormode){
		m_nICorrectMode = _prefsIcormode;
	}
	public int GetmICorrectMode(){
		return m_nICorrectMode;
	}
}

/**
 * Fixed timing and size constants for the keyboard view. The editable user-keyboard sizes are the
 * key counts of the grids, 6x3 = 18 and 8x3 = 24.
 */
class CDataNeoKeyboardView{
	public static final int RUNNABLE_ERASE_DELAYED_INTERVAL_TIME= 400;
	public static final int SIZE_OF_USER_KEYBOARD_EDITABLE_6x3 = 18;
	public static final int SIZE_OF_USER_KEYBOARD_EDITABLE_8x3 = 24;
}

/**
 * Tracks how the character-combination engine should treat input: normal, or direct selection
 * outside or inside the composing area.
 */
class CDataCharCombEngine{
	
	public static final int MODE_NORMAL= 0 ;
	public static final int MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA= 1 ;
	public static final int MODE_DIRECT_SELECTION_IN_COMPOSING_AREA= 2 ;
	
	/**
	 * Starts at MODE_NORMAL (0) until setInputMode is called.
	 */
	private int m_nInputMode= MODE_NORMAL;
	
	public boolean m_bCorrectMode;
	
	public boolean isCorrectInputMode(){return m_bCorrectMode;}	
	public int getInputMode() { return m_nInputMode; }	
	/**
	 * Clears correction mode first, so every mode change leaves m_bCorrectMode false until a
	 * caller sets it again. Codes outside 0 to 2 fall back to normal, so setInputMode(5) stores 0.
	 */
	public void setInputMode(int _Mode)
	{
		m_bCorrectMode= false;
		
		switch(_Mode)
		{
			case MODE_NORMAL:
				m_nInputMode= MODE_NORMAL;
				break;
			case MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA:
				m_nInputMode= MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA;
				break;
			case MODE_DIRECT_SELECTION_IN_COMPOSING_AREA:	
				m_nInputMode= MODE_DIRECT_SELECTION_IN_COMPOSING_AREA;
				break;
			default:
				m_nInputMode= MODE_NORMAL;
				break;
		}
	}
}

/**
 * Runtime state of the soft keyboard: which flags are on, colors, size ratio, orientation and
 * permission state.
 */
class CDataSoftKeyboard
{
	/**
	 * Current-keyboard codes are negative (-1001 to -1007), which keeps them from colliding with
	 * the small positive layout and skin codes.
	 */
	public static final int MODE_CURRENT_KEYBOARD_HAN= -1001;
	public static final int MODE_CURRENT_KEYBOARD_ENG= -1002;
	public static final int MODE_CURRENT_KEYBOARD_NUM= -1003;
	public static final int MODE_CURRENT_KEYBOARD_SYM= -1004;
	public static final int MODE_CURRENT_KEYBOARD_USER= -1005;
	public static final int MODE_CURRENT_KEYBOARD_POPNUM= -1006;
	public static final int MODE_CURRENT_KEYBOARD_VOICE= -1007;
	
	
	private boolean m_bAddnNumKebdFlag;
	private boolean m_bMultiLineEditFlag;

	public boolean m_bEnable_KbdBG;
	public int m_clrKbdbg_color;
	public int m_nExpend_enter_font_color;
	
	public boolean bDefaultFinishInputViewMode = true;
	
	public boolean m_bTemporaryICorOff = false;
	
	/**
	 * Size ratio, starting at 100. ComputeKeyboardRatio only ever yields 100 or 120.
	 */
	public int m_nCurKeyboardRatio = 100;
	/**
	 * GetSkinXMLAutoOrientation compares this with Configuration.ORIENTATION_LANDSCAPE. Until
	 * assigned it stays 0, which never matches landscape, so the portrait slots are used.
	 */
	public int m_nOrientation;
	
	public int m_nkbd_normal_font_color1 = 0;
	public int m_nkbd_normal_font_color2 = 0;
	public int m_nkbd_popup_num_font_color = 0;
	public int m_nkbd_user_dif_font_color = 0;
	public int m_nkbd_user_dif_spe_font_color = 0;
	/**
	 * Starts at -1 and has a getter but no setter here, so it changes only through direct field
	 * writes. PREF_PERMISSION_STATE is its stored key.
	 */
	public int m_nPermissionState = -1;
	
	public static final int UP = 1;
	public static final int DOWN = -1;
	public static final String PREF_PERMISSION_STATE = "Permission_State";
	
	public static final int MSG_SEND_ONUPDATESELECTION = 10;
	
	//for policy
	public static final int ONE_OUT = 1;
	public static final int TWO_OUT = 2;
	public static final int THREE_OUT = 3;
	public static final int AUTH_NOT_EXIST = 4;
	
	public static final int POLICY = 5;
	
	public int getPermissionState(){
		return m_nPermissionState;		
	}  
	
	public int GetOrientation(){
		return m_nOrientation;
	}
		
	/**
	 * Steps between the two sizes. UP from 100 or 120 gives 120, and DOWN from either gives 100.
	 * Any other size or flag returns 100, so (110, UP) gives 100 and (120, 0) gives 100.
	 */
	public int ComputeKeyboardRatio(int nSize, int _nFlag){
		if(_nFlag == UP){
			switch(nSize){
			case 100: return 120;
			case 120: return 120;
			}
		}
		else if(_nFlag == DOWN){
			switch(nSize){
			case 100: return 100;
			case 120: return 100;
			}
		}
		return 100;
		
	}
	
	/**
	 * The flag is private and reached only through this setter and isAddnNumKbdFlag.
	 */
	public void SetAddnNumKbdFlag(boolean _bFlag){
		this.m_bAddnNumKebdFlag = _bFlag;
	}
	public boolean isAddnNumKbdFlag(){
		return this.m_bAddnNumKebdFlag;
	}
	
	public void SetMultiLineEditFlag(boolean _bFlag){
		this.m_bMultiLineEditFlag = _bFlag;
	}
	public boolean isMultiLineEditFlag(){
		return this.m_bMultiLineEditFlag;
	}
}

/**
 * Holds only key names for stored idiom and user-keyboard data; it keeps no values.
 */
class CDataPreference
{
	
	public static final String PREF_SHORT_IDIOM_DATA = "NeoShortIdiomData";
	//User Keyboard Data
	public static final String PREF_USER_KBD_KEY_LABEL = "User_KeyboardKey_Label_CharSequence";
	public static final String PREF_USER_KBD_KEY_TEXT = "User_KeyboardKey_Text_String";
	public static final String PREF_USER_KBD_KEY_CODES = "User_KeyboardKey_Codes_Int";
	public static final String PREF_USER_KBD_USER_TEXT = "User_KeyboardKey_UserText";
	
}

/**
 * Maps layout slots to XML resource ids. Slots 0 to 17 are portrait, 18 to 35 are the LAND set and
 * 36 to 53 are the QWLAND set. Each set lists the same keyboards in the same order, 18 apart.
 * END_OF_SKIN (54) is both the slot count and the array length.
 */
class CSkinInfo
{
	public static final int HAN15				= 0;
	public static final int HAN16				= 1;
	public static final int HAN_QWERTY			= 2;
	public static final int HAN_QWERTY_SHIFT	= 3;
	public static final int HAN_CHUNJI			= 4;
	public static final int HAN_MOTO			= 5;
	public static final int HAN_NARA			= 6;
	public static final int POP_NUM				= 7;
	public static final int USER				= 8;
	public static final int NUM					= 9;
	public static final int ENG_QWERTY			= 10;
	public static final int ENG_HALF			= 11;
	public static final int ENG_12				= 12;
	public static final int SYM1				= 13;
	public static final int SYM2				= 14;
	public static final int SYM3				= 15;
	public static final int SYM4				= 16;
	public static final int SYM5				= 17;
	public static final int LAND_HAN15			= 18;
	public static final int LAND_HAN16			= 19;
	public static final int LAND_HAN_QWERTY		= 20;
	public static final int LAND_HAN_QWERTY_SHIFT= 21;
	public static final int LAND_HAN_CHUNJI		= 22;
	public static final int LAND_HAN_MOTO		= 23;
	public static final int LAND_HAN_NARA		= 24;
	public static final int LAND_POP_NUM		= 25;
	public static final int LAND_USER			= 26;
	public static final int LAND_NUM			= 27;
	public static final int LAND_ENG_QWERTY		= 28;
	public static final int LAND_ENG_HALF		= 29;
	public static final int LAND_ENG_12			= 30;
	public static final int LAND_SYM1			= 31;
	public static final int LAND_SYM2			= 32;
	public static final int LAND_SYM3			= 33;
	public static final int LAND_SYM4			= 34;
	public static final int LAND_SYM5			= 35;
	public static final int QWLAND_HAN15		= 36;
	public static final int QWLAND_HAN16		= 37;
	public static final int QWLAND_HAN_QWERTY	= 38;
	public static final int QWLAND_HAN_QWERTY_SHIFT	= 39;
	public static final int QWLAND_HAN_CHUNJI	= 40;
	public static final int QWLAND_HAN_MOTO		= 41;
	public static final int QWLAND_HAN_NARA		= 42;
	public static final int QWLAND_POP_NUM		= 43;
	public static final int QWLAND_USER			= 44;
	public static final int QWLAND_NUM			= 45;
	public static final int QWLAND_ENG_QWERTY		= 46;
	public static final int QWLAND_ENG_HALF		= 47;
	public static final int QWLAND_ENG_12			= 48;
	public static final int QWLAND_SYM1			= 49;
	public static final int QWLAND_SYM2			= 50;
	public static final int QWLAND_SYM3			= 51;
	public static final int QWLAND_SYM4			= 52;
	public static final int QWLAND_SYM5			= 53;	
	
	public static final int END_OF_SKIN			= 54;
	
	/**
	 * Indexed by the slot constants above; each entry is the resource id passed on to
	 * CNeoKeyboard.
	 */
	public int[] mSkinIdx;
	
	/**
	 * Sizes the table to END_OF_SKIN and fills it with the default resources, so every slot is set
	 * before first use.
	 */
	public CSkinInfo(){
		mSkinIdx = new int[END_OF_SKIN];
		
		MakeDefaultXMLInfo();
	}
	
	/**
	 * Slots of 54 or more are silently ignored. Only the upper bound is checked, so a negative
	 * slot reaches the array access and throws ArrayIndexOutOfBoundsException.
	 */
	public void SetSkinXMLInfo(int nSkinIndex, int nSkinRef){
		if(nSkinIndex<END_OF_SKIN)
			mSkinIdx[nSkinIndex] = nSkinRef;
	}
	
	/**
	 * Returns -1 for slots of 54 or more. A negative slot still throws, because only the upper
	 * bound is checked.
	 */
	public int GetSkinXMLRef(int nSkinIndex){
		if(nSkinIndex>=END_OF_SKIN)
			return -1;
		
		return mSkinIdx[nSkinIndex];
	}
	
	// In landscape, maps a portrait skin index to its landscape counterpart
	// (the QWLAND layouts are used with the qwerty hangul keyboard)
	public int GetSkinXMLAutoOrientation(int nSkinIndex, CNeoDataManager data){
		final int dir = data.m_cDataSoftKeyboard.m_nOrientation;
		int nModIdx = nSkinIndex;
		
		// Only landscape remaps the slot; every other orientation keeps the portrait slot
		// unchanged. A slot that is already landscape, such as 20, matches no inner case and is
		// returned as is.
		switch(dir){
		case Configuration.ORIENTATION_LANDSCAPE: 
			// The qwerty hangul mode (17) selects the QWLAND set (the 4r resources), and other
			// modes select LAND (the 3r resources). For example, HAN15 (0) maps to 36 under mode
			// 17 and to 18 otherwise.
			if(data.m_cData_Kbd_Setting.m_nCurHanKeyMode == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY )
			{
				switch(nSkinIndex){
				case HAN15:				nModIdx = QWLAND_HAN15;				break;
				case HAN16:				nModIdx = QWLAND_HAN16;				break;
				case HAN_QWERTY:			nModIdx = QWLAND_HAN_QWERTY;			break;
				case HAN_QWERTY_SHIFT:	nModIdx = QWLAND_HAN_QWERTY_SHIFT;	break;
				case HAN_CHUNJI:			nModIdx = QWLAND_HAN_CHUNJI;			break;
				case HAN_MOTO:			nModIdx = QWLAND_HAN_MOTO;			break;
				case HAN_NARA:			nModIdx = QWLAND_HAN_NARA;			break;
				case POP_NUM:			nModIdx = QWLAND_POP_NUM;				break;
				case USER:				nModIdx = QWLAND_USER;				break;
				case NUM:				nModIdx = QWLAND_NUM;				break;
				case ENG_QWERTY:		nModIdx = QWLAND_ENG_QWERTY;			break;
				case ENG_HALF:			nModIdx = QWLAND_ENG_HALF;			break;
				case ENG_12:				nModIdx = QWLAND_ENG_12;				break;
				case SYM1:				nModIdx = QWLAND_SYM1;				break;
				case SYM2:				nModIdx = QWLAND_SYM2;				break;
				case SYM3:				nModIdx = QWLAND_SYM3;				break;
				case SYM4:				nModIdx = QWLAND_SYM4;				break;
				case SYM5:				nModIdx = QWLAND_SYM5;				break;
				}
			} else
			{
				switch(nSkinIndex){
				case HAN15:				nModIdx = LAND_HAN15;				break;
				case HAN16:				nModIdx = LAND_HAN16;				break;
				case HAN_QWERTY:			nModIdx = LAND_HAN_QWERTY;			break;
				case HAN_QWERTY_SHIFT:	nModIdx = LAND_HAN_QWERTY_SHIFT;	break;
				case HAN_CHUNJI:			nModIdx = LAND_HAN_CHUNJI;			break;
				case HAN_MOTO:			nModIdx = LAND_HAN_MOTO;				break;
				case HAN_NARA:			nModIdx = LAND_HAN_NARA;				break;
				case POP_NUM:			nModIdx = LAND_POP_NUM;				break;
				case USER:				nModIdx = LAND_USER;				break;
				case NUM:				nModIdx = LAND_NUM;				break;
				case ENG_QWERTY:		nModIdx = LAND_ENG_QWERTY;			break;
				case ENG_HALF:			nModIdx = LAND_ENG_HALF;			break;
				case ENG_12:				nModIdx = LAND_ENG_12;				break;
				case SYM1:				nModIdx = LAND_SYM1;				break;
				case SYM2:				nModIdx = LAND_SYM2;				break;
				case SYM3:				nModIdx = LAND_SYM3;				break;
				case SYM4:				nModIdx = LAND_SYM4;				break;
				case SYM5:				nModIdx = LAND_SYM5;				break;
				}
			}
			
			break;	
		}		
		// Both the remapped and the unchanged slot go through the bounds check in GetSkinXMLRef.
		return GetSkinXMLRef(nModIdx);
	}
	
	/**
	 * Resolves the slot for the current orientation and hangul mode, then builds the keyboard from
	 * that resource id. A slot of 54 or more makes the lookup return -1, which is passed on as it
	 * is.
	 */
	public CNeoKeyboard CreateNeoKeyboard(Context context, int nKeyboardIndex, CNeoDataManager data){
		int nXMLIndex = GetSkinXMLAutoOrientation(nKeyboardIndex, data);
		
		return new CNeoKeyboard(context, nXMLIndex); 
	}
	
	/**
	 * Assigns all 54 slots, 18 in each set. Calling it again overwrites any ids set earlier
	 * through SetSkinXMLInfo.
	 */
	public void MakeDefaultXMLInfo(){
		mSkinIdx[HAN15]					=R.xml.kbd_default_port_han_15;				
		mSkinIdx[HAN16]					=R.xml.kbd_default_port_han_16;				
		mSkinIdx[HAN_QWERTY]			=R.xml.kbd_default_port_han_qwerty;			
		mSkinIdx[HAN_QWERTY_SHIFT]		=R.xml.kbd_default_port_han_qwerty_shift;	
		mSkinIdx[USER]					=R.xml.kbd_default_port_user;				
		mSkinIdx[NUM]					=R.xml.kbd_default_port_num;				
		mSkinIdx[ENG_QWERTY]			=R.xml.kbd_default_port_eng_qwerty;			
		mSkinIdx[ENG_HALF]				=R.xml.kbd_default_port_eng_half;			
		mSkinIdx[ENG_12]				=R.xml.kbd_default_port_eng_12;				
		mSkinIdx[SYM1]					=R.xml.kbd_default_port_sym1;				
		mSkinIdx[SYM2]					=R.xml.kbd_default_port_sym2;				
		mSkinIdx[SYM3]					=R.xml.kbd_default_port_sym3;				
		mSkinIdx[SYM4]					=R.xml.kbd_default_port_sym4;				
		mSkinIdx[SYM5]					=R.xml.kbd_default_port_sym5;				
		mSkinIdx[HAN_CHUNJI]			=R.xml.kbd_hangul_chunjiin;					
		mSkinIdx[HAN_MOTO]				=R.xml.kbd_hangul_motorola;					
		mSkinIdx[HAN_NARA]				=R.xml.kbd_hangul_naragul;					
		mSkinIdx[POP_NUM]				=R.xml.kbd_popup_num;						
		mSkinIdx[LAND_HAN15]			=R.xml.kbd_default_land_3r_han_15;							
		mSkinIdx[LAND_HAN16]			=R.xml.kbd_default_land_3r_han_16;
		mSkinIdx[LAND_HAN_QWERTY]		=R.xml.kbd_default_land_3r_han_qwerty;
		mSkinIdx[LAND_HAN_QWERTY_SHIFT]	=R.xml.kbd_default_land_3r_han_qwerty_shift;
		mSkinIdx[LAND_HAN_CHUNJI]		=R.xml.land_kbd_hangul_chunjiin;
		mSkinIdx[LAND_HAN_MOTO]			=R.xml.land_kbd_hangul_motorola;
		mSkinIdx[LAND_HAN_NARA]			=R.xml.land_kbd_hangul_naragul;
		mSkinIdx[LAND_POP_NUM]			=R.xml.land_kbd_popup_num;
		mSkinIdx[LAND_USER]				=R.xml.kbd_default_land_3r_user;
		mSkinIdx[LAND_NUM]				=R.xml.kbd_default_land_3r_num;
		mSkinIdx[LAND_ENG_QWERTY]		=R.xml.kbd_default_land_3r_eng_qwerty;
		mSkinIdx[LAND_ENG_HALF]			=R.xml.kbd_default_land_3r_eng_half;
		mSkinIdx[LAND_ENG_12]			=R.xml.kbd_default_land_3r_eng_12;
		mSkinIdx[LAND_SYM1]				=R.xml.kbd_default_land_3r_sym1;
		mSkinIdx[LAND_SYM2]				=R.xml.kbd_default_land_3r_sym2;
		mSkinIdx[LAND_SYM3]				=R.xml.kbd_default_land_3r_sym3;
		mSkinIdx[LAND_SYM4]				=R.xml.kbd_default_land_3r_sym4;
		mSkinIdx[LAND_SYM5]				=R.xml.kbd_default_land_3r_sym5;
		
		mSkinIdx[QWLAND_HAN15]				=R.xml.kbd_default_land_4r_han_15;
		mSkinIdx[QWLAND_HAN16]				=R.xml.kbd_default_land_4r_han_16;
		mSkinIdx[QWLAND_HAN_QWERTY]			=R.xml.kbd_default_land_4r_han_qwerty;
		mSkinIdx[QWLAND_HAN_QWERTY_SHIFT]	=R.xml.kbd_default_land_4r_han_qwerty_shift;
		mSkinIdx[QWLAND_USER]				=R.xml.kbd_default_land_4r_user;
		mSkinIdx[QWLAND_NUM]				=R.xml.kbd_default_land_4r_num;
		mSkinIdx[QWLAND_ENG_QWERTY]			=R.xml.kbd_default_land_4r_eng_qwerty;
		mSkinIdx[QWLAND_ENG_HALF]			=R.xml.kbd_default_land_4r_eng_half;
		mSkinIdx[QWLAND_ENG_12]				=R.xml.kbd_default_land_4r_eng_12;
		
		mSkinIdx[QWLAND_SYM1]				=R.xml.kbd_default_land_4r_sym1;
		mSkinIdx[QWLAND_SYM2]				=R.xml.kbd_default_land_4r_sym2;
		mSkinIdx[QWLAND_SYM3]				=R.xml.kbd_default_land_4r_sym3;
		mSkinIdx[QWLAND_SYM4]				=R.xml.kbd_default_land_4r_sym4;
		mSkinIdx[QWLAND_SYM5]				=R.xml.kbd_default_land_4r_sym5;
		
		mSkinIdx[QWLAND_HAN_CHUNJI]			= R.xml.qwland_kbd_hangul_chunjiin;
		mSkinIdx[QWLAND_HAN_MOTO]			= R.xml.qwland_kbd_hangul_motorola;
		mSkinIdx[QWLAND_HAN_NARA]			= R.xml.qwland_kbd_hangul_naragul;  
		mSkinIdx[QWLAND_POP_NUM]			= R.xml.qwland_kbd_popup_num;

	}
}
/**
 * One user-keyboard key entry: the key's index, its code and its label.
 */
class CUserKeyboardData
{
	int mIndex;
	int mCode;
	String mLabel;
	
	/**
	 * Goes through Init so that a new entry and a reset entry start out the same.
	 */
	public CUserKeyboardData(){
		Init();
	}
	
	/**
	 * Resets the entry to index 0, code 0 and an empty label.
	 */
	public void Init(){
		mIndex = 0;
		mCode = 0;
		mLabel = "";
	}
}
	
	/**
	 * Each holder is created together with the manager, and the getters return these same objects,
	 * so a change made through one reference is seen by every other holder of it.
	 */
	public CDataNeoKeyboardSetting m_cData_Kbd_Setting = new CDataNeoKeyboardSetting();
	public CDataPreference m_cDataPreference= new CDataPreference();
	public CDataNeoKeyboardView m_cDataNeoKeyboardView= new CDataNeoKeyboardView();
	public CDataCharCombEngine m_cDataCharCombEngine= new CDataCharCombEngine();
	public CDataSoftKeyboard m_cDataSoftKeyboard= new CDataSoftKeyboard();
	/**
	 * Has no getter; callers use the field directly. CreateNeoKeyboard expects this manager to be
	 * passed back in for the orientation and mode lookups.
	 */
	public CSkinInfo mSkinXMLInfo= new CSkinInfo();
	
	public CDataNeoKeyboardSetting GetKeyboardSettingData(){return m_cData_Kbd_Setting;}
	public CDataPreference GetSharedPreferenceData(){return m_cDataPreference;}
	public CDataNeoKeyboardView GetNeoKeyboardViewData(){return m_cDataNeoKeyboardView;}
	public CDataCharCombEngine GetCharCombEngineData(){return m_cDataCharCombEngine;}	
	public CDataSoftKeyboard GetSoftKeyboardData(){return m_cDataSoftKeyboard;}
	
	//-----------------------------------------------------------------------------
	//	사용자정의 키보드 정보 저장하고 있는 구조체
	//-----------------------------------------------------------------------------
	public ArrayList<CUserKeyboardData> m_alUserKeyboardData = new ArrayList<CUserKeyboardData>();	
	/**
	 * Appends without checking whether the index already exists, so one index can appear more than
	 * once. Lookups and updates by index then act only on the earliest entry.
	 */
	public void AddUserKeyboardData(int index, int code, String label)
	{
		CUserKeyboardData kd = new CUserKeyboardData();
		
		kd.mIndex = index;
		kd.mCode = code;
		kd.mLabel = label;
		
		m_alUserKeyboardData.add(kd);
	}
	
	/**
	 * Linear scan that returns the first entry whose mIndex matches, or null when none does,
	 * including when the list is empty.
	 */
	public CUserKeyboardData GetUserKeyboardDataByIndex(int index)
	{
		for(int i=0;i<m_alUserKeyboardData.size();i++)
		{
			if(m_alUserKeyboardData.get(i).mIndex == index)
			{
				return m_alUserKeyboardData.get(i);
			}
		}		
		return null;
	}
	
	/**
	 * Updates the first entry with a matching index in place and returns at once. Only when no
	 * entry matches does it append a new one, so calling it twice with index 3 leaves a single
	 * entry for 3.
	 */
	public void UpdateUserKeyboardDataByIndex(int index, int code, String label)
	{
		for(int i=0;i<m_alUserKeyboardData.size();i++)
		{
			if(m_alUserKeyboardData.get(i).mIndex == index)
			{
				m_alUserKeyboardData.get(i).mCode = code;
				m_alUserKeyboardData.get(i).mLabel = label;
				
				return;
			}
		}
		
		// Creates the entry the same way AddUserKeyboardData does; this runs only when the scan
		// found no match.
		CUserKeyboardData ud = new CUserKeyboardData();
		
		ud.mIndex = index;
		ud.mCode = code;
		ud.mLabel = label;
		
		m_alUserKeyboardData.add(ud);
	}
}
