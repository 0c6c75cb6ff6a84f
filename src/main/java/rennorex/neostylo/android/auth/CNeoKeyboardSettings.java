/*
 * Shows the keyboard settings screen from a preference XML resource and passes each accepted
 * change to the keyboard as a "SOFTKBD_ACTION" broadcast. onCreate first runs
 * CSDData.SaveSetting_sd_to_pref, then inflates the screen. RegistrationListenerPref then looks up
 * each preference by key and registers this activity as its listener, so the lookups need the
 * resource loaded first. onPreferenceChange rewrites list summaries from parallel value and label
 * arrays and ends by broadcasting Type 2001 with the changed key. The custom skin entry forces the
 * skin list to "100", then checks the SD card folder and data file before opening
 * CNeoSelectDirection, with launchnew false when the file exists and true once the user confirms
 * the first-setting dialog.
 */
package rennorex.neostylo.android.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * This activites handle the keyboard settings.
 */
public class CNeoKeyboardSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	/**
	 * RegistrationListenerPref fills each of these from the inflated resource by key, and each
	 * stays null until onCreate has run it. onPreferenceChange and checkSetUserSkin later write
	 * summaries and values through them.
	 */
	private ListPreference mSelectSkin;
	private ListPreference mSelectHanPorKeyMode;
	private ListPreference mSelectHanLandKeyMode;
	private ListPreference mSelectEngKeyMode;
	private CheckBoxPreference mTouchSound;
	private ListPreference mSelectSoundStyle;
	private ListPreference mSelectVibrateSetting;
	private CheckBoxPreference mArrowKey;
	private ListPreference mSelectIcorrectPreViewMode;
	private CheckBoxPreference mHangulDrag;
	private CheckBoxPreference mHangulDragPopupView;
	private ListPreference mSelectHanGulDelayedIntervalMode;
	private ListPreference mSelectHanGulAspTextDrawMode;
	private CheckBoxPreference mSpaceHangulCompletion;
	private CheckBoxPreference mEngAutoCap;
	private ListPreference mSelectICorrectMode;
	private CheckBoxPreference mEngAutoPrediction;
	private ListPreference mDefaultLanguage;
	private ListPreference mExtEnterType;
	private PreferenceScreen mSetUserSkin;

	private boolean static_bTrialVersion = false;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Runs before addPreferencesFromResource, so whatever it does with this activity happens
		// before any preference is loaded or any listener is registered.
		CSDData sd = new CSDData();
		sd.SaveSetting_sd_to_pref(this);
		
		// RegistrationListenerPref must come after this line: findPreference only finds
		// preferences the inflated resource has added and returns null otherwise, so calling it
		// earlier would fail at the first register call with a NullPointerException.
		addPreferencesFromResource(R.layout.prefs_keyboardsetting);
		RegistrationListenerPref();
	}
	
	/**
	 * Looks up every preference by its key, keeps a typed reference and registers this activity as
	 * the change listener, so onPreferenceChange sees each edit. A key missing from the resource
	 * gives null and the following call throws. A preference whose type differs from the cast
	 * throws ClassCastException.
	 */
	private void RegistrationListenerPref(){
		mSelectSkin = (ListPreference)findPreference("select_skin");
		mSelectSkin.setOnPreferenceChangeListener(this);
		mSelectHanPorKeyMode = (ListPreference)findPreference("select_han_por_mode");
		mSelectHanPorKeyMode.setOnPreferenceChangeListener(this);
		mSelectHanLandKeyMode = (ListPreference)findPreference("select_han_land_mode");
		mSelectHanLandKeyMode.setOnPreferenceChangeListener(this);
		mSelectEngKeyMode = (ListPreference)findPreference("select_engkey_mode");
		mSelectEngKeyMode.setOnPreferenceChangeListener(this);
		mTouchSound = (CheckBoxPreference)findPreference("sound_on");
		mTouchSound.setOnPreferenceChangeListener(this);
		mSelectSoundStyle = (ListPreference)findPreference("select_sound_style");
		mSelectSoundStyle.setOnPreferenceChangeListener(this);
		
		mSelectVibrateSetting = (ListPreference)findPreference("vibrate_setting");
		mSelectVibrateSetting.setOnPreferenceChangeListener(this);

		mArrowKey = (CheckBoxPreference)findPreference("arrow_key_on");
		mArrowKey.setOnPreferenceChangeListener(this);
		
		mSelectIcorrectPreViewMode = (ListPreference)findPreference("select_preview_mode");
		mSelectIcorrectPreViewMode.setOnPreferenceChangeListener(this);
		mHangulDrag = (CheckBoxPreference)findPreference("hangul_drag_on");
		mHangulDrag.setOnPreferenceChangeListener(this);
		mHangulDragPopupView = (CheckBoxPreference)findPreference("hangul_drag_popup_on");
		mHangulDragPopupView.setOnPreferenceChangeListener(this);
		
		mSelectHanGulDelayedIntervalMode = (ListPreference)findPreference("select_runnable_draw_delayed_interval");
		mSelectHanGulDelayedIntervalMode.setOnPreferenceChangeListener(this);
		
		mSelectHanGulAspTextDrawMode = (ListPreference)findPreference("select_asp_text_draw_mode");
		mSelectHanGulAspTextDrawMode.setOnPreferenceChangeListener(this);
		
			mSpaceHangulCompletion = (CheckBoxPreference)findPreference("space_hangul_completion");
			mSpaceHangulCompletion.setOnPreferenceChangeListener(this);
			mEngAutoCap = (CheckBoxPreference)findPreference("auto_cap");
			mEngAutoCap.setOnPreferenceChangeListener(this);
			mSelectICorrectMode = (ListPreference)findPreference("select_icorrector_mode");
			mSelectICorrectMode.setOnPreferenceChangeListener(this);
			mEngAutoPrediction = (CheckBoxPreference)findPreference("icorrector_auto_eng_modify");
			mEngAutoPrediction.setOnPreferenceChangeListener(this);
			// This key has no field and no branch in onPreferenceChange, so a change to it fails
			// every key test there and only triggers the common broadcast at the end.
			findPreference("icorrector_auto_hangul_modify").setOnPreferenceChangeListener(this);
			mDefaultLanguage = (ListPreference)findPreference("default_language");
			mDefaultLanguage.setOnPreferenceChangeListener(this);
			mExtEnterType = (ListPreference)findPreference("ext_enter_type");
			mExtEnterType.setOnPreferenceChangeListener(this);
		
			mSetUserSkin = (PreferenceScreen)findPreference("SetCustomSkin");
			// A click first makes sure the skin list holds the user-skin value and tells the
			// keyboard, then runs the SD card and data file checks that decide what opens next.
			mSetUserSkin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

				public boolean onPreferenceClick(Preference preference) {
					checkSetUserSkin();
					launchSetUserSkin();
					// Returning false leaves the click unhandled, so the framework's default
					// handling for this screen still runs after the alert or the activity launch.
					return false;
				}
				
			});
	}	

	/**
	 * Forces the skin list to "100", the value onPreferenceChange treats as the user skin, before
	 * the user skin screen is opened; setValue alone neither updates the summary nor tells the
	 * keyboard, so both are done here.
	 */
	private void checkSetUserSkin(){
		if(mSelectSkin.getValue().compareTo("100") != 0){
			mSelectSkin.setValue("100");
			mSelectSkin.setSummary(mSelectSkin.getEntry());
			Intent intent = new Intent("SOFTKBD_ACTION");
			intent.putExtra("Type", 2001);
			intent.putExtra("PreferenceChange", "select_skin");
			sendBroadcast(intent);
		}
	}

	protected void onResume() {
	    super.onResume();
	}
	
    /**
     * Shows a non-cancelable alert whose OK button only closes it. show does not block, so callers
     * return right after calling this to stop their own flow.
     */
    private void show_not_exist_sd_card_alert()
	{
		// AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.ci_not_exist_sd))
			   .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		             
		           }		       
		       }); 
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}    
	

	/**
	 * With no SD card folder, only the alert is shown and nothing is launched. If the folder and
	 * data file both exist, CNeoSelectDirection opens at once with launchnew false. If the folder
	 * exists but the file does not, the first-setting dialog appears, and only its OK button
	 * launches the same activity with launchnew true.
	 */
	private void launchSetUserSkin(){
		CIData data = new CIData(false);
		{
			// check existing SD card
			if(!data.CheckSDCardFolder()){
				show_not_exist_sd_card_alert();
				return;
			}
			// check a file
			boolean isExistDataFile = data.IsExistDataFile();
			if( isExistDataFile )
			{
				Intent intent = new Intent();
				intent.setClass(this, CNeoSelectDirection.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("launchnew", false);
				startActivity(intent);
			}
			else
			{
        		// AlertDialog
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage(this.getResources().getString(R.string.ci_first_setting))
        			   .setCancelable(false)
        		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		           public void onClick(DialogInterface dialog, int id) {
        		        	   Intent intent = new Intent();
        		        	   intent.setClass(CNeoKeyboardSettings.this, CNeoSelectDirection.class);
        		        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		        	   intent.putExtra("launchnew", true);
        		        	   startActivity(intent);
        		           }		       
        		       }); 
        		
        		AlertDialog alert = builder.create();
        		alert.show();
			}		
		}
	}
	
	//! Handles the preference change.
	/*!!
		\param Preference setting pane, Object set value
	*/
	public boolean onPreferenceChange(Preference _prfs, Object _obj) {
	    // Dispatches on the key of the changed preference. Most list branches find the new value
	    // in a values array and take the label at the same index in the matching choices array as
	    // the summary. Every branch that does not return ends at one shared broadcast, and
	    // returning true lets the framework store the new value.
	    Intent intent;
		String[] _arrVal = null;
		String[] _arrStr = null;
		String strSummary = null;
		
		// select skin
		if (_prfs.getKey().compareTo("select_skin") == 0){
			_arrVal = getApplicationContext().getResources().getStringArray(R.array.pref_skin_values);
			_arrStr = getResources().getStringArray(R.array.pref_skin_choices);
			
			// Only values other than "100" get a summary here. For "100" with the folder and data
			// file present, the summary is left unchanged and the method goes straight to the
			// broadcast.
			if(_obj.toString().compareTo("100") != 0){
				// Example: with values {"1","2","3"} and new value "2", the match at index 1 picks
				// choices[1]. The two arrays must stay index-aligned. The loop does not stop at a
				// match, so a duplicate value takes the last matching label. With no match
				// strSummary stays null, and the summary is cleared.
				for(int i=0; i<_arrVal.length; i++){
					if (_arrVal[i].compareTo(_obj.toString()) == 0){
						strSummary = _arrStr[i];
					}
				}
				mSelectSkin.setSummary(strSummary);
				getString(R.string.set_skin, strSummary);
			}else{
				// Choosing "100" in the list runs the same folder and file checks as
				// launchSetUserSkin, but here their result also decides whether the framework
				// keeps the new value.
				CIData data = new CIData(false);
				// check existing SD card
				if(!data.CheckSDCardFolder()){
					show_not_exist_sd_card_alert();
					// Without the SD card folder the user skin cannot be used, so "100" is refused
					// and the skin stays. The return after the alert below accepts "100", but it
					// skips the broadcast at the end of the method, so the keyboard is not told
					// about that change.
					return false;
				}
				// check a file
				boolean isExistDataFile = data.IsExistDataFile();
				// If the file is missing, pressing OK in this dialog opens CNeoSelectDirection
				// with launchnew true, the same launch that launchSetUserSkin makes in this case.
				if( isExistDataFile == false ){
	        		// AlertDialog
	        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        		builder.setMessage(this.getResources().getString(R.string.ci_first_setting))
	        			   .setCancelable(false)
	        		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        		           public void onClick(DialogInterface dialog, int id) {
	        		            
	        		        	   Intent intent = new Intent();
	        		        	   intent.setClass(CNeoKeyboardSettings.this, CNeoSelectDirection.class);
	        		        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		        	   intent.putExtra("launchnew", true);
	        		        	   startActivity(intent);
	        		           }		       
	        		       }); 
	        		
	        		AlertDialog alert = builder.create();
	        		alert.show();
					return true;
				}
			}
		}
		// Hanguel key mode.
		else if (_prfs.getKey().compareTo("select_han_por_mode") == 0) {
			// The portrait and landscape lists read the same arrays, so both offer the same modes
			// and labels and use the same lookup.
			_arrVal = getResources().getStringArray(R.array.pref_hangulkey_mode_values);
			_arrStr = getResources().getStringArray(R.array.pref_hangulkey_mode_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectHanPorKeyMode.setSummary(strSummary);
			getString(R.string.set_hangulkey_mode, strSummary);
		}
        
		// Hanguel key mode.
		else if (_prfs.getKey().compareTo("select_han_land_mode") == 0) {
			_arrVal = getResources().getStringArray(R.array.pref_hangulkey_mode_values);
			_arrStr = getResources().getStringArray(R.array.pref_hangulkey_mode_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectHanLandKeyMode.setSummary(strSummary);
			getString(R.string.set_hangulkey_mode, strSummary);
		}
		
		// english key mode
		else if (_prfs.getKey().compareTo("select_engkey_mode") == 0) {
			_arrVal = getResources().getStringArray(R.array.pref_engkey_mode_values);
			_arrStr = getResources().getStringArray(R.array.pref_engkey_mode_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectEngKeyMode.setSummary(strSummary);
			getString(R.string.set_engkey_mode, strSummary);
		}
		
		// touch sound setting
        else if( _prfs.getKey().compareTo("sound_on") == 0 ) {
    		// do nothing
		}
		
		// sound setting
        else if( _prfs.getKey().compareTo("select_sound_style") == 0 ){
			// The sound style arrays follow the same index pairing, so entry value i must label as
			// entry i for the summary to match the selection.
			_arrVal = getResources().getStringArray(R.array.sound_style_entry_value);
			_arrStr = getResources().getStringArray(R.array.sound_style_entries);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectSoundStyle.setSummary(strSummary);
		}
				
		// vibrator settings
        else if (_prfs.getKey().compareTo("vibrate_setting") == 0) {
			// Apart from the arrays and the target list, this lookup is the same as the one above.
			// A value missing from the array clears the vibrate summary.
			_arrVal = getResources().getStringArray(R.array.pref_vibrate_values);
			_arrStr = getResources().getStringArray(R.array.pref_vibrate_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectVibrateSetting.setSummary(strSummary);
			getString(R.string.vibrate_setting_keypress, strSummary);
		}
		
		// arrow key settings
        else if (_prfs.getKey().compareTo("arrow_key_on") == 0) {
    		// do nothing
		}
		
		// pop-up Preview
        else if (_prfs.getKey().compareTo("select_preview_mode") == 0) {
			_arrVal = getResources().getStringArray(R.array.pref_preview_mode_values);
			_arrStr = getResources().getStringArray(R.array.pref_preview_mode_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectIcorrectPreViewMode.setSummary(strSummary);
			getString(R.string.set_popup_key_preview_mode, strSummary);
			// This key gets its own broadcast here and then the shared one at the end of the
			// method, so receivers see two Type 2001 broadcasts naming select_preview_mode for one
			// change.
			intent = new Intent("SOFTKBD_ACTION");
	   		intent.putExtra("Type", 2001);
	   		intent.putExtra("PreferenceChange", "select_preview_mode");
	   		sendBroadcast(intent);
		}
		
		// handgul drag
        else if (_prfs.getKey().compareTo("hangul_drag_on") == 0) {
    		
		}
		else if (_prfs.getKey().compareTo("hangul_drag_popup_on") == 0) {
    		
		}
		
		// select _Runnable time.
        else if (_prfs.getKey().compareTo("select_runnable_draw_delayed_interval") == 0) {
			// The delayed-interval list uses the same index lookup, so its values and choices
			// arrays must have the same length and order.
			_arrVal = getResources().getStringArray(R.array.select_runnable_draw_delayed_interval_values);
			_arrStr = getResources().getStringArray(R.array.select_runnable_draw_delayed_interval_choices);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mSelectHanGulDelayedIntervalMode.setSummary(strSummary);
			getString(R.string.set_runnable_draw_delayed_interval_mode, strSummary);
		}
		
		// select Text Jamo draw mode
		else if (_prfs.getKey().compareTo("select_asp_text_draw_mode") == 0) {
			
		}
		
		// select space user hangul auto completion
        else if (_prfs.getKey().compareTo("space_hangul_completion") == 0) {
    		
		}
		
		// english auto cap
        else if (_prfs.getKey().compareTo("auto_cap") == 0) {
    		
		}
		
		// select iCorrector mode
        else if (_prfs.getKey().compareTo("select_icorrector_mode") == 0) {
    		
		}
		
		// select english para prediction
        else if (_prfs.getKey().compareTo("icorrector_auto_eng_modify") == 0) {
    		
		}
		
        else if (_prfs.getKey().compareTo("default_language") == 0) {
			// The default language summary comes from the same index lookup over
			// default_language_values and default_language_entries.
			_arrVal = getResources().getStringArray(R.array.default_language_values);
			_arrStr = getResources().getStringArray(R.array.default_language_entries);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mDefaultLanguage.setSummary(strSummary);
		}
		
		else if (_prfs.getKey().compareTo("ext_enter_type") == 0) {
			// The enter type summary comes from ext_enter_entry_value and ext_enter_entries paired
			// by index, like the other lists.
			_arrVal = getResources().getStringArray(R.array.ext_enter_entry_value);
			_arrStr = getResources().getStringArray(R.array.ext_enter_entries);
			
			for(int i=0; i<_arrVal.length; i++){
				if (_arrVal[i].compareTo(_obj.toString()) == 0){
					strSummary = _arrStr[i];
				}
			}
			mExtEnterType.setSummary(strSummary);
		}

		// send settings value to IME caption.
   		intent = new Intent("SOFTKBD_ACTION");
   		intent.putExtra("Type", 2001);
   		intent.putExtra("PreferenceChange", _prfs.getKey());
   		sendBroadcast(intent);

		// The framework calls this listener before it stores the value, so the summary above
		// already shows the new label. Returning true then lets the value be saved.
		return true;
	} // end onPreferenceChange
    
    /**
     * Only calls the superclass, so clicks in the preference tree get the framework's default
     * handling.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * This override and the lifecycle and screen overrides below it only call the superclass and
	 * add no behavior of their own.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
		super.setPreferenceScreen(preferenceScreen);
	}
}
