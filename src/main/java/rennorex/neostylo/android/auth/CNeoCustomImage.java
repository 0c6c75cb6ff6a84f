/*
 * Runs the screen where a user builds a custom image from a chosen picture plus colors, button
 * drawables and transparency, and previews it in a CCIImageView. Settings live in mData, which
 * keeps one InfoData entry per orientation, and mDirection picks the entry that every edit reads
 * and writes. onCreate sizes the preview and loads the stored or initial settings. Each dialog
 * then changes the current entry and calls ApplyImage and invalidate to redraw. Save writes the
 * image files, fills in the landscape entry if it has no file yet, persists mData and sends a
 * preference-change broadcast.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CNeoCustomImage extends Activity
{
	// DLG Preference id
	public static final int DO_SetBGColor				= 1;
	/**
	 * Dialog selectors passed to setDOColor; 1 to 3 open the color picker, 4 and 5 open the button
	 * drawable picker.
	 */
	public static final int DO_SetButtonTextColor		= 2;
	public static final int DO_SetSpeButtonTextColor	= 3;
	public static final int DO_SetButtonType			= 4;
	public static final int DO_SetSpeButtonType			= 5;
	
	// CodeRequest
	public static final int CODE_REQUEST				= 5;
	/**
	 * Request code for CCIImageList; onActivityResult only handles results that carry this code.
	 */
	public static final int CODE_RESULT					= 5;
	
	// Rate
	public static final float 	PORTRAIT_HEIGHT		= 0.45f;
	/**
	 * Fractions of a display dimension used as the preview height: landscape multiplies the
	 * display width, portrait multiplies the display height.
	 */
	public static final float 	LANDSCAPE_HEIGHT 	= 0.58961f;
	
	/**
	 * Holds the settings for both orientations; every edit on this screen changes the entry for
	 * mDirection.
	 */
	private CIData		mData = new CIData(true);
	/**
	 * A Configuration orientation constant, read from the launch intent, that selects the InfoData
	 * entry and the output files.
	 */
	private int			mDirection = 0;
	/**
	 * Source image path; an empty string means no image has been picked yet, which onCreate and
	 * onActivityResult both test.
	 */
	private	String 		mPath = "";
	
	//View
	private CCIImageView	mBaseImage		= null;
	private TextView		mSetTheme		= null;
	private TextView		mSetBaseImage	= null;
	private TextView		mSetDetail		= null;
	private SeekBar			mSeekImageTrans = null;
	private SeekBar			mSeekButtonTrans= null;
	private TextView		mDOSetBGColor	= null;
	private TextView		mDOSetButtonTextColor= null;
	private TextView		mDOSetSpeButtonTextColor= null;
	private TextView		mDOSetButtonSelect		= null;
	private TextView		mDOSetSpeButtonSelect	= null;
	
	private Button			mButtonSave		= null;
	private Button			mButtonCancel	= null;
	
	//etc
	public  boolean 	mIsNew 			= false;
	/**
	 * Set when a new image comes back from the image list, so Save copies the original file again
	 * even for an existing setup.
	 */
	private boolean		mIsImageChanged = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ci_main_option);
		
		Bundle b = getIntent().getExtras();
  		// The launch intent must carry extras; if "direction" is absent, portrait is assumed.
  		mDirection = b.getInt("direction", Configuration.ORIENTATION_PORTRAIT);
  		mIsNew = b.getBoolean("isnew");
  		if (mIsNew == true) {
  			mPath = "";
  			// A new setup starts from fresh settings for this orientation and has no source path,
  			// so the image list opens at the end of onCreate.
  			mData.InitInfoData(mDirection);
  		}
  		else {
  			// An existing setup reloads the original image kept in the data folder for this
  			// orientation.
  			mPath = mData.GetNeoStyloDataFolderPath() + "/" + mData.GetCustomOrgImageFileName(mDirection);
  		}

  		mBaseImage 		= (CCIImageView)findViewById(R.id.BaseImageView);
  		// The view gets the activity and content resolver before any Load call, since loading goes
  		// through them.
  		mBaseImage.SetParent(this, getContentResolver());
  		
  		
  		float fHeight, fRatio;
  		Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  		switch(mDirection) {
  		case Configuration.ORIENTATION_LANDSCAPE:
  	  		// Landscape example: an 800x480 display gives fHeight = 0.58961*800 = 471.7 and fRatio
  	  		// = 480/800 = 0.6.
  	  		fHeight= LANDSCAPE_HEIGHT * (float)display.getWidth();
  	  		fRatio = (float)display.getHeight() / (float)display.getWidth();
  	  		mBaseImage.SetDefaultSize(display.getWidth(), fHeight, fRatio);
  			break;
  		case Configuration.ORIENTATION_PORTRAIT:
  		default:
  	  		// Portrait example: a 480x800 display gives fHeight = 0.45*800 = 360, with ratio fixed
  	  		// at 1.
  	  		fHeight= PORTRAIT_HEIGHT * (float)display.getHeight();
  	  		fRatio = 1;
			mBaseImage.SetDefaultSize(display.getWidth(), fHeight, fRatio);
  			break;
  		}
  			
		// The base image and button drawables must be loaded before ApplyImage, which draws them
		// with the current entry's colors and alphas.
		mBaseImage.LoadBaseImage(mPath);
  		mBaseImage.LoadButtonImage(
  				mData.GetData(mDirection).mButtonDrawableName, 
  				mData.GetData(mDirection).mSpeButtonDrawableName, 
  				getPackageName());
  		mBaseImage.SetOrientation(mDirection);
  		// A new setup resets pan and zoom; an existing one restores the saved offsets and zoom, so
  		// the picture sits where it was last saved.
  		if (mIsNew == true)
  			mBaseImage.InitExtraValue();
  		else {
  			CIData.InfoData id = mData.GetData(mDirection); 
  			mBaseImage.SetExtraData(id.mMoveX, id.mMoveY, id.mZoom);
  		}
  		mBaseImage.ApplyImage(mData.GetData(mDirection));
  		
  		// Linear Layout
  		mSetTheme		= (TextView)findViewById(R.id.TVSetTheme);
  		mSetTheme.setOnTouchListener(mOptionTouchListener);
  		mSetBaseImage	= (TextView)findViewById(R.id.TVSetBaseImage);
  		mSetBaseImage.setOnTouchListener(mOptionTouchListener);
  		mSetDetail		= (TextView)findViewById(R.id.TVSetDetail);
  		mSetDetail.setOnTouchListener(mOptionTouchListener);
  		mDOSetBGColor	= (TextView)findViewById(R.id.do_tv_bg_color);
  		mDOSetBGColor.setOnTouchListener(mOptionTouchListener);
  		mDOSetButtonTextColor		= (TextView)findViewById(R.id.do_tv_button_text_color);
  		mDOSetButtonTextColor.setOnTouchListener(mOptionTouchListener);
  		mDOSetSpeButtonTextColor	= (TextView)findViewById(R.id.do_tv_button_spe_text_color);
  		mDOSetSpeButtonTextColor.setOnTouchListener(mOptionTouchListener);
  		mDOSetButtonSelect			= (TextView)findViewById(R.id.do_tv_button_select);
  		mDOSetButtonSelect.setOnTouchListener(mOptionTouchListener);
  		mDOSetSpeButtonSelect		= (TextView)findViewById(R.id.do_tv_spe_button_select);
  		mDOSetSpeButtonSelect.setOnTouchListener(mOptionTouchListener);
  		
  		mSeekImageTrans = (SeekBar)findViewById(R.id.do_seek_image_trans); 
  		// Progress is set before the listener is attached, so the stored alpha is not written back
  		// through onProgressChanged during setup.
  		mSeekImageTrans.setProgress(mData.GetData(mDirection).mBGImageAlpha);
  		mSeekImageTrans.setOnSeekBarChangeListener(mSeekChangeListener);
  		mSeekButtonTrans = (SeekBar)findViewById(R.id.do_seek_button_trans);
  		mSeekButtonTrans.setProgress(mData.GetData(mDirection).mButtonImageAlpha);
  		mSeekButtonTrans.setOnSeekBarChangeListener(mSeekChangeListener);
  		
  		// Button
  		mButtonSave 	= (Button)findViewById(R.id.ButtonSave);
  		mButtonSave.setOnClickListener(mButtonClickListener);
  		mButtonCancel 	= (Button)findViewById(R.id.ButtonCancel);
  		mButtonCancel.setOnClickListener(mButtonClickListener);
  		
  		// The detail controls start collapsed; toggleDetail expands them.
  		showDetail(false);
  		
  		// With no image yet, the picker opens at once; its result arrives in onActivityResult.
  		if (mPath.length() == 0)
  			LaunchImageList();
	}
	
	private void selectTheme()
	{
		// Names and picture names are parallel arrays, so the dialog index selects one theme from
		// both.
		ArrayList<String> alItems =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_theme_name)));
		ArrayList<String> alPics =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_theme_pics)));
		
		final DrawableIDAdapter adapter = new DrawableIDAdapter(this, R.layout.ci_dlg_thm_item, alItems, alPics);
		
		new AlertDialog.Builder(this).setTitle("Choose a theme").setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectedTheme(which);
			}
		}).create().show();		
	}
	
	// Theme sample : start from 0
	private void selectedTheme(int nIndex)
	{		
		// A fresh InfoData receives the preset values, and the current pan and zoom are copied in
		// so that choosing a theme keeps the image position.
		CIData.InfoData id = new CIData.InfoData();
		CIData.InfoData curid = mData.GetData(mDirection);
		id.mMoveX = curid.mMoveX;
		id.mMoveY = curid.mMoveY;
		id.mZoom  = curid.mZoom;
		// Only indices 0 to 9 match a preset; any other index leaves every field of id except the
		// copied position at whatever the InfoData constructor sets.
		switch(nIndex) {
		case 0:
			id.mBGColor 				= 0x00000000; 
			id.mBGImageAlpha			= 255; // 0~255
			id.mButtonSpeTextColor		= 0xFF000000;
			id.mButtonSpeTextColorShadow= 0xFFFFFFFF;
			id.mButtonTextColor			= 0xFF000000;
			id.mButtonTextColorShadow	= 0xFFFFFFFF;
			id.mButtonImageAlpha		= 150; // 0~255
			id.mButtonDrawableName		= "ck_sample_9";
			id.mSpeButtonDrawableName	= "ck_sample_9";
			break;
		case 1:
			id.mBGColor 				= 0x00000000; 
			id.mBGImageAlpha			= 255; // 0~255
			id.mButtonSpeTextColor		= 0xFFFFFFFF;
			id.mButtonSpeTextColorShadow= 0xFF151515;
			id.mButtonTextColor			= 0xFFFFFFFF;
			id.mButtonTextColorShadow	= 0xFF151515;
			id.mButtonImageAlpha		= 150; // 0~255
			id.mButtonDrawableName		= "ck_sample_17";
			id.mSpeButtonDrawableName	= "ck_sample_17";
			break;
		case 2:
			id.mBGColor 				= 0xFFFFFFFF; 
			id.mBGImageAlpha			= 253; // 0~255
			id.mButtonSpeTextColor		= 0xFFFFFFFF;
			id.mButtonSpeTextColorShadow= 0xFF151515;
			id.mButtonTextColor			= 0xFF35BCC8;
			id.mButtonTextColorShadow	= 0xFF051213;
			id.mButtonImageAlpha		= 66; // 0~255
			id.mButtonDrawableName		= "ck_sample_1";
			id.mSpeButtonDrawableName	= "ck_sample_22";
			break;
		case 3:
			id.mBGColor 				= 0xFFF7A9A9; 
			id.mBGImageAlpha			= 255; // 0~255
			id.mButtonSpeTextColor		= 0xFFFAB6C3;
			id.mButtonSpeTextColorShadow= 0xFF191415;
			id.mButtonTextColor			= 0xFFFAB6C3;
			id.mButtonTextColorShadow	= 0xFF191415;
			id.mButtonImageAlpha		= 149; // 0~255
			id.mButtonDrawableName		= "ck_sample_5";
			id.mSpeButtonDrawableName	= "ck_sample_5";
			break;
		case 4:
			id.mBGColor 				= 0xFF1F3FCB; 
			id.mBGImageAlpha			= 150; // 0~255
			id.mButtonSpeTextColor		= 0xFFC2E4D4;
			id.mButtonSpeTextColorShadow= 0xFF1E2220;
			id.mButtonTextColor			= 0xFFC1E9ED;
			id.mButtonTextColorShadow	= 0xFF1B1F1F;
			id.mButtonImageAlpha		= 192; // 0~255
			id.mButtonDrawableName		= "ck_sample_2";
			id.mSpeButtonDrawableName	= "ck_sample_4";
			break;
		case 5:
			id.mBGColor 				= 0xFFF7A9A9; 
			id.mBGImageAlpha			= 65; // 0~255
			id.mButtonSpeTextColor		= 0xFFC1E9ED;
			id.mButtonSpeTextColorShadow= 0xFF1B1F1F;
			id.mButtonTextColor			= 0xFFFFFFFF;
			id.mButtonTextColorShadow	= 0xFF151515;
			id.mButtonImageAlpha		= 164; // 0~255
			id.mButtonDrawableName		= "ck_sample_7";
			id.mSpeButtonDrawableName	= "ck_sample_3";
			break;
		case 6:
			id.mBGColor 				= 0xFF000000; 
			id.mBGImageAlpha			= 62; // 0~255
			id.mButtonSpeTextColor		= 0xFF000000;
			id.mButtonSpeTextColorShadow= 0xFFFFFFFF;
			id.mButtonTextColor			= 0xFFCF2121;
			id.mButtonTextColorShadow	= 0xFF1B0505;
			id.mButtonImageAlpha		= 150; // 0~255
			id.mButtonDrawableName		= "ck_sample_17";
			id.mSpeButtonDrawableName	= "ck_sample_10";
			break;
		case 7:
			id.mBGColor 				= 0xFF604141; 
			id.mBGImageAlpha			= 62; // 0~255
			id.mButtonSpeTextColor		= 0xFF142B8F;
			id.mButtonSpeTextColorShadow= 0xFF020510;
			id.mButtonTextColor			= 0xFFFFFFFF;
			id.mButtonTextColorShadow	= 0xFF151515;
			id.mButtonImageAlpha		= 202; // 0~255
			id.mButtonDrawableName		= "ck_sample_8";
			id.mSpeButtonDrawableName	= "ck_sample_1";
			break;
		case 8:
			id.mBGColor 				= 0xFF000000; 
			id.mBGImageAlpha			= 43; // 0~255
			id.mButtonSpeTextColor		= 0xFF1F3FCB;
			id.mButtonSpeTextColorShadow= 0xFF060A1E;
			id.mButtonTextColor			= 0xFF000000;
			id.mButtonTextColorShadow	= 0xFFFFFFFF;
			id.mButtonImageAlpha		= 226; // 0~255
			id.mButtonDrawableName		= "ck_sample_20";
			id.mSpeButtonDrawableName	= "ck_sample_19";
			break;
		case 9:
			id.mBGColor 				= 0xFF35BCC8; 
			id.mBGImageAlpha			= 98; // 0~255
			id.mButtonSpeTextColor		= 0xFFFFFFFF;
			id.mButtonSpeTextColorShadow= 0xFF151515;
			id.mButtonTextColor			= 0xFFFAB6C3;
			id.mButtonTextColorShadow	= 0xFF191415;
			id.mButtonImageAlpha		= 219; // 0~255
			id.mButtonDrawableName		= "ck_sample_3";
			id.mSpeButtonDrawableName	= "ck_sample_3";
			break;
		}
		// Set copies the preset into the stored entry. Button drawables are then reloaded because
		// the preset may name different ones.
		mData.GetData(mDirection).Set(id);		
		
		mBaseImage.LoadButtonImage(mData.GetData(mDirection).mButtonDrawableName, mData.GetData(mDirection).mSpeButtonDrawableName, getPackageName());
		mBaseImage.ApplyImage(mData.GetData(mDirection));
		mBaseImage.invalidate();
	}
	
	/**
	 * OnClick Event
	 */
	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {			
			if (v.getId() == mButtonSave.getId()) {
				// Whether or not the image loaded, the result is set and the activity finishes
				// below; with no image only the toast is shown and nothing is saved.
				if (mBaseImage.IsImageLoaded() == false) {
  					Toast.makeText(getApplicationContext(), "Image Not Loaded!",
  							Toast.LENGTH_SHORT).show();
				}
				else {
					// The original file is copied only for a new setup or a newly picked image;
					// otherwise the copy already in the data folder is kept.
					if (mIsNew == true || mIsImageChanged == true)
						mBaseImage.CopyOriginalFile(mPath, mDirection);
					mBaseImage.SaveToJPEG();
					PointF pf = mBaseImage.GetApplyPointF(); 
					// The applied offset is truncated to whole pixels before it is stored, for
					// example 12.8 becomes 12.
					mData.SetExtraData(mDirection, (int)pf.x, (int)pf.y, mBaseImage.GetZoom());
					
					// Landscape handling 
					if (mData.IsExistCustomImageFile(Configuration.ORIENTATION_LANDSCAPE) == false) {
						if (mIsNew == true)
							mBaseImage.CopyOriginalFile(mPath, Configuration.ORIENTATION_LANDSCAPE);
						mBaseImage.SaveToDefaultLandscapeJPEG();
						Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						// Landscape settings are copied from the portrait entry, whichever
						// orientation is being edited, then given zero offsets and a zoom fitted
						// to the display height.
						mData.GetData(Configuration.ORIENTATION_LANDSCAPE).Set(mData.GetData(Configuration.ORIENTATION_PORTRAIT));
						mData.SetExtraData(
								Configuration.ORIENTATION_LANDSCAPE, 
								0, 
								0, 
								mBaseImage.GetDefaultImageZoom(display.getHeight()));
					}
					
					// Saving runs after both entries are updated, so the landscape defaults are
					// written in the same call.
					mData.Save();
					
  					// Broadcast that announces the "select_skin" preference change with type 2001.
  					Intent do_intent = new Intent("SOFTKBD_ACTION");
  					do_intent.putExtra("Type", 2001);
  					do_intent.putExtra("PreferenceChange", "select_skin");
  					sendBroadcast(do_intent);
				}
				setResult(Activity.RESULT_FIRST_USER);
				finish();
			}
			else if (v.getId() == mButtonCancel.getId())
				finish();
		}
	};
	
	private OnSeekBarChangeListener mSeekChangeListener = new OnSeekBarChangeListener() { 
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Both bars share this listener and are told apart by view id; each change updates the
			// matching alpha and redraws at once.
			if (seekBar.getId() == mSeekImageTrans.getId()) {
				mData.GetData(mDirection).mBGImageAlpha = progress;
				mBaseImage.ApplyImage(mData.GetData(mDirection));			
				mBaseImage.invalidate();
			}
			else if (seekBar.getId() == mSeekButtonTrans.getId()) {
				mData.GetData(mDirection).mButtonImageAlpha = progress;
				mBaseImage.ApplyImage(mData.GetData(mDirection));
				mBaseImage.invalidate();
			}
		}
	};
	
	
	private OnTouchListener mOptionTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Touch feedback: the orange background is shown while pressed and returns to black on
			// release or cancel.
			switch(event.getAction()){
			case MotionEvent.ACTION_CANCEL:{
				v.setBackgroundColor(Color.BLACK);
				break;
			}
			case MotionEvent.ACTION_DOWN:{
				v.setBackgroundColor(0xFFE97E15);
				break;
			}
			// Actions run only on release, by comparing the touched view's id with each option
			// view.
			case MotionEvent.ACTION_UP:{
				v.setBackgroundColor(Color.BLACK);
				
				if (v.getId() == mSetTheme.getId()) {
			  		selectTheme();
				}
				else if (v.getId() == mSetBaseImage.getId()) {
			  		LaunchImageList();
				}
				else if (v.getId() == mSetDetail.getId()) {
					toggleDetail();
				}
				else if (v.getId() == mDOSetBGColor.getId()) {
					setDOColor(DO_SetBGColor);
				}
				else if (v.getId() == mDOSetButtonTextColor.getId()) {
					setDOColor(DO_SetButtonTextColor);
				}
				else if (v.getId() == mDOSetSpeButtonTextColor.getId()) {
					setDOColor(DO_SetSpeButtonTextColor);
				}
				else if (v.getId() == mDOSetButtonSelect.getId()) {
					setDOColor(DO_SetButtonType);
				}
				else if (v.getId() == mDOSetSpeButtonSelect.getId()) {
					setDOColor(DO_SetSpeButtonType);
				}
				break;
			}
			}
			// Returning false leaves the event unconsumed, so the view's own handling still runs.
			return false;
		}
	};
   
	public void LaunchImageList() {
		Intent intent = new Intent();
		// The picker gets the orientation and returns the chosen path as the result intent's
		// action string.
		intent.setClass(this, CCIImageList.class);
		intent.putExtra("direction", mDirection);
		startActivityForResult(intent, CODE_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == CODE_REQUEST && resultCode == Activity.RESULT_OK) {
			// A newly picked image resets pan and zoom and marks the image changed. For a new
			// setup the theme chooser follows.
			mPath = data.getAction();
			mBaseImage.LoadBaseImage(mPath);
			mBaseImage.InitExtraValue();
			mBaseImage.ApplyImage(mData.GetData(mDirection));
			mIsImageChanged = true;
	  		if (mIsNew == true)
	  			selectTheme();
		}
		else if (requestCode == CODE_REQUEST && resultCode == Activity.RESULT_CANCELED) {
			// On cancel with neither a data file nor a path, the user must choose again or leave.
			// The inner length check repeats the outer one.
			if (mData.IsExistDataFile() == false && mPath.length() == 0) {
				if (mPath.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.ci_image_must_select))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LaunchImageList();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else {
				// When saved data exists but this screen still has no path, control passes to
				// CNeoSelectImageMain in a new task and this screen closes. With a path, cancel
				// changes nothing.
				if (mPath.length() == 0) {
					Intent intent = new Intent();
					intent.setClass(this, CNeoSelectImageMain.class);
					intent.putExtra("direction", mDirection);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	
	private void toggleDetail() {
		// The header's visibility acts as the expanded or collapsed state, so showDetail must keep
		// it VISIBLE when shown and not VISIBLE when hidden.
		if ( findViewById(R.id.do_head_button_text_color).getVisibility() == View.VISIBLE )
			showDetail(false);
		else {
			showDetail(true);
  			final View sv = findViewById(R.id.OptionScrollView);
  			// After expanding, the scroll view moves down by a dimension resource to bring the new
  			// controls into view.
  			sv.scrollTo(0, (int)getApplicationContext().getResources().getDimension(R.dimen.do_detail_scroll));
		}
	}
	
	private void showDetail(boolean bShow) {
		if (bShow == true) {
			findViewById(R.id.do_head_button_text_color).setVisibility(View.VISIBLE);
			findViewById(R.id.do_head_button_trnas).setVisibility(View.VISIBLE);
			findViewById(R.id.do_head_image_trnas).setVisibility(View.VISIBLE);
			findViewById(R.id.do_head_bg_color).setVisibility(View.VISIBLE);
			findViewById(R.id.do_head_button_select).setVisibility(View.VISIBLE);
			findViewById(R.id.do_seek_button_trans).setVisibility(View.VISIBLE);
			findViewById(R.id.do_seek_image_trans).setVisibility(View.VISIBLE);
			findViewById(R.id.do_tv_button_text_color).setVisibility(View.VISIBLE);
			findViewById(R.id.do_tv_button_spe_text_color).setVisibility(View.VISIBLE);
			findViewById(R.id.do_tv_bg_color).setVisibility(View.VISIBLE);
			findViewById(R.id.do_tv_button_select).setVisibility(View.VISIBLE);
			findViewById(R.id.do_tv_spe_button_select).setVisibility(View.VISIBLE);
		}
		else {
			// Two text-color views become INVISIBLE and keep their layout space; all other detail
			// views become GONE and take none.
			findViewById(R.id.do_head_button_text_color).setVisibility(View.INVISIBLE);
			findViewById(R.id.do_head_button_trnas).setVisibility(View.GONE);
			findViewById(R.id.do_head_image_trnas).setVisibility(View.GONE);
			findViewById(R.id.do_head_bg_color).setVisibility(View.GONE);
			findViewById(R.id.do_head_button_select).setVisibility(View.GONE);
			findViewById(R.id.do_seek_button_trans).setVisibility(View.GONE);
			findViewById(R.id.do_seek_image_trans).setVisibility(View.GONE);
			findViewById(R.id.do_tv_button_text_color).setVisibility(View.INVISIBLE);
			findViewById(R.id.do_tv_button_spe_text_color).setVisibility(View.GONE);
			findViewById(R.id.do_tv_bg_color).setVisibility(View.GONE);
			findViewById(R.id.do_tv_button_select).setVisibility(View.GONE);
			findViewById(R.id.do_tv_spe_button_select).setVisibility(View.GONE);
		}
	}
	
	private void process_setDOColor(final int nIndex, int which)
	{
		String sColors[] = getResources().getStringArray(R.array.do_array_color);
		String sColorsShadow[] = getResources().getStringArray(R.array.do_array_shadow_color);
		// Color and shadow arrays are parallel, so which picks a matching pair; Color.parseColor
		// throws IllegalArgumentException on a string it cannot parse.
		int nColor = Color.parseColor(sColors[which]);
		int nColorShadow = Color.parseColor(sColorsShadow[which]);
		switch(nIndex) {
		// Background color takes no shadow, and the two text selectors set color and shadow
		// together; any other nIndex changes nothing but still redraws.
		case DO_SetBGColor:
			mData.GetData(mDirection).mBGColor = nColor;
			break;
		case DO_SetButtonTextColor:
			mData.GetData(mDirection).mButtonTextColor = nColor;
			mData.GetData(mDirection).mButtonTextColorShadow = nColorShadow;
			break;
		case DO_SetSpeButtonTextColor:
			mData.GetData(mDirection).mButtonSpeTextColor = nColor;
			mData.GetData(mDirection).mButtonSpeTextColorShadow = nColorShadow;
			break;
		}
		mBaseImage.ApplyImage(mData.GetData(mDirection));
		mBaseImage.invalidate();
	}
	
	private void process_setDOButton(final boolean bSpecialButton, int which)
	{
		// which indexes the same picture-name array that the button dialog showed, so the list row
		// and the stored drawable name match.
		ArrayList<String> alItems =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_button_pics)));
		if (bSpecialButton == true)
			mData.GetData(mDirection).mSpeButtonDrawableName = alItems.get(which);
		else
			mData.GetData(mDirection).mButtonDrawableName = alItems.get(which);
		// Both drawables are reloaded because LoadButtonImage takes the normal and special names
		// together.
		mBaseImage.LoadButtonImage(mData.GetData(mDirection).mButtonDrawableName, mData.GetData(mDirection).mSpeButtonDrawableName, getPackageName());
		mBaseImage.ApplyImage(mData.GetData(mDirection));
		mBaseImage.invalidate();
	}	
	
	private void setDOColor(int nIndex)
	{
		// Final copies of nIndex are needed because the anonymous dialog listeners capture them.
		final int LINDEX = nIndex; 
		switch(nIndex) {
		case DO_SetButtonType:
		case DO_SetSpeButtonType:
			ArrayList<String> alItems =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_button_name)));
			ArrayList<String> alPics =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_button_pics)));
			
			final DrawableIDAdapter adapter = new DrawableIDAdapter(this, R.layout.ci_dlg_btn_item, alItems, alPics);
			final int BUTTON_IDX = nIndex;
			new AlertDialog.Builder(this).setTitle("버튼 선택").setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (BUTTON_IDX == DO_SetSpeButtonType)
						process_setDOButton(true, which);
					else
						process_setDOButton(false, which);
				}
			}).create().show();
			break;
		// Selectors 1 to 3 fall here; the row index is passed on to process_setDOColor, which
		// reads the same color array as ColorIDAdapter.
		default:
			ArrayList<String> alItemsColor =new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_color_name)));
			final ColorIDAdapter adapterColor = new ColorIDAdapter(this, R.layout.ci_dlg_btn_item, alItemsColor);
			new AlertDialog.Builder(this).setTitle("Color").setAdapter(adapterColor, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the redraw runs.
					dialog.dismiss();
					process_setDOColor(LINDEX, which);
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			}).create().show();
			break;
		}
	}
	
	
	/*
	 * Adapter 
	 */
	class NeoImageListViewHolder  {
		/**
		 * Row child views cached in the row's tag so recycled rows skip findViewById.
		 */
		ImageView	ivPhoto;
		TextView	tvName;
	}
	
	/**
	 * List adapter that shows each name with the drawable named at the same position in pics; pics
	 * must be at least as long as items.
	 */
	class DrawableIDAdapter extends ArrayAdapter<String> {
		private final String 		TAG = "DrawableIDAdapter";
		private Context 			mContext;
		private List<String> 		mDataList;
		private List<String> 		mPics;
		private final int 			resId;

		public DrawableIDAdapter(Context context, int textViewResourceId, List<String> items, List<String> pics) {
			super(context, textViewResourceId, items);

			mContext	= context;
			mDataList	= items;
			resId		= textViewResourceId;
			mPics		= pics;			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			NeoImageListViewHolder holder;
			
			// Rows are inflated only when no recycled view is given; a recycled row's holder comes
			// back from its tag.
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				
				holder = new NeoImageListViewHolder();
				holder.ivPhoto = (ImageView) row.findViewById(R.id.iv_image);
				holder.tvName  = (TextView)row.findViewById(R.id.tv_item);
				row.setTag(holder);
			} else {
				holder = (NeoImageListViewHolder) row.getTag();
			}

			String to = mDataList.get(position);
			if (to != null) {
				// The drawable is looked up by name in this package; getIdentifier returns 0 when
				// no such drawable exists.
				int drawableId = getResources().getIdentifier(mPics.get(position), "drawable", getPackageName());
				holder.ivPhoto.setImageResource(drawableId);
				holder.tvName.setText(to);
			}
			return row;
		}
	}
	
	/**
	 * List adapter that shows each color name beside a swatch, reading hex strings from the same
	 * array process_setDOColor uses, so row position and color index agree.
	 */
	class ColorIDAdapter extends ArrayAdapter<String> {
		private Context 			mContext;
		private List<String> 		mDataList;
		private List<String> 		mColors; // HEX String
		private final int 			resId;

		public ColorIDAdapter(Context context, int textViewResourceId, List<String> items) {
			super(context, textViewResourceId, items);

			mContext	= context;
			mDataList	= items;
			resId		= textViewResourceId;
			mColors		= new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.do_array_color)));			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			NeoImageListViewHolder holder;
			
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				
				holder = new NeoImageListViewHolder();
				holder.ivPhoto = (ImageView) row.findViewById(R.id.iv_image);
				holder.tvName  = (TextView)row.findViewById(R.id.tv_item);
				row.setTag(holder);
			} else {
				holder = (NeoImageListViewHolder) row.getTag();
			}

			String to = mDataList.get(position);
			if (to != null) {
				// Each swatch is the parsed hex color for that row, shown as the image view's
				// background.
				int nColor = Color.parseColor(mColors.get(position));
				holder.ivPhoto.setBackgroundColor(nColor);
				holder.tvName.setText(to);
			}
			return row;
		}
	}
	
	/*
	 * Data accessor
	 */
	public CIData GetData() {
		// Returns the activity's own settings object, not a copy, so changes through it affect
		// what Save writes.
		return mData;
	}
	
	
	/*
	 * Release view references
	 */
	private void clearMemory() {
		mBaseImage 		= null;	
		mSetTheme 		= null;	
		mSetBaseImage 	= null;
		mSetDetail 		= null;	
		mSeekImageTrans = null; 
		mSeekButtonTrans= null;
		mDOSetBGColor	= null;
		mDOSetButtonTextColor		= null;
		mDOSetSpeButtonTextColor	= null;
		mDOSetButtonSelect			= null;
		mDOSetSpeButtonSelect		= null;

		mButtonSave 	= null;	
		mButtonCancel 	= null;	
  		
		System.gc();
	}
	
	protected void onDestroy() {
		// References are cleared before the framework's own teardown runs.
		clearMemory();
		super.onDestroy();		
	}
}
