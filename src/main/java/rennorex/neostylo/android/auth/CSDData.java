/*
 * Keeps the keyboard's settings, user texts, user keyboard keys and short idioms in step across
 * three places: Android shared preferences, the in-memory managers reached through CSoftKeyboard,
 * and one JSON file on external storage. Loading compares the last_save_time stamps of the file
 * and the default preferences to pick a source, then copies that source into memory. When
 * preferences win, the file is rewritten from memory. Saving turns memory into a JSON object with
 * setting, user text, user keyboard and short idiom sections, adds a version number and a time
 * stamp, can mirror texts and idioms into preferences, and writes the file when its folder exists.
 * A separate path lets code that only has a Context copy newer file settings into preferences, and
 * mData holds the JSON object last built or read.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The only state kept between calls is mData and mSDCardExist; the keyboard-side methods read and
 * write memory through the CSoftKeyboard passed in, so one instance can serve saves and loads in
 * any order.
 */
public class CSDData {
	
	/**
	 * Keys inside the user keyboard JSON section: the count, then one label key and one code key
	 * per slot, each formed by appending the slot index, so slot 3 gives uklabel3 and ukcode3.
	 */
	public static final String USERKEYBOARD_COUNT = "userkeyboard.count";
	public static final String PREFIX_USERKEYBOARD_LABEL = "uklabel";
	public static final String PREFIX_USERKEYBOARD_CODE = "ukcode";
	
	/**
	 * Count keys stored inside the user text and short idiom sections next to their numbered
	 * entries; readers use them as the number of entries to look up.
	 */
	public static final String USERTEXT_COUNT = "usertext.count";
	public static final String SHORTIDIOM_COUNT = "shortidiom.count";
	
	/**
	 * Top-level JSON keys: the format version and the four sections that the mem_to_sd steps add.
	 */
	public static final String SDDATA_VERSION_STRING = "sddata.version";
	public static final String DATA_SETTING = "data.setting";
	public static final String DATA_USERKEYBOARD = "data.userkeyboard";
	public static final String DATA_USERTEXT = "data.usertext";
	public static final String DATA_SHORTIDIOM = "data.shortidiom";
	
	/**
	 * Format version stamped into every written file. Readers branch on it: 1 has the base
	 * settings, 2 adds select_sound_style, 3 adds ext_enter_type.
	 */
	static final int SDDATA_VERSION = 3;
	
	static final boolean DEBUG_SDDATA = false;
	
	/**
	 * JSON object last built for writing or read from the file; it is replaced, never merged, on
	 * each save or load.
	 */
	JSONObject mData = null;
	/**
	 * Whether the data folder existed or could be created during the last save or load; file
	 * writes happen only when it is true.
	 */
	private boolean mSDCardExist = false;
	
	public CSDData() {
		mData = new JSONObject();
	}
	
	// from .pref to Memory
	private void loadSettings_pref_to_mem(CSoftKeyboard sk) {		
		// Copies every keyboard setting from the default shared preferences into the setting
		// object. List preferences are stored as strings, so each one goes through
		// Integer.parseInt, and a stored value that is not a number throws NumberFormatException
		// out of this method because nothing here catches it. The defaults passed to getString are
		// the same ones saveSettings_for_options compares against.
		CNeoDataManager dm = sk.GetDataManager();		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sk);
		
		int nSkinMode = Integer.parseInt(sp.getString("select_skin", "1"));
		dm.m_cData_Kbd_Setting.SetKeyboardSkinMode(nSkinMode);
		
		String prefsTemp = sp.getString("select_han_land_mode", "17");
		int nKeyboardMode = Integer.parseInt(prefsTemp);
		dm.m_cData_Kbd_Setting.mHangulLandscapeKey = nKeyboardMode;
		
    	prefsTemp = sp.getString("select_han_por_mode", "15");
    	nKeyboardMode = Integer.parseInt(prefsTemp);
    	dm.m_cData_Kbd_Setting.mHangulPortraitKey = nKeyboardMode;
	    	    			    	
    	prefsTemp = sp.getString("select_engkey_mode", "1");
    	nKeyboardMode = Integer.parseInt(prefsTemp);
    	dm.m_cData_Kbd_Setting.mEnglishKey = nKeyboardMode;

    	// Applied once the three layout fields above are stored; LoadFromPreference calls it again
    	// at the end for whichever source was loaded.
    	sk.SetCharCombEngine(dm.m_cData_Kbd_Setting.GetHanGulKbdMode());
    	
    	boolean bDragtemp = sp.getBoolean("hangul_drag_on", false);    	    			    	
    	dm.m_cData_Kbd_Setting.SetDragModeOn(bDragtemp);
    	
    	boolean bDragPopup = sp.getBoolean("hangul_drag_popup_on", false);
    	dm.m_cData_Kbd_Setting.SetDragPopupOn(bDragPopup);
    	    			    			     	
     	prefsTemp = sp.getString("vibrate_setting", "2");
     	int nVibrateSetting = 2;
    	nVibrateSetting = Integer.parseInt(prefsTemp);
    	dm.m_cData_Kbd_Setting.mVibrateSetting = nVibrateSetting;
    	
     	boolean bSoundOn = sp.getBoolean("sound_on", true);
     	dm.m_cData_Kbd_Setting.mSoundOn = bSoundOn;
     	
     	// sound style
     	prefsTemp = sp.getString("select_sound_style", "1");
     	int nSoundStyle = 1;
    	nSoundStyle = Integer.parseInt(prefsTemp);
    	dm.m_cData_Kbd_Setting.mSoundStyle = nSoundStyle;
    	
     	boolean bArrowTemp = sp.getBoolean("arrow_key_on", false);
     	dm.m_cData_Kbd_Setting.SetArrowKeyModeOn(bArrowTemp);
    	
     	int prefsPreview = Integer.parseInt(sp.getString("select_preview_mode", "2"));		     		     			
     	dm.m_cData_Kbd_Setting.SetKeyPreViewMode(prefsPreview);
     			
    	int nIntervalTime = Integer.parseInt(sp.getString("select_runnable_draw_delayed_interval", "400"));
    	dm.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time = nIntervalTime;
    	
    	int nAspTextDrawMode = Integer.parseInt(sp.getString("select_asp_text_draw_mode", "2"));
    	dm.m_cData_Kbd_Setting.mAspTextDrawMode = nAspTextDrawMode;

    	boolean bSpaceHangulCompletion = sp.getBoolean("space_hangul_completion", false);
    	dm.m_cData_Kbd_Setting.mSpaceHangulCompletion = bSpaceHangulCompletion;
    	
    	boolean bAutoCap = sp.getBoolean("auto_cap", false);
    	dm.m_cData_Kbd_Setting.mAutoCap = bAutoCap;
    	
    	int prefsIcormode = Integer.parseInt(sp.getString("select_icorrector_mode", "1"));
    	dm.m_cData_Kbd_Setting.SetmICorrectMode(prefsIcormode);
    	// Two inputs decide the correction on/off flag. Center key preview forces it off whatever
    	// the mode; otherwise mode 1 or 2 turns it on and mode 3 turns it off. Any other mode
    	// value leaves the earlier on/off state untouched, because the switch has no default.
    	if (dm.m_cData_Kbd_Setting.GetKeyPreViewMode() == CNeoDataManager.CDataNeoKeyboardSetting.MODE_KEY_PREVIEW_CENTER) {
    		dm.m_cData_Kbd_Setting.SetICorrectOnPref(false);
    	}
    	else {    		
    		switch (prefsIcormode) {
	    		case 1:	    		
	    		case 2:
	    			dm.m_cData_Kbd_Setting.SetICorrectOnPref(true);
	    			break;
	    		case 3:
	    			dm.m_cData_Kbd_Setting.SetICorrectOnPref(false);
	    			break;
    		}
    	}
    	
    	boolean bAutoEnMody = sp.getBoolean("icorrector_auto_eng_modify", false);
		dm.m_cData_Kbd_Setting.SetAutoEngWordChange(bAutoEnMody);
		
		boolean bAutoHanMody = sp.getBoolean("icorrector_auto_hangul_modify", false);
		dm.m_cData_Kbd_Setting.SetIcorHanAutoModify(bAutoHanMody);

    	int nDefaultLanguage = Integer.parseInt(sp.getString("default_language", "1"));
    	dm.m_cData_Kbd_Setting.mDefaultLanguage = nDefaultLanguage;

    	int nExtEnterType = Integer.parseInt(sp.getString("ext_enter_type", "1"));
    	dm.m_cData_Kbd_Setting.mExtEnterType = nExtEnterType;
	}
	
	@SuppressWarnings("deprecation")
	private void loadUserText_pref_to_mem(CSoftKeyboard sk) {
		// Rebuilds user texts from the User_KeyboardKey_UserText preference file, and the 24 user
		// keyboard keys from two separate preference files, one for codes and one for labels.
		CUserTextManager ut = sk.GetUserTextManager();
		CNeoDataManager dm = sk.GetDataManager();
			
		SharedPreferences pref = sk.getSharedPreferences("User_KeyboardKey_UserText", 0);
		
		// Texts are cleared first so entries from an earlier load cannot mix with the stored ones.
		ut.ClearUserText();
				
		int nTotalUserText = pref.getInt("totalsize", 0);
		
		// A totalsize of 0 means no texts were saved, so defaults are made. The user keyboard list
		// is cleared and reloaded only on the other branch, so here it keeps its current contents.
		if (nTotalUserText == 0) {			
			ut.MakeDefaultUserText();			
		}
		else {
			// Text ids count down from START_USER_TEXT: with totalsize 3 the keys read are
			// START_USER_TEXT, START_USER_TEXT - 1 and START_USER_TEXT - 2. These match the
			// m_nIDCode values saveUserText_mem_to_pref wrote. A missing key falls back to a fixed
			// placeholder text.
			for(int i = CUserTextManager.START_USER_TEXT; i > CUserTextManager.START_USER_TEXT - nTotalUserText; i--){
				String sValue = pref.getString(String.valueOf(i), "사용자텍스트를 편집하세요.");
				ut.InserUserText(i, sValue);
			}
			
			dm.m_alUserKeyboardData.clear();
			
			int nUserKeyboard_Size = pref.getInt("SharedPreferences_UserKeyKeyboard_Size", -1);
			// Keys are restored only when exactly 24 were saved; any other stored size leaves the
			// list empty after the clear above.
			if (nUserKeyboard_Size != -1 && nUserKeyboard_Size == 24) {			
				SharedPreferences pref_code = sk.getSharedPreferences("User_KeyboardKey_Codes_Int", 0);
				SharedPreferences pref_label = sk.getSharedPreferences("User_KeyboardKey_Label_CharSequence", 0);
				// Slot i is read from key String.valueOf(i) in both files; a missing code reads as
				// 0 and a missing label as an empty string.
				for (int i = 0; i < 24; i++){
					String temp = pref_label.getString(String.valueOf(i), "");
					if (temp != null) {
						dm.AddUserKeyboardData(i, pref_code.getInt(String.valueOf(i), 0), temp);
					}
					else {
						dm.AddUserKeyboardData(i, pref_code.getInt(String.valueOf(i), 0), "");
					}			
				}
			}
		}
	}
	
	/**
	 * Rebuilds the short idiom list from the NeoShortIdiomData preference file, whose entries are
	 * numbered 0 to totalsize - 1.
	 */
	private void loadShortIdiom_pref_to_mem(CSoftKeyboard sk) {
		CShortIdiomManager si = sk.GetShortIdiomManager();
		SharedPreferences pref = sk.getSharedPreferences("NeoShortIdiomData", 0);
		
		si.ClearAll();
		
		int nTotalCount = pref.getInt("totalsize", 0);
		
		if (nTotalCount == 0) {			
			si.MakeDefaultShortIdiom();			
		}
		else {			
			for (int i = 0; i < nTotalCount; i++) {
				// Each entry is the primary code, a comma, then the text. The limit of 2 keeps
				// commas inside the text, so "5,a,b" gives code 5 and text "a,b". An entry with no
				// comma is skipped, and a non-numeric code throws NumberFormatException out of the
				// method. A missing key falls back to a default with code 0.
				String []sTemp = pref.getString(String.valueOf(i), "0,없음,없음").split(",",2);
				if (sTemp.length == 2) {
					int nCode = Integer.parseInt(sTemp[0], 10);
					si.InsertShortIdiom(nCode, sTemp[1]);
				}								
			}
		}
	}
			
	// from Memory to .sd
	private void loadSettings_mem_to_sd(CSoftKeyboard sk, JSONObject jd) {
		// Puts the current settings into a new setting object under DATA_SETTING, using the same
		// key names as the preferences; select_icorrector_onpref is stored only in the file. A
		// JSON error is logged, and the section is then left out of jd.
		CNeoDataManager.CDataNeoKeyboardSetting dmks = sk.GetDataManager().m_cData_Kbd_Setting;
		
		try {
			JSONObject setting = new JSONObject();
			setting.put("select_skin", dmks.m_nKbdSkinMode);
			setting.put("select_han_por_mode", dmks.mHangulPortraitKey);
			setting.put("select_han_land_mode", dmks.mHangulLandscapeKey);
			setting.put("select_engkey_mode", dmks.mEnglishKey);
			setting.put("sound_on", dmks.mSoundOn);
			setting.put("select_sound_style", dmks.mSoundStyle);
			setting.put("vibrate_setting", dmks.mVibrateSetting);
			setting.put("arrow_key_on", dmks.GetArrowKeyModeOn());
			setting.put("select_preview_mode", dmks.m_nPopupPreViewMode);
			setting.put("hangul_drag_on", dmks.GetDragModeOn());
			setting.put("hangul_drag_popup_on", dmks.GetDragPopupOn());
			setting.put("select_runnable_draw_delayed_interval", dmks.m_tRunnable_Draw_Delayed_Interval_Time);
			setting.put("select_asp_text_draw_mode", dmks.mAspTextDrawMode);
			setting.put("space_hangul_completion", dmks.mSpaceHangulCompletion);
			setting.put("auto_cap", dmks.mAutoCap);
			setting.put("select_icorrector_onpref", dmks.isICorrectOnPref());
			setting.put("select_icorrector_mode", dmks.GetmICorrectMode());
			setting.put("icorrector_auto_eng_modify", dmks.GetAutoEngWordChange());			
			setting.put("icorrector_auto_hangul_modify", dmks.mIcorHanAutoModify);
			setting.put("default_language", dmks.mDefaultLanguage);
			setting.put("ext_enter_type", dmks.mExtEnterType);
			jd.put(DATA_SETTING, setting);
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json write");
		}
	}
	
	/**
	 * Adds two sections: user texts keyed by their id codes, and user keyboard slots keyed by
	 * prefix plus slot index, each with its count. Each count is written from the same list the
	 * following loop walks.
	 */
	private void loadUserText_mem_to_sd(CSoftKeyboard sk, JSONObject jd) {
		CUserTextManager utm = sk.GetUserTextManager();
		CNeoDataManager dm = sk.GetDataManager();
		
		try {
			JSONObject usertext = new JSONObject();
			usertext.put(USERTEXT_COUNT, utm.GetUserTextCount());
			// GetUserTextByIdx is positional while the key is the text's id code, so the file
			// records ids, not positions. A null entry is skipped but is still part of the count
			// written above.
			for (int i = 0; i < utm.GetUserTextCount(); i++) {
				CUserTextManager.CUserText utd = utm.GetUserTextByIdx(i);
				if (utd != null)
					usertext.put(String.valueOf(utd.m_nIDCode), utd.m_sUserText);
			}
			jd.put(DATA_USERTEXT, usertext);
			
			JSONObject userkeyboard = new JSONObject();
			userkeyboard.put(USERKEYBOARD_COUNT, dm.m_alUserKeyboardData.size());
			for (int i = 0; i < dm.m_alUserKeyboardData.size(); i++) {
				CNeoDataManager.CUserKeyboardData ukd = dm.m_alUserKeyboardData.get(i);
				userkeyboard.put(PREFIX_USERKEYBOARD_CODE + String.valueOf(ukd.mIndex), ukd.mCode);
				userkeyboard.put(PREFIX_USERKEYBOARD_LABEL + String.valueOf(ukd.mIndex), ukd.mLabel);
			}
			
			jd.put(DATA_USERKEYBOARD, userkeyboard);
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json write");
		}
	}
	
	/**
	 * Flattens the strings of every idiom into one numbered list. An idiom with primary code 7 and
	 * two strings, starting at number n, yields keys n and n+1 with values "7,first" and
	 * "7,second". The count written is GetTotalShortIdiomCount, which the reader uses as the
	 * number of keys to read, so it has to equal the number of flattened strings.
	 */
	private void loadShortIdiom_mem_to_sd(CSoftKeyboard sk, JSONObject jd) {
		CShortIdiomManager sim = sk.GetShortIdiomManager();
		
		try {
			ArrayList<CShortIdiomManager.CShortIdiom> si = sim.GetShortIdiomList();
			JSONObject jsi =  new JSONObject();
			jsi.put(SHORTIDIOM_COUNT, sim.GetTotalShortIdiomCount());
			int nCurrentCount = 0;
			for (int i = 0; i < si.size(); i++){
				for (int j = 0; j < si.get(i).m_alString.size(); j++) {											
					jsi.put(String.valueOf(nCurrentCount), String.valueOf(si.get(i).m_nPrimCode) + "," + si.get(i).m_alString.get(j));
					nCurrentCount++;
				}
			}
			jd.put(DATA_SHORTIDIOM, jsi);
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json write");
		}
	}
	
	// from .sd data to Memory
	private boolean loadSettings_sd_to_mem(CSoftKeyboard sk, JSONObject jd) {
		// Copies settings from the file into the live setting object. A missing key in the version
		// 1 block throws, logs the message and returns false, and the fields read before it stay
		// changed; optBoolean is the one lenient read.
		CNeoDataManager.CDataNeoKeyboardSetting dmks = sk.GetDataManager().m_cData_Kbd_Setting;
				
		try {
			// A file with no version key throws here and returns false before any setting changes.
			int nVersion = jd.getInt(SDDATA_VERSION_STRING);
			
			JSONObject jsettings = jd.getJSONObject(DATA_SETTING);
			// A version below 1 skips this block, but the branches below still set sound style and
			// enter type to 1.
			if (nVersion >= 1) {
				dmks.m_nKbdSkinMode = jsettings.getInt("select_skin");
				dmks.mHangulPortraitKey = jsettings.getInt("select_han_por_mode");
				dmks.mHangulLandscapeKey = jsettings.getInt("select_han_land_mode");
				dmks.mEnglishKey = jsettings.getInt("select_engkey_mode");
				dmks.mSoundOn = jsettings.getBoolean("sound_on");
				dmks.mVibrateSetting = jsettings.getInt("vibrate_setting");
				dmks.SetArrowKeyModeOn(jsettings.getBoolean("arrow_key_on"));
				dmks.m_nPopupPreViewMode = jsettings.getInt("select_preview_mode");
				dmks.SetDragModeOn(jsettings.getBoolean("hangul_drag_on"));
				dmks.SetDragPopupOn(jsettings.getBoolean("hangul_drag_popup_on"));
				dmks.m_tRunnable_Draw_Delayed_Interval_Time = jsettings.getInt("select_runnable_draw_delayed_interval");
				dmks.mAspTextDrawMode = jsettings.getInt("select_asp_text_draw_mode");
				dmks.mSpaceHangulCompletion = jsettings.getBoolean("space_hangul_completion");
				dmks.mAutoCap = jsettings.getBoolean("auto_cap");
				dmks.SetICorrectOnPref(jsettings.getBoolean("select_icorrector_onpref"));
				dmks.SetmICorrectMode(jsettings.getInt("select_icorrector_mode"));
				dmks.SetAutoEngWordChange(jsettings.getBoolean("icorrector_auto_eng_modify"));
				// Files saved before this setting existed lack it: off.
				dmks.SetIcorHanAutoModify(jsettings.optBoolean("icorrector_auto_hangul_modify"));
				dmks.mDefaultLanguage = jsettings.getInt("default_language");
			}
			
			// Files older than version 2 or 3 lack the later keys, so a fixed value of 1 fills
			// them in instead of keeping what memory held.
			if (nVersion >= 2) {
				dmks.mSoundStyle = jsettings.getInt("select_sound_style");
			}
			else {
				dmks.mSoundStyle = 1;
			}
			
			if (nVersion >= 3) {
				dmks.mExtEnterType = jsettings.getInt("ext_enter_type");
			}
			else {
				dmks.mExtEnterType = 1;
			}			
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json read setting : " + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads user texts and the user keyboard from their file sections, using the same downward id
	 * numbering as the preference loader. Every entry is read with getString or getInt, so one
	 * missing entry throws and the method returns false.
	 */
	private boolean loadUserText_sd_to_mem(CSoftKeyboard sk, JSONObject jd) {
		CUserTextManager utm = sk.GetUserTextManager();
		CNeoDataManager dm = sk.GetDataManager();
		
		try {
			int nVersion = jd.getInt(SDDATA_VERSION_STRING);
			
			// A version below 1 loads nothing and still returns true.
			if (nVersion >= 1) {
				JSONObject jut = jd.getJSONObject(DATA_USERTEXT);
				int nTotalUserCount = jut.getInt(USERTEXT_COUNT);			
				if (nTotalUserCount == 0) {
					utm.MakeDefaultUserText();
				}
				else {
					for(int i = CUserTextManager.START_USER_TEXT; i > CUserTextManager.START_USER_TEXT - nTotalUserCount; i--){
						String sValue = jut.getString(String.valueOf(i));
						utm.InserUserText(i, sValue);
					}
				}
				JSONObject juk = jd.getJSONObject(DATA_USERKEYBOARD);
				dm.m_alUserKeyboardData.clear();
				int nUserKeyboard_Size = juk.getInt(USERKEYBOARD_COUNT);		
				// An empty keyboard section ends the load successfully with the list left cleared;
				// a size other than 0 or 24 also leaves it empty.
				if (nUserKeyboard_Size == 0)
					return true;
				if (nUserKeyboard_Size == 24) {
					for (int i = 0; i < 24; i++){
						String sLabel = juk.getString(PREFIX_USERKEYBOARD_LABEL + String.valueOf(i));
						int nCode = juk.getInt(PREFIX_USERKEYBOARD_CODE + String.valueOf(i));
						dm.AddUserKeyboardData(i, nCode, sLabel);
					}
				}
			}
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json read usertext");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads short idioms from the file. The list is cleared only after the section is found, so a
	 * file without the section leaves the current idioms in place. Entries without a comma are
	 * skipped; a missing key or a non-numeric code ends the load with false.
	 */
	private boolean loadShortIdiom_sd_to_mem(CSoftKeyboard sk, JSONObject jd) {
		CShortIdiomManager si = sk.GetShortIdiomManager();
		
		try {
			int nVersion = jd.getInt(SDDATA_VERSION_STRING);
			
			if (nVersion >= 1) {
				JSONObject jsi = jd.getJSONObject(DATA_SHORTIDIOM);

				si.ClearAll();
				
				int nTotalCount = jsi.getInt(SHORTIDIOM_COUNT);
							
				if (nTotalCount == 0) {
					si.MakeDefaultShortIdiom();
				}
				else {
					for (int i = 0; i < nTotalCount; i++) {
						String []sTemp = jsi.getString(String.valueOf(i)).split(",", 2);
						if (sTemp.length != 2) continue;
						int nCode = Integer.parseInt(sTemp[0], 10);
						si.InsertShortIdiom(nCode, sTemp[1]);
					}
				}
			}
		}
		catch (Exception e) {
			Log.e("neostylo", "Error json read shortidiom");
			return false;
		}
		
		return true;
	}
	
	// save Memory to pref
	private void saveSettings_mem_to_pref(CSoftKeyboard sk) {
		// Writes every setting back to the default preferences, as strings for list settings and
		// booleans for switches. It then stamps last_save_time with the current time, which
		// LoadFromPreference compares against the file's stamp.
		CNeoDataManager.CDataNeoKeyboardSetting dmks = sk.GetDataManager().m_cData_Kbd_Setting;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sk);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString("select_skin", String.valueOf(dmks.m_nKbdSkinMode));
    	editor.putString("select_han_land_mode", String.valueOf(dmks.mHangulLandscapeKey));
    	editor.putString("select_han_por_mode", String.valueOf(dmks.mHangulPortraitKey));
    	editor.putString("select_engkey_mode", String.valueOf(dmks.mEnglishKey));
    	editor.putBoolean("hangul_drag_on", dmks.GetDragModeOn());
    	editor.putBoolean("hangul_drag_popup_on", dmks.GetDragPopupOn());
    	editor.putString("vibrate_setting", String.valueOf(dmks.mVibrateSetting));
    	editor.putBoolean("sound_on", dmks.mSoundOn);
    	editor.putString("select_sound_style", String.valueOf(dmks.mSoundStyle));
    	editor.putBoolean("arrow_key_on", dmks.GetArrowKeyModeOn());
    	editor.putString("select_preview_mode", String.valueOf(dmks.GetKeyPreViewMode()));
    	editor.putString("select_runnable_draw_delayed_interval", String.valueOf(dmks.m_tRunnable_Draw_Delayed_Interval_Time));
    	editor.putString("select_asp_text_draw_mode", String.valueOf(dmks.mAspTextDrawMode));
    	editor.putBoolean("space_hangul_completion", dmks.mSpaceHangulCompletion);
    	editor.putBoolean("auto_cap", dmks.mAutoCap);
    	editor.putString("select_icorrector_mode", String.valueOf(dmks.GetmICorrectMode()));
    	editor.putBoolean("icorrector_auto_eng_modify", dmks.GetAutoEngWordChange());
    	editor.putString("ext_enter_type", String.valueOf(dmks.mExtEnterType));  	
		editor.putLong("last_save_time", System.currentTimeMillis());
	    // commit writes synchronously, so the stamp is stored before this returns.
	    editor.commit();
	}
	
	@SuppressWarnings("deprecation")
	private void saveUserText_mem_to_pref(CSoftKeyboard sk) {
		// Mirrors user texts and keyboard keys into the three preference files that
		// loadUserText_pref_to_mem reads. With no user texts nothing is written at all, not even
		// the keyboard keys.
		CUserTextManager utm = sk.GetUserTextManager();
		CNeoDataManager dm = sk.GetDataManager();
		
		if(utm == null || utm.GetUserTextCount() == 0)
			return;

		SharedPreferences prefUserKbdKeyInfo = sk.getSharedPreferences("User_KeyboardKey_UserText", 0);
		SharedPreferences.Editor editor = prefUserKbdKeyInfo.edit();

		// Each text is stored under its id code, the same keys the loader derives by counting down
		// from START_USER_TEXT.
		for(int i = 0; i < utm.GetUserTextCount(); i++){
			CUserTextManager.CUserText ut = utm.GetUserTextByIdx(i);
			if (ut != null)
				editor.putString(String.valueOf(ut.m_nIDCode), ut.m_sUserText);
		}

		editor.putInt("totalsize", utm.GetUserTextCount());
		// 24 only with the keys' codes written below; 0 when there are none to write.
		editor.putInt("SharedPreferences_UserKeyKeyboard_Size", dm.m_alUserKeyboardData.size());
		editor.commit();
		
		// The text file is committed before this check, so texts are saved even when there are no
		// keyboard keys.
		if (dm.m_alUserKeyboardData.size() == 0){
			return;
		}

		SharedPreferences pref_code = sk.getSharedPreferences("User_KeyboardKey_Codes_Int", 0);
		SharedPreferences pref_label = sk.getSharedPreferences("User_KeyboardKey_Label_CharSequence", 0);

		SharedPreferences.Editor e_code = pref_code.edit();
		SharedPreferences.Editor e_label = pref_label.edit();

		// All 24 slots are written, each looked up by slot index rather than list position. A slot
		// with no data gets code 49 and label "1", so the loader finds a value for every key.
		for (int i = 0; i < 24; i++){
			CNeoDataManager.CUserKeyboardData ud = dm.GetUserKeyboardDataByIndex(i);
			if (ud != null) {
				try {
					e_code.putInt(String.valueOf(i), ud.mCode);
					e_label.putString(String.valueOf(i), ud.mLabel);				
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					e_code.putInt(String.valueOf(i), 49);
					e_label.putString(String.valueOf(i), "1");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The code file and the label file are committed as two separate writes.
		e_code.commit();
		e_label.commit();
	}
	
	@SuppressWarnings("deprecation")
	private void saveShortIdiom_mem_to_pref(CSoftKeyboard sk) {
		// Writes short idioms to NeoShortIdiomData in the same flattened "code,text" form as the
		// JSON section, numbered from 0. Keys left over from an earlier, longer list are not
		// removed, but the loader reads only up to totalsize.
		CShortIdiomManager sim = sk.GetShortIdiomManager();
		
		if (sim == null) return;

		SharedPreferences prefUserKbdKeyInfo = sk.getSharedPreferences("NeoShortIdiomData", 0);
		SharedPreferences.Editor editor = prefUserKbdKeyInfo.edit();
		
		ArrayList<CShortIdiomManager.CShortIdiom> si = sim.GetShortIdiomList();
		
		editor.putInt("totalsize", sim.GetTotalShortIdiomCount());
		
		int nCurrentCount = 0;
		for (int i = 0; i < si.size(); i++){
			for (int j = 0; j < si.get(i).m_alString.size(); j++) {											
				editor.putString(String.valueOf(nCurrentCount), String.valueOf(si.get(i).m_nPrimCode) + "," + si.get(i).m_alString.get(j));
				nCurrentCount++;
			}									
		}

		editor.commit();
	}
	
	/**
	 * Returns true when the data folder exists, creating it with mkdirs if needed. Returns false
	 * when the external storage root is not a directory or the folder cannot be made. Success is
	 * judged by testing the folder again after mkdirs rather than by mkdirs' return value.
	 */
	private boolean checkSDCardFolder() {
		File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (storageDir.isDirectory()) {
			File dataFolder = new File(getNeoStyloDataFolderPath());			
			try {
				if (!dataFolder.isDirectory()) {
					dataFolder.mkdirs();
					return dataFolder.isDirectory();					
				}
				else {
					return true;
				}
			}
			catch (Exception e) {  }
		}
		
		return false;
	}
	
	/**
	 * The data folder and file sit at fixed paths under the external storage root; every file read
	 * and write goes through getNeoStyloDataFilePath.
	 */
	private String getNeoStyloDataFolderPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/neostylo";
	}
	
	private String getNeoStyloDataFilePath() {
		return getNeoStyloDataFolderPath() + "/neostylo.data";
	}
	
	/**
	 * True only for a regular, readable file at the data path.
	 */
	private boolean isSDDataFileExist() {
		File dataFile = new File(getNeoStyloDataFilePath());
		if (dataFile.isFile() && dataFile.canRead()) {
			return true;			
		}
		else {
			return false;
		}
	}
	
	/**
	 * Reads the whole file and parses it as one JSON object, returning null on any failure. The
	 * caller supplies the length; it is rejected below 0 or from Integer.MAX_VALUE up, because
	 * length + 1 has to fit an int array size.
	 */
	private JSONObject readjsondata_sdcard_to_sd(long nDataFileLength) {
	    JSONObject jsonData;
	   
	    if (nDataFileLength < 0 || nDataFileLength >= Integer.MAX_VALUE) {
	    	return null;
	    }
	   
	    FileInputStream fstream = null;
	    try {
	    	// The buffer is one byte longer than the file, and that last byte stays zero.
	    	// JSONTokener.nextValue stops at the end of the object, so that byte is never parsed.
	    	byte []buffer = new byte[(int)(nDataFileLength + 1)];  
	    				
	    	fstream = new FileInputStream(getNeoStyloDataFilePath());
	    	fstream.read(buffer, 0, (int)nDataFileLength);   	
	      	
	    	String text = new String(buffer);		
	    	
	    	// If the top value is not an object, the cast throws ClassCastException, and the catch
	    	// below turns it into null.
	    	jsonData = (JSONObject) new JSONTokener(text).nextValue();
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	return null;
	    }
	    catch (OutOfMemoryError e) {
	    	Log.e("neostylo", "Error json read data file");
	    	return null;
	    }
	    finally {
	    	if (fstream != null)
	    		try { fstream.close(); } catch (Exception e) { }
	    }
	    
	    return jsonData;
	}
	
	/**
	 * Stamps the current time and SDDATA_VERSION into jd before serialising, so the caller's
	 * object keeps them too. FileOutputStream replaces any earlier file content, and failures are
	 * only printed.
	 */
	private void writejsondata_sd_to_sdcard(JSONObject jd) {
		FileOutputStream fstream = null;
		try {
			jd.put("last_save_time", System.currentTimeMillis());
			jd.put(SDDATA_VERSION_STRING, SDDATA_VERSION);
			
			// getBytes uses the platform default charset, the same one new String uses when the
			// file is read back.
			byte [] buffer = jd.toString().getBytes();
			
			fstream = new FileOutputStream(getNeoStyloDataFilePath());
			fstream.write(buffer);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fstream != null)
				try { fstream.close(); } catch (Exception e) { }
		}
	}
	
	// SAVE
	public void SaveDataAll(CSoftKeyboard sk, boolean bSavePreference) {
		// Snapshots memory into a fresh mData and writes it to the file when the folder is
		// available. With bSavePreference set, user texts and short idioms are also mirrored to
		// preferences; settings are not written to preferences here. The JSON is built even
		// without storage, so after the call mData always reflects memory.
		mSDCardExist = checkSDCardFolder();
		
		mData = null;
		mData = new JSONObject();
		
		loadSettings_mem_to_sd(sk, mData);		
		loadUserText_mem_to_sd(sk, mData);
		loadShortIdiom_mem_to_sd(sk, mData);
				
		if (bSavePreference) {
			saveUserText_mem_to_pref(sk);
			saveShortIdiom_mem_to_pref(sk);
		}
		
		if (mSDCardExist) {
			writejsondata_sd_to_sdcard(mData);
		}
	}
	
	// LOAD
	public void LoadFromPreference(CSoftKeyboard sk) {
		// Chooses where to load from: the file wins only when it parses and its last_save_time is
		// more than 5000 ms newer than the preference stamp. A file stamp of 20000 against a
		// preference stamp of 14000 differs by 6000 and loads the file, while 18000 against 14000
		// differs by 4000 and loads preferences. A file without a stamp falls back to preferences,
		// while a missing preference stamp reads as 0.
		boolean bDataFileExist = false;
		long nDataFileLength = 0;
		boolean bReadFromSDCard = false;
		
		mSDCardExist = checkSDCardFolder();
		
		if (mSDCardExist) {
			File file = new File(getNeoStyloDataFilePath()); 			
			if (file.isFile() && file.canRead()) {
				bDataFileExist = true;
			}
			else {
				bDataFileExist = false;
			}
			if (bDataFileExist) {
				nDataFileLength = file.length();
			}
		}
		
		// sdcard available
		if (mSDCardExist && bDataFileExist) {
			mData = null;
			mData = readjsondata_sdcard_to_sd(nDataFileLength);
			
		    try {
			    if (mData != null) {
			    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sk);
			    	
			    	long nSDTime = mData.getLong("last_save_time");
			    	long nPrefTime = sp.getLong("last_save_time", 0);
			    	
			    	if (nSDTime > nPrefTime) {
			    		if (nSDTime - nPrefTime > 5000)
			    			bReadFromSDCard = true;
			    	}
			    }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }		    
		}
		
		// The three file loaders run independently: each logs its own failure, and the others
		// still run.
		if (bReadFromSDCard) {		    
		    loadSettings_sd_to_mem(sk, mData);
		    loadUserText_sd_to_mem(sk, mData);
		    loadShortIdiom_sd_to_mem(sk, mData);		    
		}
		else {
			loadSettings_pref_to_mem(sk);
			loadUserText_pref_to_mem(sk);
			loadShortIdiom_pref_to_mem(sk);
			
			// After a preference load the file is rebuilt from memory so both stores hold the same
			// data. writejsondata stamps the file with the current time, so from then on it is
			// newer than the preference stamp.
			if (mSDCardExist) {
				mData = null;
				mData = new JSONObject();
			    loadSettings_mem_to_sd(sk, mData);		    
			    loadUserText_mem_to_sd(sk, mData);
			    loadShortIdiom_mem_to_sd(sk, mData);
			    writejsondata_sd_to_sdcard(mData);
			}
		}
		
    	// Runs after either branch so the character combining engine matches the layout that was
    	// actually loaded.
    	sk.SetCharCombEngine(sk.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode());
	}
	
	/**
	 * Copies file settings into the default preferences one key at a time, writing only keys whose
	 * stored value differs. Missing preference keys use the same fallback defaults as
	 * loadSettings_pref_to_mem. A null dm, from an unreadable settings section, makes every
	 * condition false, so nothing is written. If any key changed, the preference last_save_time is
	 * set to the file's own stamp, so a later LoadFromPreference sees a difference of 0 and reads
	 * preferences.
	 */
	private void saveSettings_for_options(Context context, JSONObject jd) {
		try {
			CNeoDataManager dm = this.loadSettings_for_options(jd);
			long sdSaveTime = jd.getLong("last_save_time");
			int nVersion = jd.getInt(SDDATA_VERSION_STRING);
			
			if (nVersion >= 1) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				
				String sTemp;
				boolean bModified = false;
				
				// Integer.parseInt on a stored string that is not a number throws to the outer
				// catch; every edit made so far is then dropped because commit has not run.
				if (dm != null && Integer.parseInt(sp.getString("select_skin", "1")) != dm.m_cData_Kbd_Setting.m_nKbdSkinMode) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.m_nKbdSkinMode);
					editor.putString("select_skin", sTemp);
					bModified = true;
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_han_land_mode", "17")) != dm.m_cData_Kbd_Setting.mHangulLandscapeKey) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mHangulLandscapeKey);
					editor.putString("select_han_land_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_han_por_mode", "15")) != dm.m_cData_Kbd_Setting.mHangulPortraitKey) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mHangulPortraitKey);
					editor.putString("select_han_por_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_engkey_mode", "1")) != dm.m_cData_Kbd_Setting.mEnglishKey) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mEnglishKey);
					editor.putString("select_engkey_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("hangul_drag_on", false) != dm.m_cData_Kbd_Setting.GetDragModeOn()) {
					editor.putBoolean("hangul_drag_on", dm.m_cData_Kbd_Setting.GetDragModeOn());
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("hangul_drag_popup_on", false) != dm.m_cData_Kbd_Setting.GetDragPopupOn()) {
					editor.putBoolean("hangul_drag_popup_on", dm.m_cData_Kbd_Setting.GetDragPopupOn());
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("vibrate_setting", "2")) != dm.m_cData_Kbd_Setting.mVibrateSetting) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mVibrateSetting);
					editor.putString("vibrate_setting", sTemp);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("sound_on", true) != dm.m_cData_Kbd_Setting.mSoundOn) {
					editor.putBoolean("sound_on", dm.m_cData_Kbd_Setting.mSoundOn);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_sound_style", "1")) != dm.m_cData_Kbd_Setting.mSoundStyle) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mSoundStyle);
					editor.putString("select_sound_style", sTemp);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("arrow_key_on", false) != dm.m_cData_Kbd_Setting.GetArrowKeyModeOn()) {
					editor.putBoolean("arrow_key_on", dm.m_cData_Kbd_Setting.GetArrowKeyModeOn());
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_preview_mode", "2")) != dm.m_cData_Kbd_Setting.GetKeyPreViewMode()) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.GetKeyPreViewMode());
					editor.putString("select_preview_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_runnable_draw_delayed_interval", "400")) != dm.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time);
					editor.putString("select_runnable_draw_delayed_interval", sTemp);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_asp_text_draw_mode", "2")) != dm.m_cData_Kbd_Setting.mAspTextDrawMode) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mAspTextDrawMode);
					editor.putString("select_asp_text_draw_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("space_hangul_completion", false) != dm.m_cData_Kbd_Setting.mSpaceHangulCompletion) {
					editor.putBoolean("space_hangul_completion", dm.m_cData_Kbd_Setting.mSpaceHangulCompletion);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("auto_cap", false) != dm.m_cData_Kbd_Setting.mAutoCap) {
					editor.putBoolean("auto_cap", dm.m_cData_Kbd_Setting.mAutoCap);
					bModified = true;					
				}
				
				if (dm != null && Integer.parseInt(sp.getString("select_icorrector_mode", "1")) != dm.m_cData_Kbd_Setting.GetmICorrectMode()) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.GetmICorrectMode());
					editor.putString("select_icorrector_mode", sTemp);
					bModified = true;					
				}
				
				if (dm != null && sp.getBoolean("icorrector_auto_eng_modify", false) != dm.m_cData_Kbd_Setting.GetAutoEngWordChange()) {
					editor.putBoolean("icorrector_auto_eng_modify", dm.m_cData_Kbd_Setting.GetAutoEngWordChange());
					bModified = true;					
				}

				if (dm != null && sp.getBoolean("icorrector_auto_hangul_modify", false) != dm.m_cData_Kbd_Setting.mIcorHanAutoModify) {
					editor.putBoolean("icorrector_auto_hangul_modify", dm.m_cData_Kbd_Setting.mIcorHanAutoModify);
					bModified = true;					
				}

				if (dm != null && Integer.parseInt(sp.getString("default_language", "1")) != dm.m_cData_Kbd_Setting.mDefaultLanguage) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mDefaultLanguage);
					editor.putString("default_language", sTemp);
					bModified = true;					
				}

				if (dm != null && Integer.parseInt(sp.getString("ext_enter_type", "1")) != dm.m_cData_Kbd_Setting.mExtEnterType) {
					sTemp = String.valueOf(dm.m_cData_Kbd_Setting.mExtEnterType);
					editor.putString("ext_enter_type", sTemp);
					bModified = true;					
				}
		    	
				if (bModified){
			    	editor.putLong("last_save_time", sdSaveTime);
				    editor.commit();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// from .sd data to a new data manager
	private CNeoDataManager loadSettings_for_options(JSONObject jd) {		
		// Parses the setting section into a new CNeoDataManager instead of the live one, so
		// settings can be compared without touching the keyboard. Returns null for a version below
		// 1, a missing section or any missing required key. For files older than version 2 or 3,
		// sound style and enter type keep whatever the new manager starts with.
		CNeoDataManager retDataManager = null;
		
		try {
			int nVersion = jd.getInt(SDDATA_VERSION_STRING);
			if (nVersion < 1) return null;
			
			JSONObject jsettings = jd.getJSONObject(DATA_SETTING);
						
			retDataManager = new CNeoDataManager();
			
			if (nVersion >= 1) {				
				retDataManager.m_cData_Kbd_Setting.m_nKbdSkinMode = jsettings.getInt("select_skin");
				retDataManager.m_cData_Kbd_Setting.mHangulPortraitKey = jsettings.getInt("select_han_por_mode");
				retDataManager.m_cData_Kbd_Setting.mHangulLandscapeKey = jsettings.getInt("select_han_land_mode");
				retDataManager.m_cData_Kbd_Setting.mEnglishKey = jsettings.getInt("select_engkey_mode");
				retDataManager.m_cData_Kbd_Setting.mSoundOn = jsettings.getBoolean("sound_on");
				retDataManager.m_cData_Kbd_Setting.mVibrateSetting = jsettings.getInt("vibrate_setting");
				retDataManager.m_cData_Kbd_Setting.SetArrowKeyModeOn(jsettings.getBoolean("arrow_key_on"));
				retDataManager.m_cData_Kbd_Setting.m_nPopupPreViewMode = jsettings.getInt("select_preview_mode");
				retDataManager.m_cData_Kbd_Setting.SetDragModeOn(jsettings.getBoolean("hangul_drag_on"));
				retDataManager.m_cData_Kbd_Setting.SetDragPopupOn(jsettings.getBoolean("hangul_drag_popup_on"));
				retDataManager.m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time = jsettings.getInt("select_runnable_draw_delayed_interval");
				retDataManager.m_cData_Kbd_Setting.mAspTextDrawMode = jsettings.getInt("select_asp_text_draw_mode");
				retDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion = jsettings.getBoolean("space_hangul_completion");
				retDataManager.m_cData_Kbd_Setting.mAutoCap = jsettings.getBoolean("auto_cap");
				retDataManager.m_cData_Kbd_Setting.SetICorrectOnPref(jsettings.getBoolean("select_icorrector_onpref"));
				retDataManager.m_cData_Kbd_Setting.SetmICorrectMode(jsettings.getInt("select_icorrector_mode"));
				retDataManager.m_cData_Kbd_Setting.SetAutoEngWordChange(jsettings.getBoolean("icorrector_auto_eng_modify"));
				retDataManager.m_cData_Kbd_Setting.SetIcorHanAutoModify(jsettings.optBoolean("icorrector_auto_hangul_modify"));
				retDataManager.m_cData_Kbd_Setting.mDefaultLanguage = jsettings.getInt("default_language");
			}
			if (nVersion >= 2) {
				retDataManager.m_cData_Kbd_Setting.mSoundStyle = jsettings.getInt("select_sound_style");
			}
			if (nVersion >= 3) {
				retDataManager.m_cData_Kbd_Setting.mExtEnterType = jsettings.getInt("ext_enter_type");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			retDataManager = null;
		}
		
		return retDataManager;
	}
	
	/**
	 * Entry point for code that has only a Context. It reads the file if it is present and
	 * readable, and copies its settings into preferences when its stamp is at least as new as the
	 * preference stamp, with no 5000 ms margin. Equal stamps still lead to a copy, but
	 * saveSettings_for_options writes nothing when every value already matches.
	 */
	public void SaveSetting_sd_to_pref(Context context) {
		boolean bDataFileExist = false;
		long nDataFileLength = 0;
		boolean bReadFromSDCard = false;
		
		boolean bSDCardExist = checkSDCardFolder();
		JSONObject jd = null;
		
		if (bSDCardExist) {
			File file = new File(getNeoStyloDataFilePath()); 			
			if (file.isFile() && file.canRead()) {
				bDataFileExist = true;
			}
			else {
				bDataFileExist = false;
			}
			if (bDataFileExist) {
				nDataFileLength = file.length();
			}
		}
		
		// sdcard available
		if (bSDCardExist && bDataFileExist) {
			jd = readjsondata_sdcard_to_sd(nDataFileLength);
			
		    try {
			    if (jd != null) {
			    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			    	
			    	long nSDTime = jd.getLong("last_save_time");
			    	long nPrefTime = sp.getLong("last_save_time", 0);
			    	
			    	if (nSDTime >= nPrefTime) {
			    		bReadFromSDCard = true;
			    	}
			    }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
		
		if (bReadFromSDCard) {
			saveSettings_for_options(context, jd);
		}
	}
}
