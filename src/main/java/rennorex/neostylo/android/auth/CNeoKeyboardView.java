/*
 * Custom keyboard view that adds extra touch behaviour and drawing on top of its parent keyboard
 * view. The extras are a sliding Enter extension, a pop-up option menu on the mode-change key, a
 * space-bar swipe into a user keyboard, user-keyboard key editing, short-idiom word pop-ups and a
 * consonant completion marker. onTouchEvent reduces multi-touch to one logical pointer and feeds
 * synthesized down, move and up events to onNeoTouchEvent, whose handlers decide whether the
 * parent view also sees each event. The shared field m_nViewTouchMode is set by touch handlers,
 * delayed handler messages and long presses, and it decides both how later events are routed and
 * what onDraw paints over the keys. Animations are Runnables that repost themselves every 10 ms
 * while the service's canvas manager holds before and after bitmaps and a step count, and
 * setService must run before any touch or draw because nearly every path goes through the service.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import java.util.List;

import rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting;
import rennorex.neostylo.android.auth.CNeoDataManager.CDataSoftKeyboard;

public class CNeoKeyboardView extends KeyboardViewM
{
	/**
	 * Pseudo key codes handed to the service: KEYCODE_OPTIONS comes from the delayed settings
	 * message and from the option-menu cell mapped to it, and KEYCODE_SHIFT_LONGPRESS comes from a
	 * long press on shift.
	 */
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_SHIFT_LONGPRESS = -101;
	/**
	 * Slot indexes accepted by SetExpendImage; each selects which of the four drawables the given
	 * image replaces.
	 */
	public static final int BG_EXPENDED_ENTER = 0;

	public static final int BG_EXPENDED_ENTER_PUSH = 1;
	public static final int BG_MASS_EXPENDED_OPTION_MENU = 2;
	public static final int BG_MASS_EXPENDED_OPTION_MENU_PUSH = 3;
	
	
	/**
	 * Message codes for mNeoViewHandler. Touch down posts the first two with short delays, and
	 * both touch down and touch up remove all three, so a message only fires while the finger is
	 * still held.
	 */
	private static final int MSG_EXT_ENTER = 0;
	private static final int MSG_EXT_OPTIONMENU = 1;
	private static final int MSG_CALL_SETDLG = 2;
	
	/**
	 * Values for m_nViewTouchMode; TM_DEFUALT is the resting state that most up handlers return
	 * to.
	 */
	public static final int TM_DEFUALT = -1;
	public static final int TM_OPTIONMENU_POP = 1;
	public static final int TM_NUMERIC_POP = 2;
	public static final int TM_PUSH_SPACE_BAR = 3;
	public static final int TM_USER_KBD_POP= 4;
	public static final int TM_USER_KBD_EDIT= 5;
	public static final int TM_CHAR_COMPLETION_NOTIFY = 6;	
	public static final int TM_ENTER_BTN_EXTENTION = 7;
	public static final int TM_HAN_SSANG_BTN_EXTENTION = 8;
	public static final int TM_CALL_SETDLG = 9;	
	

	/**
	 * Owning input service, set by setService; touch, draw and animation code reads settings,
	 * keyboard mode and the canvas manager through it.
	 */
	private CSoftKeyboard mService;
	private List<Keyboard.Key> m_keyKeys;
	private float m_nDownPosX;
	private float m_nDownPosY;

	/**
	 * Keyboard mode and key captured by onLongPress on an editable key; onProcTouchDown copies
	 * this key's code, label, icons and text into the key touched while editing the user keyboard.
	 */
	private int m_nLongPressAddUserKeyKbdMode;	
	private Keyboard.Key	m_keyLongPressed;
	private boolean m_bEditState= false;
	
	/**
	 * Selected option-menu cell: 0 to 5 for the bottom row, OPTION_MENU_DISPLAY_UPPER_START or
	 * more for the area above the first column, -1 after a selection. Touch down on the
	 * mode-change key sets 0, which onLongPress requires before it schedules the settings dialog.
	 */
	private int m_nTouchIndex= -1;
		
	/**
	 * Selected Enter-extension cell, -1 while nothing has been chosen; it selects both the
	 * highlighted cell and the code sent on release.
	 */
	private int m_nExpEnterTouchIndex = -1;		
	
	
	private CNeoMouse m_cMouse= new CNeoMouse();
	
	public CWordListPopupView getWordListPopupView()	{	 return m_pwCPV;	}	
	private CWordListPopupView m_pwCPV;
	
	
	public CNeoMouse GetNeoMouse()	{	return m_cMouse;	}
	public int getLongpressedUserAddKeyKbdMode()	{   return m_nLongPressAddUserKeyKbdMode;}
	public Keyboard.Key getLongpressedUserAddKey()	{   return m_keyLongPressed;}
	public void setEditState(boolean _value)	{ m_bEditState = _value;}
						
	/**
	 * The option menu always shows six cells and the vertical Enter extension five; touch indexes
	 * in the upper area start at 100 so they can never collide with cell indexes 0 to 5.
	 */
	private static final int OPTION_MENU_DISPLAY_UPPER_START	= 100;
	private static final int COUNT_POPUP_ENTER_IMG				= 5;
	private static final int COUNT_OPTION_MENU_DISPLAY_IMG		= 6;
	private static final int COUNT_OPTION_MENU_DISPLAY_UPPER_IMG= 1;	
	

	private int m_nFontSize;
	
	private Drawable m_drwBg_Exp_Enter;
	private Drawable m_drwBg_Exp_Enter_push;
		
	private Paint m_pntAnimRight;
	private Paint m_pntBG_KBView;
	private Paint m_pntTextExpendEnter;	
	private Paint m_pntCharComple = new Paint();
	
	
	/**
	 * Delayed actions for held keys. Each case plays the event sound where present, switches the
	 * touch mode and redraws, so the extension or menu appears without the finger moving.
	 */
	Handler mNeoViewHandler = new Handler() 
	{        		
		@Override
        public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_EXT_ENTER:
				mService.PlaySound(CSoftKeyboard.SOUND_EVENT);
				setKeyboardViewTouchMode(TM_ENTER_BTN_EXTENTION);
				
				invalidate();
				break;
				
			case MSG_EXT_OPTIONMENU:
				mService.PlaySound(CSoftKeyboard.SOUND_EVENT);
				setKeyboardViewTouchMode(TM_OPTIONMENU_POP);
				invalidate();
				break;
				
			// Opens settings: sends KEYCODE_OPTIONS, then sets TM_CALL_SETDLG so the coming touch
			// up only resets the mode and is passed to the parent, instead of being read as an
			// option-menu choice.
			case MSG_CALL_SETDLG:				
				invalidate();
				mService.onKey(KEYCODE_OPTIONS,null);
				setKeyboardViewTouchMode(TM_CALL_SETDLG);
				invalidate();				
				break;
			}
		}
	};
	
	/**
	 * Central view state shared by the touch handlers, handler messages, animation timers and
	 * onDraw; any new mode needs a matching branch in onProcTouchUp or it stays set after release.
	 */
	private int m_nViewTouchMode= TM_DEFUALT;	
	public void setKeyboardViewTouchMode(int _Mode)	{  m_nViewTouchMode= _Mode;	}	
	public int getKeyboardViewTouchMode()	{   return m_nViewTouchMode; }
	
	/**
	 * Carries the slide, numeric-pop and user-keyboard-pop timers and the delayed end of
	 * user-keyboard editing; each Start method removes its own runnable before posting so only one
	 * copy runs.
	 */
	private Handler m_handlerSlideAnim = new Handler();	
	public Handler m_handlerCharCompletion = new Handler(); 
	private Rect m_rectCompletion = new Rect();
	
	/**
	 * Cancels any pending label-restore runnable and clears the changed-label flag at once,
	 * without the redraw that the runnable itself performs.
	 */
	protected void SetChangedLabelInit()
	{
		removeCallbacks( RunnableChangedLabelInit);
		SetChangedButtonLabelChanged(false);		
	}
	
	
	public Runnable RunnableChangedLabelInit = new Runnable()
	{
	    @Override
	    public void run() 
	    {
	    	SetChangedButtonLabelChanged(false);		
	    	invalidate();
	    }	
	};
	
	
	
	
	/**
	 * When it fires while a marker is recorded in mAspDraw, it clears the record and invalidates
	 * the key at the record's centre, computed before Init wipes the coordinates, and drops any
	 * pending delete runnable.
	 */
	public Runnable RunnableDrawCharCompletionBar = new Runnable()
	{
	    @Override
	    public void run() 
	    {
	    	if ( mAspDraw.mCharOrg != ' ') 
	    	{		    		
    				int nTouchX = mAspDraw.mX + mAspDraw.mWidth/2;
    				int nTouchY = mAspDraw.mY + mAspDraw.mHeight/2;
    				mAspDraw.Init();    				
    				invalidateKeyforAspDraw( nTouchX, nTouchY, true);   
	    			
    				removeCallbacks(RunnableDeleteCharCompletionBar);	    			
	    	}
	    }	
	};
	
	
	
	
	/**
	 * Clears the completion notice only if the view is still in that mode, and redraws just the
	 * notice rectangle rather than the whole view.
	 */
	public Runnable RunnableDeleteCharCompletionBar = new Runnable()
	{
	    @Override
	    public void run() 
	    {
	    	if ( m_nViewTouchMode == TM_CHAR_COMPLETION_NOTIFY)
	    	{
	    		m_nViewTouchMode	= TM_DEFUALT;
	    		invalidate( m_rectCompletion);
	    	}
	    }	
	};
	
	
	/**
	 * Posted 2500 ms after user-keyboard editing ends; it closes the pop-up keyboard, resets the
	 * touch mode and re-enables touch down, which check_swipe_mode had disabled.
	 */
	private Runnable Wait_for_return_from_user_keyboard = new Runnable()	
	{
	    @Override
	    public void run() 
	    {
	    	StopUserKeyboardEdit();
			m_handlerSlideAnim.removeCallbacks(Wait_for_return_from_user_keyboard);	
    	 } 
	};
	
	

    /**
     * Steps the horizontal slide every 10 ms until UpdateKeyboardSlideAnim reports completion.
     */
    private Runnable UpdateSlideAnimTimer = new Runnable()
    {  
		    @Override
			    public void run() 
			    {
					boolean bStopTimer=  UpdateKeyboardSlideAnim();
			    	
					if(bStopTimer)
					{
						m_handlerSlideAnim.removeCallbacks(UpdateSlideAnimTimer);					
					}
					else
					{
						m_handlerSlideAnim.postDelayed(UpdateSlideAnimTimer, 10);
					}          
				}		
    };
    
    
    
    private Runnable UpdateNumericPopAnimTimer = new Runnable()
    {  
		    @Override
		    public void run() 
		    {
			    boolean bStopTimer=  UpdateNumericPopAnim();
			    	
				if(bStopTimer)
				{
					m_handlerSlideAnim.removeCallbacks(UpdateNumericPopAnimTimer);					
				}
				else
				{
					m_handlerSlideAnim.postDelayed(UpdateNumericPopAnimTimer,10);
				}          
			}
		    
		    // Grows the shared animation count in shrinking steps until it exceeds the view width,
		    // then fixes the canvas mode and touch mode for the numeric pop-up. Landscape skips
		    // the animation by jumping straight to the end. Example with width 600: steps of 70 up
		    // to 300, 35 up to 500, then 13 past 600.
		    public boolean UpdateNumericPopAnim()
			{
				boolean bStopTimer=  false;

				if ( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE)  
				{
	                mService.GetCanvasManager().m_nAnimationCount=  getWidth();
	                bStopTimer = true;
					
					mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_NUMERIC_POP);
					setKeyboardViewTouchMode(TM_NUMERIC_POP);
					invalidate();
				}
				else if(mService.GetCanvasManager().m_nAnimationCount > getWidth() )
				{
	                bStopTimer = true;
					mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_NUMERIC_POP);
					setKeyboardViewTouchMode(TM_NUMERIC_POP);
					invalidate();
				}
				else
				{
					int nAdjust;
					if ( mService.GetCanvasManager().m_nAnimationCount <= getWidth()/2 )
						nAdjust =70;
					else if( mService.GetCanvasManager().m_nAnimationCount >= getWidth()/2 && mService.GetCanvasManager().m_nAnimationCount <= getWidth()*5/6 )
						nAdjust =35;
					else
						nAdjust =13;
					
					mService.GetCanvasManager().m_nAnimationCount += nAdjust;
					invalidate();
				}
				return ( bStopTimer);
			}        
		
    };
    
    
    /**
     * Same loop as the numeric pop, but it plays the event sound once when the animation stops.
     */
    private Runnable UpdateUserKbdPopAnimTimer = new Runnable()
    {  
		    @Override
			    public void run() 
			    {
					boolean bStopTimer=  UpdateUserKbdPopAnim();
			    	
					if(bStopTimer)
					{
						mService.PlaySound(CSoftKeyboard.SOUND_EVENT);	
						m_handlerSlideAnim.removeCallbacks(UpdateUserKbdPopAnimTimer);
					}
					else
					{
						m_handlerSlideAnim.postDelayed(UpdateUserKbdPopAnimTimer,10);
					}          
				}			
			// Ends once the count exceeds the view height, while step sizes still depend on the
			// width. Example with width 720 and height 300: steps of 50 give 0, 50, …, 350, and
			// 350 > 300 stops it. On completion the mode becomes TM_USER_KBD_POP unless editing is
			// in progress, so an edit session keeps TM_USER_KBD_EDIT.
			private boolean UpdateUserKbdPopAnim()
			{
				boolean bStopTimer=  false;

				if ( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE)  
				{
	                mService.GetCanvasManager().m_nAnimationCount=  getWidth();
	                bStopTimer = true;
					
					mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_USERKBD_POP);
					if ( getKeyboardViewTouchMode() != TM_USER_KBD_EDIT)
						setKeyboardViewTouchMode(TM_USER_KBD_POP);
					
					invalidate();
				}
				else if(mService.GetCanvasManager().m_nAnimationCount > getHeight() )
				{
	                bStopTimer = true;
					mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_USERKBD_POP);
					if ( getKeyboardViewTouchMode() != TM_USER_KBD_EDIT)
						setKeyboardViewTouchMode(TM_USER_KBD_POP);
					
					invalidate();
				}
				else
				{
					int nAdjust;
					if ( mService.GetCanvasManager().m_nAnimationCount <= getWidth()/2 )
						nAdjust =50;
					else if( mService.GetCanvasManager().m_nAnimationCount >= getWidth()/2 && mService.GetCanvasManager().m_nAnimationCount <= getWidth()*4/5 )
						nAdjust =18;
					else
						nAdjust =10;
					
					mService.GetCanvasManager().m_nAnimationCount += nAdjust;
					invalidate();
				}
				return ( bStopTimer);
			}        
		
    };
	
	/**
	 * Both constructors run init, which needs resources and assets but not the service.
	 */
	public CNeoKeyboardView (Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}
	
	public CNeoKeyboardView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}	
	
	@Override
	public void setKeyboard(CNeoKeyboard _keyboard)
	{
		super.setKeyboard(_keyboard);
	}
	
	/**
	 * Ends a user-keyboard edit session by closing the pop-up keyboard through the service,
	 * returning to the default touch mode and allowing touch down again.
	 */
	public void StopUserKeyboardEdit()
	{
		mService.onKey(CNeoKeyboard.KEYCODE_POPUP_CLOSE,null);
		setKeyboardViewTouchMode(TM_DEFUALT);
		m_cMouse.SetDisableTouchDown(false);				
	}
	
	/**
	 * Starts the scroll-based slide after 20 ms; the slide ends by scrolling back to 0 and
	 * restoring normal drawing.
	 */
	public void StartKeyboardAnimation()
	{
		m_handlerSlideAnim.removeCallbacks(UpdateSlideAnimTimer);      		
		m_handlerSlideAnim.postDelayed(UpdateSlideAnimTimer,20);
	}
	
	
	/**
	 * Resets the shared count to 0 before the first tick, so every pop-up animation starts from
	 * the bottom.
	 */
	public void StartNumericPopAnimation()
	{        
		mService.GetCanvasManager().m_nAnimationCount = 0;
		
		m_handlerSlideAnim.removeCallbacks(UpdateNumericPopAnimTimer);      		
		m_handlerSlideAnim.postDelayed(UpdateNumericPopAnimTimer,20);
	}      	
	
	public void StartUserKbdPopAnimation()
	{        
		mService.GetCanvasManager().m_nAnimationCount = 0;
		m_handlerSlideAnim.removeCallbacks(UpdateUserKbdPopAnimTimer);      		
		m_handlerSlideAnim.postDelayed(UpdateUserKbdPopAnimTimer,20);
	}      	
	
	
	
	
	/**
	 * Advances getScrollX by 50 up to half the width, by 40 up to five sixths, then by 10. Once
	 * the scroll reaches the width, it stops, returns to normal drawing and scrolls back to 0.
	 * Example with width 600: 0, 50, …, 350, then 390, …, 510, then 520, … until 600.
	 */
	public boolean UpdateKeyboardSlideAnim()
	{
		boolean bStopTimer=  false;
		
		if ( getScrollX() >= getWidth()  )
		{
			bStopTimer = true;
			mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_NORMAL);
			scrollTo(0,getScrollY());
			
		}
		else
		{
			int nAdjust;
			if ( getScrollX() <= getWidth()/2 )
				nAdjust =50;
			else if( getScrollX() >= getWidth()/2 && getScrollX() <= getWidth()*5/6 )
				nAdjust =40;
			else
				nAdjust =10;
			
			scrollTo(getScrollX() + nAdjust,getScrollY());
		}
		return ( bStopTimer);
	}      
	
	
	/**
	 * Builds the paints: a fully transparent background, a translucent black veil for animations,
	 * white anti-aliased text for the extensions using the asset font, and yellow for the
	 * completion notice.
	 */
	private void init()
	{
		 m_nFontSize = getResources().getDimensionPixelSize(R.dimen.neoKeyboardView_ExpendKey_TextSize);
		
		 m_pntBG_KBView			= new Paint();
	     m_pntBG_KBView.setColor(Color.BLACK);
	     m_pntBG_KBView.setAlpha(0);
	     
	     m_pntAnimRight			= new Paint(Paint.ANTI_ALIAS_FLAG);	     
	     m_pntAnimRight.setColor(Color.BLACK);
	     m_pntAnimRight.setAlpha(150);
	     
	    
	     m_pntTextExpendEnter	= new Paint(Paint.ANTI_ALIAS_FLAG);
	     m_pntTextExpendEnter.setTextSize(m_nFontSize);		
		 m_pntTextExpendEnter.setColor(Color.WHITE);
		 
		 
		 m_pntCharComple.setAntiAlias(true);
		 m_pntCharComple.setColor(Color.YELLOW);
		 
		 Typeface myFont = Typeface.createFromAsset( getContext().getAssets(),  "fonts/neoskin1.ttf");		 
		 m_pntTextExpendEnter.setTypeface(myFont);		 
	}
	
	/**
	 * Stores the service here and also passes it to the parent view, which keeps its own
	 * reference.
	 */
	public void setService(CSoftKeyboard _softKeyboard)
	{
		mService= _softKeyboard;
		super.SetService(_softKeyboard);
	}
	
	/**
	 * Replaces one of the four extension drawables; an unknown index changes nothing. The
	 * Enter-push and option-push images must be set before the matching mode is drawn, because the
	 * draw code dereferences them.
	 */
	public void SetExpendImage( Drawable _drawable , int _nImageIdx)
	{    

		switch( _nImageIdx )
		{
		case BG_EXPENDED_ENTER:			
			m_drwBg_Exp_Enter =null;
			m_drwBg_Exp_Enter = _drawable;
			break;
			
		case BG_EXPENDED_ENTER_PUSH:			
			m_drwBg_Exp_Enter_push= null;
			m_drwBg_Exp_Enter_push = _drawable;
			break;
			
		
		case BG_MASS_EXPENDED_OPTION_MENU: 
			mImageFadeOption= null;
			mImageFadeOption = _drawable;
			break;
			
		case BG_MASS_EXPENDED_OPTION_MENU_PUSH: 
			mImageFadeOption_push= null;
			mImageFadeOption_push = _drawable;
			break;				
		}
	}	
	

	/**
	 * Tracks which option cell is under the finger and redraws only when it changes. A cell change
	 * also cancels any pending settings-dialog message, so the dialog opens only when the finger
	 * rests on cell 0.
	 */
	private boolean onTouchMove_optionKey(MotionEvent me)
	{
		int nBeforeIdx = m_nTouchIndex;	
		int nAdd = getWidth() %COUNT_OPTION_MENU_DISPLAY_IMG;
		
		int x = (int) me.getX();
		int y = (int) me.getY();
		
		int nHeight = getPopOptionHeight();
		int nOneLineHeight= getPopOptionOneLineHeight();
		// The first column above the menu band counts as the upper area. Any y there gives a row
		// count of 0 or more, which is clamped to 0, so the index is always
		// OPTION_MENU_DISPLAY_UPPER_START.
		if ( x <= getWidth()/COUNT_OPTION_MENU_DISPLAY_IMG &&  y <= getHeight() -nHeight )
		{
			m_nTouchIndex = (getHeight()-nHeight-y)/nOneLineHeight;
			m_nTouchIndex = ( m_nTouchIndex >= 1) ? 0 : m_nTouchIndex;
			m_nTouchIndex = m_nTouchIndex + OPTION_MENU_DISPLAY_UPPER_START;			
		}
		else
		{	
			// The width remainder is subtracted so that cells after the first shift right, as in
			// the drawing. Example with width 725: remainder 5 and cell width 120, so x = 300
			// gives (300 − 5) / 120 = 2.
			m_nTouchIndex = (((int) me.getX() - nAdd) / (getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG));	
		}
			
		
		if ( nBeforeIdx != m_nTouchIndex)
		{	
			mNeoViewHandler.removeMessages(MSG_CALL_SETDLG);
			invalidate();
		}        
		return false;
	}  
	
	
	/**
	 * True when the vertical Enter extension is drawn as a full-height column above the key.
	 * Portrait uses the column except for the Chunjiin Hangul layout, landscape uses it only for
	 * the QWERTY Hangul layout, and other orientations always use it.
	 */
	private boolean isPortraitEnterExt()
	{
		boolean bColumn = false;       
		switch(mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
		case Configuration.ORIENTATION_PORTRAIT:
			if ( mService.GetCurrentKeyboardMode()== CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN ) 
			{
				bColumn = (mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN)?true:false;
			}
			else
				bColumn = true;
			break;
			
		case Configuration.ORIENTATION_LANDSCAPE:
			bColumn = (mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)?
					true:false;
			break;
			
		default:
			bColumn = true;
			break;
		}
		return bColumn;
	}	
	
	
	private boolean onTouchMove_EnterExtKey(MotionEvent me)
	{
		switch( mService.GetDataManager().m_cData_Kbd_Setting.mExtEnterType)
		{
		// Type 2 is a horizontal strip of resource-defined codes spread across the width, or
		// across the area from the space key to the right edge in landscape QWERTY Hangul.
		case 2:
			{
				int nSize = getExtEnterCodes().length;
				
				int nStartX= 0;
				int nWidth= 0;
				
				switch( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
				{
				case Configuration.ORIENTATION_LANDSCAPE:
					if ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)
					{
						Keyboard.Key spacekey = GetSpaceKey();
						nStartX = spacekey.x;
						nWidth= getWidth()-nStartX;
					}
					else
					{
						nStartX = 0;
						nWidth= getWidth();
					}					
					break;
					
				default:
					nStartX = 0;
					nWidth= getWidth();
					break;
				}

				// Example: width 720 and 6 codes give 120-pixel cells. While the index is still
				// -1, the finger must move at least 60 pixels from the down point before a cell is
				// chosen; after that, x = 300 selects 300 / 120 = 2. Negative offsets are clamped
				// to cell 0.
				int nOneWidth= nWidth /nSize;
				
				int nBeforeIdx = m_nExpEnterTouchIndex;

				switch ( m_nExpEnterTouchIndex)
				{
				case -1:
					if (Math.abs( (int)me.getX() - m_cMouse.GetMouseDown().x) >=  nOneWidth/2   )
						m_nExpEnterTouchIndex = Math.max(((int)me.getX()-nStartX), 0)/ nOneWidth ;				
					break;

				default:				
						m_nExpEnterTouchIndex = Math.max(((int)me.getX()-nStartX), 0)/ nOneWidth ;				
					break;
				}
				
				if ( nBeforeIdx != m_nExpEnterTouchIndex)
				{	
					invalidate();
				}        				
			}
			break;
			
		default:
			{
				int nBeforeIdx = m_nExpEnterTouchIndex;
				
				// The other types use five cells sized like the Enter key pressed at touch down.
				Keyboard.Key key = m_cMouse.GetMouseDownKey();
				
				int nWidth 	= key.width;
				int nHeight	= key.height;
				
	
				if (isPortraitEnterExt()) 
				{
					// The column takes the full view height: the key's own height plus four equal
					// bands, counted upward from the bottom as drawn. For example, height 400 and
					// key height 100 give bands of 75.
					int nExtraHeight= ( getHeight() - nHeight)/4;				
					
					int nCurY = 0;
					for(int i=0; i < COUNT_POPUP_ENTER_IMG;++i)
					{
						nCurY += (i==0) ? nHeight : nExtraHeight;
						if (getHeight() - me.getY() < nCurY )
						{
							m_nExpEnterTouchIndex = i;						
							break;
						}
					}
				}
				else
				{
					// In a row, cells are counted leftward from the view's right edge. Example
					// with width 800 and key width 80: x = 700 lies between 640 and 720, so index
					// 1. An x outside every cell leaves the index unchanged.
					for(int i=0; i < COUNT_POPUP_ENTER_IMG;++i)
					{
						if (getWidth()-(i+1)*nWidth  < me.getX() &&  me.getX() < getWidth()-nWidth*i )
							m_nExpEnterTouchIndex = i;						
					}
				}
				
				if ( nBeforeIdx != m_nExpEnterTouchIndex)
				{	
					invalidate();
				}
			}
			return false;
		}
		return false;
	}  
	
	
	private boolean onTouchUp_optionKey(MotionEvent me)
	{		
		OptionMenuSelected();
		invalidate();

		return false;
	}	
	
	
	/**
	 * Sends the selected extension code; the return of false stops the parent view from also
	 * handling this up.
	 */
	private boolean onTouchUp_EnterExtKey(MotionEvent me)
	{
		EnterExtSelected();
		invalidate();

		return false;
	}	
	
	
	
	
	/**
	 * Landscape and portrait use separate resource arrays; their length sets the number of
	 * horizontal cells and must equal the label array's length for drawing.
	 */
	private int[] getExtEnterCodes()
	{   
		int[] nCodes; 
		switch( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			nCodes=	getResources().getIntArray(R.array.l_ext_enter_code);     
			break;
			
		default:
			nCodes=	getResources().getIntArray(R.array.p_ext_enter_code);
			break;
		}
		return nCodes;
	}    	
	
	
	private String[] getExtEnterLabels()
	{
		String[] sLabels;
		switch( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			sLabels = getResources().getStringArray(R.array.l_ext_enter_string); 
			break;
			
		default:
			sLabels = getResources().getStringArray(R.array.p_ext_enter_string);
			break;
		}
		return sLabels;
	}    
	
	/**
	 * For type 2, an index outside the code array, such as -1 when nothing was chosen, sends plain
	 * Enter. Other types map 0 to 4 to Enter, '.', ',', '?' and '!', and reset the index to -1;
	 * type 2 relies on the next Enter touch down to reset it.
	 */
	private void EnterExtSelected()
	{	
		switch (mService.GetDataManager().m_cData_Kbd_Setting.mExtEnterType)
		{
		case 2:
			{
				int[] nCodes  = getExtEnterCodes();
				int nRealCode = CNeoKeyboard.KEYCODE_ENTER;
				if ( m_nExpEnterTouchIndex >= 0 && m_nExpEnterTouchIndex < nCodes.length)
					nRealCode = nCodes[m_nExpEnterTouchIndex];
				mService.onKey(nRealCode, null);
			}
			break;
		default:
			switch( m_nExpEnterTouchIndex )
			{
			case 0:
				mService.onKey(CNeoKeyboard.KEYCODE_ENTER, null);
				break;
				
			case 1:
				mService.onKey( '.', null);
				break;
			
			case 2:
				mService.onKey( ',', null);
				break;
				
			case 3:
				mService.onKey( '?', null);
				break;
				
			case 4:
				mService.onKey( '!', null);
				break;
				
			default:
				mService.onKey(CNeoKeyboard.KEYCODE_ENTER, null);				
				break;
			}
			m_nExpEnterTouchIndex = -1;
			break;
		}
	}
	
	
	/**
	 * Handles a logical touch down and returns whether the parent view should see it. It records
	 * the down point and key in m_cMouse, arms the delayed messages for held keys, and enters the
	 * space-bar, edit or shift modes.
	 */
	private boolean onProcTouchDown( MotionEvent me )
	{
		boolean bActSuper= true;
		
		// Messages left over from an earlier touch are dropped first, so a quick second press
		// cannot trigger an extension meant for the previous one.
		mNeoViewHandler.removeMessages(MSG_CALL_SETDLG);
		mNeoViewHandler.removeMessages(MSG_EXT_ENTER);
		mNeoViewHandler.removeMessages(MSG_EXT_OPTIONMENU);
		
		mService.initRunnableCharCompletionBar();
		
		// When touch is disabled by the canvas manager, by m_cMouse, or once by a pending one-shot
		// flag, the event is swallowed here and never reaches the parent view.
		if ( !mService.GetCanvasManager().IsEnableTouchMode() || m_cMouse.IsDisableTouchDown() || m_cMouse.IsDisableOnce()  )
		{
			bActSuper= false;			
			return bActSuper;
		}
		
		// A drag that is already producing input swallows new downs; otherwise drag tracking is
		// restarted, or disabled when the drag setting is off.
		if ( mDragInput.IsDragMode() && mDragInput.IsRealDragInput() )
		{
			bActSuper= false;			
			return bActSuper;
		}
		
		if( mService.GetDataManager().m_cData_Kbd_Setting.GetDragModeOn() )
		{
			mDragInput.OnTouchDown(mService.GetCurrentKeyboardMode()
					, mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode()
					, mService.GetDataManager().m_cDataSoftKeyboard.m_nOrientation
					, (int)me.getX(), (int)me.getY());
		}
		else 
			mDragInput.DisableDragMode();			
		
		m_nDownPosX =   me.getX();
		m_nDownPosY =   me.getY();		
		m_cMouse.SetMouseDown( (int) m_nDownPosX, (int) m_nDownPosY);
		
		
		// The key under the finger is stored for the move, up and long-press code, which compare
		// against it; its first code picks the branch below, and -1 stands for no key.
		Keyboard.Key keyDownTemp = get_current_pushed_key( (int) m_nDownPosX, (int) m_nDownPosY);
		m_cMouse.SetMouseDownKey( keyDownTemp );	
		
		int nPrimaryCode = -1;		
		if ( keyDownTemp != null )
			nPrimaryCode = GetCurrentPushedKey( (int) m_nDownPosX, (int) m_nDownPosY).codes[0];
		
		// Holding mode-change for 300 ms opens the option menu, and the selection starts at cell
		// 0, which is the condition onLongPress checks for the settings dialog.
		if(nPrimaryCode == Keyboard.KEYCODE_MODE_CHANGE)
		{     				
			Message msg = mNeoViewHandler.obtainMessage(MSG_EXT_OPTIONMENU);			
			mNeoViewHandler.sendMessageDelayed(msg, 300);  
			
	        m_nTouchIndex = 0;

			bActSuper= true;
		}
		else if ( mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM && nPrimaryCode == CNeoKeyboard.KEYCODE_ENTER)
		{					
			// Holding Enter for 250 ms opens the extension, except in the numeric pop-up keyboard,
			// where Enter acts as a plain key.
			Message msg = mNeoViewHandler.obtainMessage(MSG_EXT_ENTER);
			mNeoViewHandler.sendMessageDelayed(msg, 250);  
			
			m_nExpEnterTouchIndex = -1;
			bActSuper= true;
		}
		else if( mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER && mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM && nPrimaryCode == CNeoKeyboard.KEYCODE_SPACE_BAR)
		{
			// Marks a possible space-bar swipe, which onProcTouchUp measures; the user and numeric
			// pop-up keyboards are excluded.
			setKeyboardViewTouchMode(TM_PUSH_SPACE_BAR);					
		}
		else if ( getKeyboardViewTouchMode() == TM_USER_KBD_EDIT)
		{				
			// While editing, tapping one of the first 24 keys copies the long-pressed key onto it.
			// getTouchKbdIndex returns 0 when no key contains the point, so such a tap targets the
			// first key.
			int nIndex  = getTouchKbdIndex((int)me.getX(), (int)me.getY());
			
			if (nIndex<24)
			{
				Keyboard.Key desKey = getKeyboard().getKeys().get(nIndex);
			
				desKey.codes[0] = m_keyLongPressed.codes[0];
				desKey.label	= m_keyLongPressed.label;
				desKey.icon	= m_keyLongPressed.icon;
				desKey.iconPreview	= m_keyLongPressed.iconPreview;
				desKey.text		= m_keyLongPressed.text;
				invalidate();
			}
		}
		else if( getKeyboardViewTouchMode() ==  TM_NUMERIC_POP )
		{
			// In the numeric pop-up, a touch outside all keys is kept from the parent view;
			// onProcTouchUp then closes the pop-up.
			if (m_cMouse.GetMouseDownKey() == null)
			{			
				bActSuper= false;
			}
		}
		else if(nPrimaryCode == CNeoKeyboard.KEYCODE_HAN_SSANG ||nPrimaryCode == Keyboard.KEYCODE_SHIFT)				
			setKeyboardViewTouchMode(TM_HAN_SSANG_BTN_EXTENTION);
		
		return bActSuper;
	}



/**
 * Handles a logical move and returns whether the parent view should see it; drag input, the
 * short-idiom pop-up and the extension modes each claim the event before the default path.
 */
private boolean onProcTouchMove( MotionEvent me )
{
	boolean bActSuper= true;        
	
	
	if ( !mService.GetCanvasManager().IsEnableTouchMode() || m_cMouse.IsDisableTouchDown() ||  m_cMouse.IsDisableOnce() )
	{
		bActSuper= false;			
		return bActSuper;
	}		
	
	// With drag input on, a move that qualifies as a drag clears the pressed-key highlight so the
	// key is not drawn as held; this is skipped while the short-idiom pop-up is open.
	if (mService.GetDataManager().m_cData_Kbd_Setting.GetDragModeOn() && !mService.GetShortIdiomManager().IsShortIdiomPopup() )
	{	
		if( mDragInput.CheckDragMode( (int)me.getX(), (int)me.getY() ))
		{
			ClearKeyPush();
		}
	}
		
	// While the short-idiom pop-up is open, moves only change its highlighted word and are hidden
	// from the parent view.
	if ( mService.GetShortIdiomManager().IsShortIdiomPopup() )
	{
		m_pwCPV.UpdateWordSelection( (int)me.getX(), (int)me.getY() );
		bActSuper= false;        		
	}				
	else if ( mDragInput.IsDragMode())
	{
		// Each drag move that reports a change restarts a one-second UpdateHanTimer; the drag
		// image is built once per drag and redrawn only when CheckDrawTime allows.
		bActSuper= false;        	
		
		if ( mDragInput.OnTouchMove( (int)me.getX(), (int)me.getY(), GetBufferBitmap()) )
		{			     			
			mHandlerDrag.removeCallbacks(UpdateHanTimer);
			mHandlerDrag.postDelayed(UpdateHanTimer, 1000);
		}
				
		if (mDragInput.IsRealDragInput() )
		{										
			if ( !mDragInput.IsRemadeImage() )
				makeDragImage();
			
			if ( mDragInput.CheckDrawTime())
				invalidate();
		}
	}        		
	else
	{				
		// Sliding off Enter or mode-change before the delay fires opens the extension or menu
		// immediately and cancels the delayed message, so it cannot fire later.
		if ( getKeyboardViewTouchMode() == TM_DEFUALT && m_cMouse.GetMouseDownKey() !=  null )
		{		
			if ( m_cMouse.GetMouseDownKey().codes[0] == CNeoKeyboard.KEYCODE_ENTER)
			{				
				if (!m_cMouse.GetMouseDownKey().isInside( (int) me.getX(), (int) me.getY()) )
				{
					mNeoViewHandler.removeMessages(MSG_EXT_ENTER);
					setKeyboardViewTouchMode(TM_ENTER_BTN_EXTENTION);
				}
			}
			else if ( m_cMouse.GetMouseDownKey().codes[0] == Keyboard.KEYCODE_MODE_CHANGE)
			{				
				if (!m_cMouse.GetMouseDownKey().isInside( (int) me.getX(), (int) me.getY()) )
				{
					mNeoViewHandler.removeMessages(MSG_EXT_OPTIONMENU);
					setKeyboardViewTouchMode(TM_OPTIONMENU_POP);
				}
			}
		}
		
		// The mode chosen above or by a delayed message decides the handler, so a mode set within
		// this same move is served at once.
		switch( m_nViewTouchMode  )
		{
		case TM_ENTER_BTN_EXTENTION:
			bActSuper= onTouchMove_EnterExtKey(me);
			break;
			
		case TM_OPTIONMENU_POP:
			bActSuper= onTouchMove_optionKey(me);
			break;
						
		case TM_NUMERIC_POP:
			if (m_cMouse.GetMouseDownKey() == null)
			{			
				bActSuper= false;
			}
			break;
			
		case TM_PUSH_SPACE_BAR:
			bActSuper= false;
			break;
			
		}		
	}
		
	return bActSuper;  
}




/**
 * Handles a logical touch up: it finishes whichever mode is active, returns to the default mode
 * where the mode is complete, and resets drag state. The return value decides whether the parent
 * view sees the up.
 */
private boolean onProcTouchUp( MotionEvent me) 
{
	boolean bActSuper= true;
	
	mNeoViewHandler.removeMessages(MSG_CALL_SETDLG);
	mNeoViewHandler.removeMessages(MSG_EXT_ENTER);
	mNeoViewHandler.removeMessages(MSG_EXT_OPTIONMENU);
	
	
	// The up key is recorded before the disabled check, so m_cMouse holds it even when the event
	// is swallowed.
	m_cMouse.SetMouseUpKey( get_current_pushed_key((int) me.getX(), (int) me.getY()) );
	
	
	// A one-shot disable is consumed by the up that follows it, so only one whole touch is
	// ignored.
	if ( !mService.GetCanvasManager().IsEnableTouchMode() || m_cMouse.IsDisableTouchDown() ||   m_cMouse.IsDisableOnce()  )
	{
		if ( m_cMouse.IsDisableOnce() ) 
			m_cMouse.SetDisableOnce(false);
		
		return false;
	}
	
	// In drag mode, the combined drag result is sent as a key, any completion marker is erased,
	// the buffer is redrawn, and the parent never sees the up.
	mDragInput.DismissDragPopup();		
	if (mDragInput.IsDragMode())
	{		
		mHandlerDrag.removeCallbacks(UpdateHanTimer);
		
		mDragInput.OnTouchUp((int) me.getX(), (int) me.getY());	
			
		SendDragKey(mDragInput.GetCurCombine(), String.valueOf(mDragInput.GetCurCompString()), mDragInput.IsBackspaceMode());
		
		if ( mAspDraw.mCharOrg != ' ' ) 
		{		    		
			showPreview(-1);
			
			int nTouchX = mAspDraw.mX + mAspDraw.mWidth/2;
			int nTouchY = mAspDraw.mY + mAspDraw.mHeight/2;
			mAspDraw.Init();
			invalidateKeyforAspDraw( nTouchX, nTouchY, true);   		    		
		}

		bActSuper= false;    			
		onBufferDraw(false,false);
			
		// After drag input, the candidate view returns to correction mode when the correction
		// setting is on and the view is not in numeric mode.
		if ( mService.mICorrectorOn && mService.GetNeoCandidateView().GetCurrentICorMode() != CNeoCandidateView.NUMERIC_MODE)
			mService.CandidateViewICorModeChanger( CNeoCandidateView.CORRECT_MODE );			

		invalidate();
	}	
	else if (mService.GetShortIdiomManager().IsShortIdiomPopup())
	{           	
		// Closing the short-idiom pop-up commits the highlighted entry through
		// onTouchUp_ShortIdiomBox and still lets the parent handle the up.
		mService.GetShortIdiomManager().SetShortIdiomPopup( false );
		m_nViewTouchMode = TM_DEFUALT;
		
		if ( m_pwCPV != null)
			m_pwCPV.Hide(); 
		
		onTouchUp_ShortIdiomBox();
		bActSuper= true;

	}
	else if ( m_nViewTouchMode == TM_OPTIONMENU_POP)
	{
		// The option choice and the Enter-extension choice are sent from here, the key preview is
		// hidden, and the mode returns to default.
		mNeoViewHandler.removeMessages(MSG_EXT_ENTER);		
		bActSuper= onTouchUp_optionKey(me);
		
		showPreview(-1);
		
		m_nViewTouchMode = TM_DEFUALT;
	}	
	else if (m_nViewTouchMode == TM_ENTER_BTN_EXTENTION )
	{
		mNeoViewHandler.removeMessages(MSG_EXT_ENTER);		
		bActSuper= onTouchUp_EnterExtKey(me);				
		
		showPreview(-1);
		
		m_nViewTouchMode = TM_DEFUALT;
	}	
	else if ( m_nViewTouchMode == TM_PUSH_SPACE_BAR )
	{
	    // an upward swipe from the space bar opens the user keyboard
	    if ( m_nDownPosY - me.getY() >= getHeight()/4)
		{
			// Example: with a view height of 400, lifting at least 100 pixels above the down point
			// counts. The space bar is added to the key manager's disable list, and
			// check_swipe_mode then starts the user-keyboard pop-up once the parent has handled
			// the up.
			m_cMouse.SetSwipeMode(CNeoMouse.SM_SPACE_UP);
	     	mService.GetKeyManager().AddDisableKey(CNeoKeyboard.KEYCODE_SPACE_BAR);	
	    }
	    m_nViewTouchMode = TM_DEFUALT;
	}
	else if (  m_nViewTouchMode == TM_USER_KBD_POP )
	{  		
	}
	else if (  m_nViewTouchMode == TM_USER_KBD_EDIT )
	{  		
		// The mode deliberately stays TM_USER_KBD_EDIT; the swipe mode set below makes
		// check_swipe_mode save the keyboard and schedule StopUserKeyboardEdit 2500 ms later.
		m_bEditState= false;
		Toast.makeText( getContext(), "설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();					
		
		// The key under the finger is added to the key manager's disable list, because this up
		// still reaches the parent view.
		Keyboard.Key upKey= get_current_pushed_key((int) me.getX(), (int) me.getY());		
		if ( upKey != null )
			mService.GetKeyManager().AddDisableKey(upKey.codes[0]);
		// A user-text key placed here is sent as text on this up, which the code above cannot stop.
		if ( upKey != null && upKey.text != null )
			mService.GetKeyManager().IncreaseDisableTextCount();
		
		m_cMouse.SetSwipeMode( CNeoMouse.SM_USERKEYBOARD_EDIT_END );

		// Broadcasts that user-keyboard editing finished, with Type 1006, through the service.
		Intent intent = new Intent ("USER_TEXT_EDIT_ACTION");						
		intent.putExtra("Type", 1006);						
		GetService().sendBroadcast(intent);						
	}		
	
	else if (  m_nViewTouchMode == TM_HAN_SSANG_BTN_EXTENTION )
	{			
		m_nViewTouchMode = TM_DEFUALT;
		bActSuper= true;
	}
	else if (  m_nViewTouchMode == TM_NUMERIC_POP )
	{
		// Lifting in the numeric pop-up outside every key closes the pop-up; a lift on a key
		// leaves the mode for the parent's key handling.
		if (m_cMouse.GetMouseDownKey() == null)
		{
			m_nViewTouchMode = TM_DEFUALT;
			mService.onKey(CNeoKeyboard.KEYCODE_POPUP_CLOSE, null);
			bActSuper= false;
		}
	}
	else if (  m_nViewTouchMode == TM_CALL_SETDLG )
	{		
		m_nViewTouchMode = TM_DEFUALT;
		
		bActSuper= true;
	}			
	
	// Drag state is reset on every up that got past the disabled check, whichever branch ran.
	mDragInput.ResetDrag();
	
	return bActSuper;
}



	
	
	/**
	 * Turns raw multi-touch into one logical pointer for onNeoTouchEvent. A second finger ends the
	 * first touch with a synthetic up and starts a new one with a synthetic down, and three or
	 * more pointers are consumed unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) 
	{
		int pointerCount = me.getPointerCount();		
		boolean result = false;
		long now = me.getEventTime();
		if ( pointerCount  >= 3) 
		{
			return true;
		}
		else
		{
			CNeoMultiTouchInfo mt = GetNeoMultiTouchInfo();
			int modAction = me.getAction() & MotionEvent.ACTION_MASK;
				
			switch(modAction)
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: 
				{
					// When the pointer count differs from the count recorded last time and a
					// previous touch with a valid pointer ID exists, that touch is closed with a
					// synthetic up at its stored point before the new one starts.
					if(mt.GetLastPointerCount() != pointerCount)
					{
						CNeoMultiTouchInfo.TouchInfo ti = mt.GetLastTouchInfo();
						if(ti.mPointerID >= 0)
						{
							MotionEvent up =  MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ti.mTouchPoint.x, ti.mTouchPoint.y, me.getMetaState());
							onNeoTouchEvent(up);
							up.recycle();
							mt.DecreaseCurrentPush();
						}
					}
					mt.SetLastTouchInfo(me);
					// With more than one pointer, a plain ACTION_DOWN is rebuilt at the point just
					// recorded, because onNeoTouchEvent matches only plain DOWN, MOVE and UP
					// actions and would ignore a pointer-down.
					if(pointerCount > 1)
					{
						MotionEvent down =  MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mt.GetLastTouchInfo().mTouchPoint.x, mt.GetLastTouchInfo().mTouchPoint.y, me.getMetaState());
						result = onNeoTouchEvent(down);
						down.recycle();
					}
					else
					{
						result = onNeoTouchEvent(me);
					}
					// The push count and pointer count are updated after dispatch, so the next
					// event compares against this one.
					mt.IncreaseCurrentPush();
					mt.SetLastPointerCount(pointerCount);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP: 
				{
					CNeoMultiTouchInfo.TouchInfo ti = mt.GetLastTouchInfo();
					
					// An up for the tracked pointer is sent as a plain up: at the stored point
					// while other fingers remain, otherwise at the point GetRealTouchPoint gives
					// for the event.
					if(ti.mPointerID == (me.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT)
					{
						Point ptMod;
						if(pointerCount >= 2)
						{
							ptMod = ti.mTouchPoint;	
						}
						else
						{
							ptMod = mt.GetRealTouchPoint(me);
						}
						MotionEvent up =  MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ptMod.x, ptMod.y, me.getMetaState());
						result = onNeoTouchEvent(up);
						up.recycle();
						mt.InitLastTouchInfo();
						mt.DecreaseCurrentPush();
					}	
					else if(pointerCount == 1 && mt.IsReaminPush())
					{
						// A last-finger up for a different pointer while a push is still counted
						// is passed through and resets the count.
						result = onNeoTouchEvent(me);
						mt.InitLastTouchInfo();
						mt.ResetCurrentPush();
					}
					else if(pointerCount == 1)
					{
						// Any other single-finger up becomes a cancel; onNeoTouchEvent has no case
						// for it, so it only reaches the parent view.
						MotionEvent cancel =  MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, me.getX(), me.getY(), me.getMetaState());
						result = onNeoTouchEvent(cancel);
					}
					mt.SetLastPointerCount(pointerCount);
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// Moves are forwarded only with a single finger and a live push, and the
					// stored touch point follows them.
					if(pointerCount == 1 && mt.IsReaminPush())
					{
						onNeoTouchEvent(me);
						mt.UpdateLastTouch((int)me.getX(),(int)me.getY());
					}
					break;
				}
			}		
		}
		return result;
	}
	
	/**
	 * Routes a plain down, move or up to its handler. When the handler allows it, the parent view
	 * processes the event and check_swipe_mode then acts on any swipe the parent or the handlers
	 * recorded; otherwise the event counts as consumed.
	 */
	public boolean onNeoTouchEvent( MotionEvent me ) 
	{   
		boolean bActSuper= true;       
		
		switch ( me.getAction()) 
		{          	    
			case MotionEvent.ACTION_DOWN:
				bActSuper = onProcTouchDown(me);
				break;
					
			case MotionEvent.ACTION_MOVE:
				bActSuper = onProcTouchMove(me);
				break;
				
			case MotionEvent.ACTION_UP:
				bActSuper = onProcTouchUp(me);
				break;
		}
				
		boolean bResult;
		if( bActSuper )
		{
			bResult =  super.onTouchEvent(me);
			check_swipe_mode();
		}
		else
			bResult = true;
			
	    return bResult;
	}
	
	
	private boolean onTouchUp_ShortIdiomBox()
	{		
		UpdateWordSelected(m_pwCPV.GetSelectedIndex());
		invalidate();
		
		return false;
	}

		
	/**
	 * Index -2 opens the short-idiom editor in portrait, passing the key code, the entry count and
	 * each string under Index_SI0, Index_SI1 and so on. Indexes 0 to 2 send that stored string as
	 * text, and any other index does nothing.
	 */
	private void UpdateWordSelected( int nIndex )
	{
		String stTemp;
		CShortIdiomManager SI = mService.GetShortIdiomManager();
		Keyboard.Key keySelected =  m_cMouse.GetMouseDownKey();
		
		switch( nIndex )
		{
		case -2:
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				Toast.makeText(getContext(), "편집 기능은  가로보기 모드에서 지원하지 않습니다. 세로(Portrait)모드에서 편집해 주세요.", Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent intent = new Intent (getContext(), CShortIdiomTextEditor.class);					
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
				
				int nLen =	SI.GetShortIdiomStringCountByCode(keySelected.codes[0]);
				intent.putExtra ("key.codes[0]", keySelected.codes[0]);
				intent.putExtra ("SI.Count", nLen);
				if ( nLen > 0)
				{
					for ( int i = 0 ; i < nLen ; ++i)
					{
						intent.putExtra ("Index_SI" + String.valueOf(i), SI.GetShortIdiomStringByCode(keySelected.codes[0], i));
					}
				}
				
				getContext().startActivity(intent);
			}
			break;
			
		case 0:
		case 1:
		case 2:
			if (keySelected != null)
			{		
				stTemp = SI.GetShortIdiomStringByCode( keySelected.codes[0], nIndex);
				mService.onText(stTemp);	
			}
			break;			
		}	
		
	}
	
	/**
	 * Runs after the parent has handled an event. Left, right, up and down swipes go to the
	 * service, a space-bar swipe up opens the user keyboard, and the two edit modes start or
	 * finish user-keyboard editing.
	 */
	public void check_swipe_mode( )
	{

		switch( m_cMouse.GetSwipeMode() )
		{		
			case CNeoMouse.SM_LEFT:
				mService.swipeLeft_procedure();
                break;
				
			case CNeoMouse.SM_RIGHT:
				mService.swipeRight_procedure();
                break;
		        
			case CNeoMouse.SM_UP:
				mService.swipeUp_procedure();
				break;	
				
			case CNeoMouse.SM_DOWN:
				mService.swpieDown_procedure();
				break;
	
			case CNeoMouse.SM_SPACE_UP:   //커스텀 키보드로 
		        AnimUserKbdPop( );
				m_cMouse.SetSwipeMode(CNeoMouse.SM_NONE);
				break;
				
			// The one-shot disable makes the whole touch that follows be ignored, so the user
			// keyboard that slides up is not pressed by the finger still on screen.
			case CNeoMouse.SM_USERKEYBOARD_EDIT:
				m_cMouse.SetDisableOnce(true);
				
				StartUserKbdEdit();				
				
				break;	
				
			// Ending an edit blocks touch down, writes the edited keys to memory, saves all data,
			// and re-enables input 2500 ms later through Wait_for_return_from_user_keyboard.
			case CNeoMouse.SM_USERKEYBOARD_EDIT_END:
				m_cMouse.SetDisableTouchDown(true);
				mService.UpdateUserKeyboard_keydata_to_mem();
				mService.SaveAllData(true);
				m_handlerSlideAnim.postDelayed(Wait_for_return_from_user_keyboard, 2500);					
				break;
		} 
	}

		
	public Keyboard.Key GetCurrentPushedKey( int downPosX, int downPosY )
	{		
		 m_keyKeys = getKeyboard().getKeys();
		
		for (int i = 0; i < m_keyKeys.size(); i++) 
		{
            if ( m_keyKeys.get(i).isInside( (int)m_nDownPosX, (int)m_nDownPosY))
            {
            	return m_keyKeys.get(i);
            }
        }
       	return null;
	}	

	 /**
	  * Returns the first key in list order whose rectangle contains the point, with the right and
	  * bottom edges excluded, or null when no key matches.
	  */
	 private Keyboard.Key get_current_pushed_key(int x, int y)
	    {
	        List<Keyboard.Key> keys = getKeyboard().getKeys();

	        for (int i = 0; i < keys.size(); i++)
	        {
	            if (keys.get(i).x <= x && x < (keys.get(i).x + keys.get(i).width) && keys.get(i).y <= y && y < (keys.get(i).y + keys.get(i).height))
	            {
	                return keys.get(i);
	            }
	        }

	        return null;
	    }

	 
	
	
	/**
	 * Returns the list index of the first key containing the point, or 0 when none does.
	 */
	private int getTouchKbdIndex(int _x, int _y)
	{				
		 m_keyKeys = getKeyboard().getKeys();		 
		 			
		 for (int i = 0; i < m_keyKeys.size(); i++) 
		 {
             if ( m_keyKeys.get(i).isInside( _x, _y))
             {
                	return i;
             }
         }
		 return 0;
	}
	
	
	
	/**
	 * Snapshots the current view, switches to the user keyboard with drawing suppressed so the
	 * switch itself does not paint, then snapshots the result. It then shows the result rising
	 * from the bottom, because CDM_ANIM_UP draws the after bitmap at height minus the count.
	 */
	private void AnimUserKbdPop( )
	{
		mService.GetCanvasManager().SaveCanvasBefore( mService.getCurrentInputView() );	
		mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_NODRAW);
					
		mService.SetCurrentKeyboard(CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER);				
		
		mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_NORMAL);	
		mService.GetCanvasManager().SaveCanvasAfter( mService.getCurrentInputView());
		
		mService.GetCanvasManager().set_current_canvas_mode(CNeoCanvasManager.CDM_ANIM_UP);	
		
		showPreview(-1);

		StartUserKbdPopAnimation();
	}	
	
	
	/**
	 * Maps a menu cell to a key code through the character at that position in
	 * getPopupOptionString. Example in symbol mode, "로마가숫영옵": cell 2 is '가', giving -1001, while
	 * cell 0, '로', has no case and keeps -2. Index 100 maps to -1007, and negative indexes give
	 * -2.
	 */
	private int getPopupOptionKeycode( int nIndex)
	{
		int nCode = -2;
		String sText = getPopupOptionString();
		
		if ( nIndex >= 0)
		{
			if ( nIndex >= sText.length())
			{
				switch( nIndex )
				{
				case OPTION_MENU_DISPLAY_UPPER_START:
					nCode = -1007;
					break;
				}
			}
			else
			{
				switch( sText.charAt(nIndex) )
				{
				case '가':
					nCode = -1001;
					break;			
				case '숫':
					nCode = -1003;
					break;			
				case '마':
					nCode = -1007;
					break;			
				case '영':
					nCode = -1002;
					break;			
				case '특':
					nCode = -1004;
					break;			
				case '옵':
					nCode = KEYCODE_OPTIONS;
					break;					
				}
			}            	
		}
		return nCode;
	}
	
	
	/**
	 * Sends the code for the current cell and resets the selection to -1; a -1 that reaches
	 * getPopupOptionKeycode yields -2.
	 */
	private void OptionMenuSelected()
	{                		
		mService.onKey(getPopupOptionKeycode(m_nTouchIndex), null);
		
		m_nTouchIndex = -1;		
	}
	
	
	
	  /**
	   * Paints by canvas mode. CDM_NODRAW paints nothing, the animation modes paint stored bitmaps
	   * under a translucent veil, and CDM_NORMAL paints either the completion notice alone or the
	   * keys with the active menu or extension on top.
	   */
	  @Override
	  	public void onDraw(Canvas canvas) 
	  	{		
			if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_NODRAW  )
			{
			}
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_ANIM_LEFT  )
			{    		
	            // The after bitmap sits one width to the right; UpdateKeyboardSlideAnim scrolls
	            // the view so it slides into place.
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapBefore() , 0, 0, null);
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapAfter() , getWidth() , 0, null);		               
			}
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_ANIM_RIGHT  )
			{
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapBefore() , 0 , 0, null);
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_pntAnimRight);
	            // The after bitmap starts one width to the left and enters as the animation count
	            // grows toward the width.
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapAfter() , -getWidth() + mService.GetCanvasManager().m_nAnimationCount , 0, null);
			}
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_ANIM_UP  )
			{
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapBefore() , 0 , 0, null);
	            
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_pntAnimRight);
	            
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapAfter() , 0 , getHeight() - mService.GetCanvasManager().m_nAnimationCount , null);
			}			
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_ANIM_USERKBD_POP  )
			{
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapBefore() , 0 , 0, null);
			    
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_pntAnimRight);
				// The pop-up keyboards are drawn live by the parent over the dimmed before bitmap;
				// the false flag is passed to its two-argument onDraw.
				super.onDraw(canvas,false);
			}
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_ANIM_NUMERIC_POP  )
			{
	            canvas.drawBitmap( mService.GetCanvasManager().GetBitmapBefore() , 0 , 0, null);
			    
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_pntAnimRight);
				super.onDraw(canvas,false);
			}
			else if( mService.GetCanvasManager().get_current_canvas_mode() == CNeoCanvasManager.CDM_NORMAL )
			{    		
				// The background paint has alpha 0, so this rectangle leaves the canvas unchanged.
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_pntBG_KBView); 
				if ( getKeyboardViewTouchMode() == TM_CHAR_COMPLETION_NOTIFY)
				{					
					canvas.drawRect(m_rectCompletion, m_pntCharComple);
				}
				else
				{
					super.onDraw(canvas);
					if( getKeyboardViewTouchMode() == TM_OPTIONMENU_POP)				
						onDrawPopUpOptionMenu(canvas);				
					else if (getKeyboardViewTouchMode() == TM_ENTER_BTN_EXTENTION) 
						onDrawExtEnter(canvas); 	
				}
			}      			
	  	}  
	  
		private void onDrawExtEnter(Canvas canvas) 
		{
			switch( mService.GetDataManager().m_cData_Kbd_Setting.mExtEnterType)
			{
			case 2:
				onDrawExtEnter_horizontal(canvas);
				break;
				
			default:
				onDrawExtEnter_vertical(canvas);
				break;			
			}
		}
		
		/**
		 * Draws the type-2 strip over the Enter key's row, from nStartX to the right edge, with
		 * one cell per code. It highlights the touched cell or, before any choice, the cell whose
		 * code is Enter.
		 */
		private void onDrawExtEnter_horizontal(Canvas canvas)
		{
			final int nTouchIdx		= m_nExpEnterTouchIndex;
						
			int[] nCodes   = getExtEnterCodes();
			String[] sLabels = getExtEnterLabels();
	
			Keyboard.Key key = m_cMouse.GetMouseDownKey();
			
			setEnterExpandTextColor(m_pntTextExpendEnter);	
			setSpecialTextShadow(m_pntTextExpendEnter);
			
			// Codes and labels come from separate arrays; when their lengths differ, only a short
			// toast is shown and nothing is drawn.
			if ( nCodes.length == sLabels.length )
			{
				
				int nStartX= 0;
				int nWidth= 0;
				
				switch ( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
				{
					case Configuration.ORIENTATION_LANDSCAPE:
						if ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)
						{
							Keyboard.Key spacekey=  GetSpaceKey();						
							 
							nStartX = spacekey.x;
							nWidth= getWidth()- nStartX;
						}
						else
						{
							nStartX = 0;
							nWidth= getWidth();
						}					
						break;
						
					default:
						nStartX = 0;
						nWidth= getWidth();
						break;
				}
				
				
				
				int nY = key.y;	
				int nHeight= key.height;
				
				// Example: width 720 and 6 codes give cells of 120; the label for cell 2 is
				// centred at 240 + (120 − text width) / 2.
				int nOneWidth = nWidth/nCodes.length;        		
				
				canvas.save();
				canvas.clipRect(nStartX, nY, getWidth(), nY+nHeight);
				
				draw_background(canvas);
				
				canvas.restore();
				
				
				for(int i=0; i<nCodes.length; ++i)
				{
					if( i == nTouchIdx || (nTouchIdx == -1 && nCodes[i] == CNeoKeyboard.KEYCODE_ENTER))
					{	
						m_drwBg_Exp_Enter_push.setBounds(  (i* nOneWidth) + nStartX , nY,  (i+1) * nOneWidth  + nStartX, nY + nHeight);    
						m_drwBg_Exp_Enter_push.draw(canvas);							
					}	
					
					int nCharWidth= (int) m_pntTextExpendEnter.measureText( sLabels[i] );
					// A first label wider than its cell is clamped to the cell width, so the
					// centring offset never goes negative and the text starts at the cell's left
					// edge.
					if ( i == 0 && nCharWidth > nOneWidth)
						nCharWidth = nOneWidth;						
					
					canvas.drawText( sLabels[i] 
							, i* nOneWidth + (nOneWidth - nCharWidth)/2 + nStartX
							, nY + (nHeight/2+(m_pntTextExpendEnter.getTextSize()-m_pntTextExpendEnter.descent())/2), m_pntTextExpendEnter);					
				}
				
				// The text paint is shared by both extension layouts, so the shadow set above is
				// removed after drawing.
				m_pntTextExpendEnter.setShadowLayer(0.0f, 0.0f, 0.0f, 0);  
			}
			else
				Toast.makeText(getContext(), "ext-enter : code & label count error!", Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Draws the five-cell Enter extension: a column above the key when isPortraitEnterExt
		 * holds, otherwise a row running left from the key, with the touched cell highlighted.
		 */
		private void onDrawExtEnter_vertical(Canvas canvas)
		{
			int nTouchIdx		= m_nExpEnterTouchIndex;
			
			CharSequence szText[] = new CharSequence[COUNT_POPUP_ENTER_IMG];
			
			// Cell 0 shows a label chosen from the editor's IME action; cells 1 to 4 match the
			// punctuation sent by EnterExtSelected.
			szText[0] = GetImeOptEnterLabel(mService.m_nImeOptions);
			szText[1] = ".";
			szText[2] = ",";
			szText[3] = "?";
			szText[4] = "!";
			
			
			// Before any choice the highlight shows on cell 0, the plain Enter cell.
			if (nTouchIdx < 0 )
				nTouchIdx = 0;
				
			
			Keyboard.Key key = m_cMouse.GetMouseDownKey();
			
			int nWidth = key.width;
			int nHeight = key.height;
			
			
			setEnterExpandTextColor(m_pntTextExpendEnter);	
			setSpecialTextShadow(m_pntTextExpendEnter);
			
			if (isPortraitEnterExt())
			{
				// The same band layout as onTouchMove_EnterExtKey. Example with view height 400
				// and key height 100: cell 0 spans y 300–400, cell 1 spans 225–300, and so on up
				// to cell 4 at 0–75.
				int nExtraHeight= ( getHeight() - nHeight)/4;				
				
				int nCurY = 0;
				
	    		canvas.save();
	    		canvas.clipRect(key.x, 0, key.x+nWidth, getHeight());		    		
	    		
	    		draw_background(canvas);
	    		
	    		canvas.restore();
	    		
				for(int i=0; i < COUNT_POPUP_ENTER_IMG;++i)
				{
					int nModHeight = ((i==0) ? nHeight : nExtraHeight);
					nCurY += nModHeight;
					
					if (nTouchIdx == i )
					{
						m_drwBg_Exp_Enter_push.setBounds( key.x, (getHeight()-nCurY)
								, key.x+nWidth, (getHeight()-nCurY)+nModHeight );    
						
						
						m_drwBg_Exp_Enter_push.draw(canvas);							
					}						
					int nCharWidth= (int) m_pntTextExpendEnter.measureText(String.valueOf(szText[i]) );
					if ( i == 0 && nCharWidth > nWidth)
						nCharWidth = nWidth;						
					
					canvas.drawText(String.valueOf(szText[i]), key.x + (key.width - nCharWidth)/2 
							, (getHeight()-nCurY)
							+ (nModHeight/2+(m_pntTextExpendEnter.getTextSize()-m_pntTextExpendEnter.descent())/2), m_pntTextExpendEnter);
				}
			}
			else
			{				
	    		canvas.save();
	    		// The clip spans four key widths to the left of the Enter key plus the key itself,
	    		// matching the five cells drawn at key.x − i × width.
	    		canvas.clipRect(key.x-nWidth*4, key.y, key.x + nWidth, key.y+nHeight);
	    		
	    		draw_background(canvas);
	    		
	    		canvas.restore();
	    		
	    		for(int i=0; i < COUNT_POPUP_ENTER_IMG; ++i)
	    		{	        	    			    		

	    			if( i == nTouchIdx) 
	    			{
	    				m_drwBg_Exp_Enter_push.setBounds( key.x + nWidth-(i+1) * nWidth
		    					, key.y
		    					, key.x+nWidth-nWidth*i, key.y + nHeight);
	    				m_drwBg_Exp_Enter_push.draw(canvas);
	    			}
	    			int nCharWidth= (int) m_pntTextExpendEnter.measureText(String.valueOf(szText[i]));
					if ( i == 0 && nCharWidth > nWidth)
						nCharWidth = nWidth;						
	        	    		
	    			canvas.drawText(String.valueOf(szText[i])
	    					, key.x + nWidth-(i+1) * nWidth
	    					+ (key.width - nCharWidth)/2
	    					, key.y+ (nHeight/2+(m_pntTextExpendEnter.getTextSize()-m_pntTextExpendEnter.descent())/2), m_pntTextExpendEnter);
	    		}					

			}
			
			m_pntTextExpendEnter.setShadowLayer(0.0f, 0.0f, 0.0f, 0);		   			
		}
		
		
		private CharSequence GetImeOptEnterLabel(int _nImeOptions)
		{
			CharSequence labelEnter;
			// IME_FLAG_NO_ENTER_ACTION is kept in the mask, so when the editor sets it the value
			// matches no action and the default label is used.
			switch(_nImeOptions&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION))
			{
			case EditorInfo.IME_ACTION_GO:
				labelEnter ="고";
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				labelEnter ="돋";
				break;
			case EditorInfo.IME_ACTION_SEND:
				labelEnter ="센";
				break;
			case EditorInfo.IME_ACTION_NEXT:
				labelEnter ="엑";
				break;							
			case EditorInfo.IME_ACTION_DONE:
				labelEnter ="완";
				break;	
			default:
				labelEnter ="엔";	
			}
			return labelEnter;
		}
		
		/**
		 * Row height for locating the upper option area: a quarter of the view height, or a third
		 * in landscape with a non-QWERTY Hangul layout.
		 */
		private int getPopOptionOneLineHeight()
		{			
			int nHeight;
			switch(mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				nHeight = ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)
				? getHeight()/4 : getHeight()/3;
				break;
				
			default:
				nHeight = getHeight()/4;
				break;
			}
			return nHeight;
		}
		
		/**
		 * Menu band height: a quarter of the view height, or two thirds in landscape with a
		 * non-QWERTY Hangul layout. Example with height 300: 75 or 200.
		 */
		private int getPopOptionHeight()
		{
			int nHeight;
			switch(mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				nHeight = ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)?
						getHeight()/4 : getHeight()*2/3;
						  
				break;
				
			default:
				nHeight = getHeight()/4;
				break;
			}
			return nHeight;
		}
		
		/**
		 * Landscape with a non-QWERTY Hangul layout enlarges the menu font by 1.3; for example, 30
		 * becomes 39.
		 */
		private float getPopOptionFontSize()
		{
			float fSize;
			switch(mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation())
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				fSize = ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY)?
						m_nFontSize : (float)(m_nFontSize * 1.3);
				break;
				
			default:
				fSize = m_nFontSize;
				break;
			}
			return fSize;
		}
		
		/**
		 * Each string holds exactly six characters, one per menu cell, and the draw loop reads all
		 * six; the character in each cell omits the current keyboard's own entry.
		 */
		private String getPopupOptionString()
		{
			String s;
			switch( mService.GetCurrentKeyboardMode())
			{		
			case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM:					
				s= "로마가숫영옵";
				break;		

			case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM:					
				s= "로마가영특옵";
				break;
				
			case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_ENG:					
				s= "로마가숫특옵";
				break;			
				
			case CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN:					
				s= "로마숫영특옵";
				break;			
				
			default:	
				s= "로마숫영특옵";
				break;
			}
			return s;	
		}
			
	    /**
	     * Draws the six-cell option band across the bottom of the view over the background, with
	     * the touched cell highlighted and one character per cell.
	     */
	    private void onDrawPopUpOptionMenu(Canvas canvas) 
	    {   		
			Paint paintText= GetTextPaint();       	
	    	
	    	int nHeight = getPopOptionHeight();
	    	
	    	float fFontSize= getPopOptionFontSize();
	    	
	        int nTouchIdx = m_nTouchIndex;

	        if (nTouchIdx < 0 )
	        {
	            nTouchIdx = 0;
	        }    	        
	        
    		canvas.save();
    		canvas.clipRect(0, getHeight()-nHeight, getWidth(), getHeight());    
    		
    		draw_background(canvas);
    		
    		canvas.restore();	        

    		
            int nPushAddHeadX = 0;
            int nPushAddTailX = 0;
    		// The width remainder is added to the first cell's right edge and shifts every later
    		// cell right. Example with width 725: cell 0 spans 0–125 and cell 1 spans 125–245.
    		for( int i =0;i < COUNT_OPTION_MENU_DISPLAY_IMG;++i )
    		{
                switch( i )
                {
                default:
                	nPushAddHeadX = getWidth() % COUNT_OPTION_MENU_DISPLAY_IMG;
                	nPushAddTailX = 0;
                	break;
                    
                case 0:
                	nPushAddHeadX = 0;
                    nPushAddTailX = getWidth() % COUNT_OPTION_MENU_DISPLAY_IMG;
                    break;     
                }   
                
            	if( i == nTouchIdx ) 
            	{
            		
            		mImageFadeOption_push.setBounds( getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG * i + nPushAddHeadX , getHeight()- nHeight
            		, getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG * i+ (getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG) + nPushAddHeadX + nPushAddTailX , getHeight());
            		mImageFadeOption_push.draw(canvas);
            	}
    		}	    		
    		
   		
    		String sText = getPopupOptionString();
    		
    		setSpecialTextShadow(paintText);
    		
    		paintText.setTextSize(fFontSize);
    		for( int i =0;i < COUNT_OPTION_MENU_DISPLAY_IMG;++i )
            {
                String s= String.valueOf(sText.charAt(i));
                
                int nBaseX=  i * (getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG);
                
                nBaseX+= ( ( i == 0) ? 0 : getWidth() % COUNT_OPTION_MENU_DISPLAY_IMG);
    			// Text is centred in the cell and band, then raised by a 25th of the band height.
    			// Example with band 100 at the bottom of a 400 view: centre 350, lifted 4 pixels.
    			canvas.drawText(s
    					, nBaseX + (getWidth() / COUNT_OPTION_MENU_DISPLAY_IMG)/2
    					, (getHeight()- nHeight + nHeight/2+(paintText.getTextSize()-paintText.descent())/2) - nHeight/25
    					,paintText);
            }   
    		
    		paintText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);    		
       }
	    
	    
	    
	
	    /**
	     * Decides what a held key does; true means it was handled here and the parent's long press
	     * is skipped. The checks run in order: drag mode, mode-change at cell 0, shift, editable
	     * keys, keys with short idioms, then the parent.
	     */
	    @Override
		protected boolean onLongPress(Keyboard.Key key) 
		{            		
	        boolean bActSuper= false;
			
			// During drag input a long press does nothing and returns false.
			if ( mDragInput.IsDragMode())
			{
			}
            else if( key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE && m_nTouchIndex == 0 )            		
	        {
	         	// Holding mode-change on cell 0 for another 500 ms opens settings; moving to
	         	// another cell or touching again cancels the message.
	         	mNeoViewHandler.sendMessageDelayed( mNeoViewHandler.obtainMessage(MSG_CALL_SETDLG), 500);	            		
		   		
	            bActSuper= true;
	        } 
            else if( key.codes[0] == Keyboard.KEYCODE_SHIFT)            		
	        {            		
	            getOnKeyboardActionListener().onKey(KEYCODE_SHIFT_LONGPRESS, null);
	            invalidate();
				bActSuper= true;
	        }    
	        else if (isEnableUserEditKey(key.codes[0]) )
	        {	        	
	        	// The held key and mode are kept for onProcTouchDown, which copies this key into
	        	// the slot chosen during editing.
	        	m_keyLongPressed = key;	        	
	        	m_nLongPressAddUserKeyKbdMode = mService.GetCurrentKeyboardMode();	        	
	        	// Keys in the user-text code range open their text editor in portrait, with the
	        	// code, text and label as extras; landscape only shows a toast.
	        	if( mService.GetUserTextManager().IsUserTextRangeCode(key.codes[0]))
	        	{
					if ( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					{
						Toast.makeText(getContext(), "사용자텍스트 편집기능은  가로보기 모드에서 지원하지 않습니다. 세로(Portrait)모드에서 편집해 주세요.", Toast.LENGTH_LONG).show();
					}
					else
					{
			        	Intent intent = new Intent (getContext(), CUserTextEditor.class);					
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			        	
			        	intent.putExtra ("key.codes[0]", key.codes[0]);
			        	intent.putExtra ("key.text", mService.GetUserTextManager().GetUserTextByCode(key.codes[0]));
			        	intent.putExtra ("key.label",mService.GetUserTextManager().GetUserTextLabelFromCode(key.codes[0]) );	
			    			        	      
			        	getContext().startActivity(intent);
					}
	        	}
	        	else	        		
	        	{
	        		// Other editable keys start user-keyboard editing through check_swipe_mode,
	        		// except when the user keyboard is already shown.
	        		if ( mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER)
						m_cMouse.SetSwipeMode(CNeoMouse.SM_USERKEYBOARD_EDIT);	        		
		    	}
	        	bActSuper= true;
	        }
	       else if(mService.GetShortIdiomManager().IsExistShortIdiom( key.codes[0]) )
	        {
	        	// The word pop-up is created on first use and reused; it stays open until the
	        	// short-idiom branch of onProcTouchUp hides it.
	        	if ( m_pwCPV == null)
	        		m_pwCPV = new CWordListPopupView( getContext(), mService, this);					        	

	        	mService.GetShortIdiomManager().SetShortIdiomPopup( true );
	        	m_pwCPV.SetCode( key.codes[0], key.x, key.y);
	            m_pwCPV.Show(this, key);			            
	            
	            bActSuper= true;			            
	        }
	        else
	        {
	        	bActSuper= super.onLongPress(key);       			
		   	}	            
	        return bActSuper;				  
		}
	    
	    
	    /**
	     * Only keys on the number, symbol or user keyboards can be edited, and navigation, mode,
	     * shift, delete, Enter, space and the listed pseudo codes are excluded.
	     */
	    private boolean isEnableUserEditKey( int nKeyCode)
	    {
	    	boolean bEnable = false;
	    	
	    	if (mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_NUM && mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_SYM && mService.GetCurrentKeyboardMode() != CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER )
				return bEnable;
	    	
	    	switch( nKeyCode)
	    	{
	    	case -1007:
	    	case -1006:
	    	case -1005:
	    	case -1004:
	    	case -1003:
	    	case -1002:
	    	case -1001:
	    	case CNeoKeyboard.KEYCODE_SYM_NEXT:
	    	case CNeoKeyboard.KEYCODE_SYM_PREV:
	    	case CNeoKeyboard.KEYCODE_POPUP_CLOSE:
	    	case Keyboard.KEYCODE_DELETE:
	    	case Keyboard.KEYCODE_MODE_CHANGE:
	    	case Keyboard.KEYCODE_SHIFT:
			case CNeoKeyboard.KEYCODE_ENTER:
			case CNeoKeyboard.KEYCODE_SPACE_BAR:
				break;

	    	default:
	    		bEnable = true;
	    	}
	    	
	    	return bEnable;
	    }
	    
	    
	    
	    /**
	     * Slides up the user keyboard and enters TM_USER_KBD_EDIT, so the next tap chooses where
	     * the long-pressed key is copied.
	     */
	    public void StartUserKbdEdit()
	    {        		
	        AnimUserKbdPop( );
			setKeyboardViewTouchMode(TM_USER_KBD_EDIT);
			Toast.makeText( getContext(), "변경할 특수문자 위치를 선택해 주세요.", Toast.LENGTH_SHORT).show();					
	    }

	
		public void SetAspDotColor( int nColor)
		{
			m_pntCharComple.setColor(nColor);
		}		
		
		/**
		 * Temporarily relabels the key last sent with its merged consonant, for example 'ㄱ' with
		 * 'ㅋ'. The typed character and a changed flag are kept for later restoring; characters
		 * without a merged form, or an index outside the key list, change nothing.
		 */
		public void ProcDrawMergeZaumToCurrentButtonLabel( int primaryCode )
		{
			char cLabel = getMergeLabel((char)primaryCode);	
			
			int nGetCurrentSentKeyIndex = GetCurrentKeyIndex();
			List<Keyboard.Key> keys = getKeyboard().getKeys();
			
			if ( cLabel != ' ' &&  nGetCurrentSentKeyIndex < keys.size()&& nGetCurrentSentKeyIndex >= 0 )
			{			
				SetChangedButtonLabelChanged(true);
				SetOrignLabel((char)primaryCode);
				
				ChangKeylabel( keys.get(nGetCurrentSentKeyIndex), cLabel);
			}		
		}
		
		
		private char m_cOrignKeyLabel;
		private void SetOrignLabel( char primaryCode)
		{
			m_cOrignKeyLabel = primaryCode;
		}
		
		private boolean m_bButtonLabelChanged = false;
		public void SetChangedButtonLabelChanged( boolean _bChanged)
		{
			m_bButtonLabelChanged = _bChanged;			
		}	
		
		public boolean isChangedButtonLabel()
		{
			return m_bButtonLabelChanged;
		}		
		
		/**
		 * Invalidates only the key's rectangle, so the new label is redrawn without repainting the
		 * whole keyboard.
		 */
		private void ChangKeylabel( Keyboard.Key key, char cLabel)
		{
			key.label = String.valueOf(cLabel);	
			invalidate( key.x, key.y, key.x + key.width, key.y + key.height);
		}
		
		
		
		private char getMergeLabel( char cHan)
		{
			char mergechar= ' ';
			
			switch( cHan)
			{
			case 'ㄱ' : mergechar= 'ㅋ';	break;
			case 'ㄷ' : mergechar= 'ㅌ';	break;
			case 'ㅂ' : mergechar= 'ㅍ';	break;
			case 'ㅅ' : mergechar= 'ㅆ';	break;
			case 'ㅇ' : mergechar= 'ㅎ';	break;
			case 'ㅈ' : mergechar= 'ㅊ';	break;
			}
			return mergechar;	
		}
		
		/**
		 * Only the 15-key and 16-key Hangul layouts get a completion marker, for ㄱ, ㄷ, ㅂ, ㅅ and ㅈ,
		 * plus ㅇ on the 15-key layout alone.
		 */
		private boolean isAspDrawCharacter( int primaryCode)
		{
			boolean bAspDraw= false;
			
			if ( ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_15KEY) || 
					( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_16KEY ))
			{
				switch (primaryCode)
				{ 	
				case 'ㄱ':
				case 'ㄷ':
				case 'ㅂ':
				case 'ㅅ':
				case 'ㅈ':
					bAspDraw = true;
					break;
					
				case 'ㅇ':
					bAspDraw = ( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != CDataNeoKeyboardSetting.MODE_HANGUL_16KEY) ? true : false;
					break;
				}
			}		
			return bAspDraw;
		}
		
		/**
		 * Records the key of a markable consonant and schedules the completion runnable after the
		 * configured interval. Pressing the same consonant again clears the record instead, and a
		 * different character first erases the old marker.
		 */
		public void UpdateAspDraw( int primaryCode )
		{	
			removeCallbacks( RunnableDeleteCharCompletionBar);		
			
    		if ( primaryCode == mAspDraw.mCharOrg )
    		{
    			mAspDraw.Init();
    		}
    		else
    		{
    			if ( mAspDraw.mCharOrg != ' ') 
    			{	
    				// The centre of the old key is taken before Init clears the record, since
    				// invalidateKeyforAspDraw needs a point on that key.
    				int nTouchX = mAspDraw.mX + mAspDraw.mWidth/2;
    				int nTouchY = mAspDraw.mY + mAspDraw.mHeight/2;
    				mAspDraw.Init();
    				invalidateKeyforAspDraw( nTouchX, nTouchY, true);    		    
    			}    		
        	
        		if ( isAspDrawCharacter(primaryCode) )
        		{   
        			mAspDraw.Init();
        			
        			char modchar = getMergeLabel((char)primaryCode);        				
        			
        			List<Keyboard.Key> lk = getKeyboard().getKeys();
        			
        			// The first key whose primary code equals the consonant supplies the position
        			// and size; when no key matches, the record stays empty and nothing is
        			// scheduled.
        			for(int i=0;i<lk.size();++i)
        			{
        				if (lk.get(i).codes[0] == primaryCode)
        				{
        					mAspDraw.mCharOrg = (char)primaryCode;
        					mAspDraw.mCharAsp = modchar;
        					mAspDraw.mX	= lk.get(i).x;
        					mAspDraw.mY	= lk.get(i).y;
        					mAspDraw.mWidth = lk.get(i).width;
        					mAspDraw.mHeight= lk.get(i).height;
        					break;
        				}        				
        			}
        			        			
        			if ( mAspDraw.mCharOrg != ' ') 
        			{	        				
        				m_handlerCharCompletion.postDelayed(RunnableDrawCharCompletionBar,
        						mService.GetDataManager().m_cData_Kbd_Setting.m_tRunnable_Draw_Delayed_Interval_Time);
        			}
        		}        	
    		}
		}			
}
