/*
 * Draws the candidate strip shown with the soft keyboard and routes its touches to one of three
 * drawer objects, chosen by the current mode: keyin, numeric, or the correction drawer for any
 * other value, EMPTY_MODE included. The service set through setService supplies settings, cursor
 * position and the combination engine, so it must be set before SetText,
 * SetCurrentShownLeftRectPosition, SwitchingSelectRectBGState or AddUserWord run. SetText stores
 * the text and, in correction mode, recomputes the leftmost visible character index that drawers
 * read back through get_cur_shown_left_rect_position. Two Handler timers run on the view's thread:
 * a redraw loop driven by the correction drawer, and a 1.5 s delay that adds the current text as a
 * user word.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import rennorex.neostylo.android.auth.CNeoDataManager.CDataCharCombEngine;

public class CNeoCandidateView extends View {

	public final static int KEYIN_MODE   = 1;
	public final static int CORRECT_MODE = 2;
	public final static int NUMERIC_MODE = 3;
	
	public final static int EMPTY_MODE = 0;
	
	public static final int BTN_OK = 5000;
	public static final int MSG_REPEAT_ARROW_KEY = 1;
	private static final int SPE_BUTTON_COUNT = 5;
	/**
	 * The blank-area layout divides the width into six slots for five buttons, so buttons 3 and 4
	 * can each be 1.2 slots wide. With a 600 px view, buttons 0 to 2 are 100 px, buttons 3 and 4
	 * are 120 px, and the row ends at 540 px.
	 */
	private static final int MAX_SPE_BUTTON = SPE_BUTTON_COUNT + 1; // 한칸 붙어서
	
	private CSoftKeyboard mService;
    private CNeoKeyinViewTouch_Drawer m_cKeyinTouchDrawer;
    private CNeoCorrectViewTouch_Drawer m_cCorrectTouchDrawer;
    private CNeoNumericViewTouch_Drawer m_cNumericTouchDrawer = null;
    private Paint mPaintBaseBG;
    
    private int m_nCurrentICorMode = 0;
    private int m_nIcorrectorOneButtonWidth;
    private Drawable mImageBG = null;
    private Paint mTextPaint = null;
    private Point mBlankMouseDown = new Point();
    private Point mBlankMouseMove = new Point();
    /**
     * Each MSG_REPEAT_ARROW_KEY message sends the key of the blank-area button under the recorded
     * press x to the service, then queues the same message again 90 ms later. The key therefore
     * keeps repeating for as long as that message chain stays queued.
     */
    private Handler mHandlerCandidate = new Handler()
    {
       @Override
       public void handleMessage(Message msg)
       {
    	   switch (msg.what)
    	   {
    	   case MSG_REPEAT_ARROW_KEY:
    	   {
    		   int nPushIdx = get_xidx_blank(mBlankMouseDown.x);
    		   int nKeyCode = get_keycode_blank(nPushIdx);;
    		   mService.onKey(nKeyCode, null);
    		   mHandlerCandidate.sendMessageDelayed(mHandlerCandidate.obtainMessage(MSG_REPEAT_ARROW_KEY),90);
    	   }
    	   break;
    	   };
    	   super.handleMessage(msg);
      }
    };
    private String EMPTY_STR = "";
    private String mText = EMPTY_STR;
    private int m_nCurrentShownLeftRectPosition = 0;
    private Handler m_handlerAnim = new Handler();
    private boolean m_bHanAutoModifyPopupView;
    private int oldmTextLen = 0; 
    
    /**
     * Runs the accelerated redraw step and re-posts itself every 10 ms until the correction
     * drawer's update_accel_timer returns true.
     */
    private Runnable UpdateAnimTimer = new Runnable() 
    {
    	public void run() 
    	{
    		boolean bStopTimer = UpdateAccelDraw();

    		if (bStopTimer == true) 
    		{
    			m_handlerAnim.removeCallbacks(UpdateAnimTimer);
    		} 
    		else 
    		{
    			m_handlerAnim.postDelayed(UpdateAnimTimer, 10);
    		}
    	}
    };
    
    private Handler m_handlerKeyin = new Handler();
    
    public boolean m_bDisableMouseOnce = false;
    /**
     * Sets the public m_bDisableMouseOnce flag to true just before adding the word;
     * SetAddUserWordTimer resets the flag to false each time it arms this runnable.
     */
    private Runnable rSetAddUserWord = new Runnable()
    {
    	public void run()
    	{
    		m_bDisableMouseOnce = true;
    		AddUserWord();
    	}
    };
    
	public CNeoCandidateView(Context context) 
	{
		super(context);

		setWillNotDraw(false);
		
		m_cCorrectTouchDrawer = new CNeoCorrectViewTouch_Drawer(getContext(), mService);
		
		m_nIcorrectorOneButtonWidth = (int) context.getResources().getDimension(R.dimen.iCorrector_One_Button_width);
		
		m_cKeyinTouchDrawer = new CNeoKeyinViewTouch_Drawer(context);
		
		m_cNumericTouchDrawer = new CNeoNumericViewTouch_Drawer(context, this);
		
		mPaintBaseBG = new Paint(Paint.ANTI_ALIAS_FLAG);
		
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.CorrectView_font_height));
        mTextPaint.setAlpha(150);
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // This asset font replaces the bold sans-serif typeface set on the previous line, so only
        // this one takes effect.
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/neoskin1.ttf");
        mTextPaint.setTypeface(myFont);
        // The value -1,-1 means no press on the blank area has been recorded yet.
        mBlankMouseDown.set(-1, -1);
	}
	public int GetCurrentICorMode()
	{
		return m_nCurrentICorMode;
	}
	public void SetCurrentICorMode(int _nSetICorMode)
	{
		m_nCurrentICorMode = _nSetICorMode;
	}
	public void ClearCandidateMng()
	{
		mText = EMPTY_STR;
	}
	public void ClearSkinImage()
	{
		mImageBG = null;
		if (GetKeyinTouchDrawer() != null)
			GetKeyinTouchDrawer().ClearSkinImage();
		
		if (GetCorrectTouchDrawer() != null)
			GetCorrectTouchDrawer().ClearSkinImage();
	}
	public void SetOldmTextLen(int _nSetLen)
	{
		oldmTextLen = _nSetLen;
	}
	public void SetOnlyText(String _mText)
	{
		mText = _mText;
	}
	public String get_base_text() 
	{
		return mText;
	}
	/**
	 * Returns 9 characters in landscape and 5 in portrait; SetCurrentShownLeftRectPosition uses
	 * this value as the width of the visible window.
	 */
	public int get_max_one_line_char_count() 
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return ICORRECTOR_MAX_ONE_LINE_CHAR_COUNT_LAND;
		return ICORRECTOR_MAX_ONE_LINE_CHAR_COUNT_PORT;
    }
	public CNeoCorrectViewTouch_Drawer GetCorrectTouchDrawer()
	{
		return m_cCorrectTouchDrawer;
	}
	public int get_one_button_width()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return (getWidth() / 10);
		}
		else
			return (getWidth() / 6);
	}
	public int get_cur_shown_left_rect_position()
	{
		return m_nCurrentShownLeftRectPosition;
	}
	
	/**
	 * Negative positions are ignored, so the previous left position stays in place.
	 */
	public void set_current_shown_left_position(int nNewPosition)
	{
		if (nNewPosition >= 0)
			m_nCurrentShownLeftRectPosition = nNewPosition;
	}
	
	public CSoftKeyboard GetSoftKeyboard()
	{
		return mService;
	}
	
	public boolean UpdateAccelDraw()
	{
		return m_cCorrectTouchDrawer.update_accel_timer(this);
	}
	public void setService(CSoftKeyboard _softKeyboard) 
	{
		mService = _softKeyboard;
	}
	private final static int ICORRECTOR_MAX_ONE_LINE_CHAR_COUNT_PORT = 5;
	private final static int ICORRECTOR_MAX_ONE_LINE_CHAR_COUNT_LAND = 9;
	
	/**
	 * In NUMERIC_MODE the text is not stored; the view only redraws. In correction mode, the
	 * scroll position is recomputed only when the length changes. Every mode then calls
	 * SetICorrectViewShownState with the length of the argument, not the length of the stored
	 * text.
	 */
	public void SetText(String _text)
	{
		switch(GetCurrentICorMode())
		{
		case KEYIN_MODE:
		{
			mText = _text;
			break;
		}
		case CORRECT_MODE:
		{
			oldmTextLen = mText.length();
			mText = _text;
			if (mText.length() != oldmTextLen)
			{
				SetCurrentShownLeftRectPosition();
			}
			
			break;
		}
		case NUMERIC_MODE:
		{
			invalidate();
			break;
		}
		default:
			mText = _text;
			break;
		}
		SetICorrectViewShownState(mService.GetDataManager().m_cData_Kbd_Setting.GetmICorrectMode(), _text.length());
	}
	/**
	 * Empty text hides the correction view whichever setting is active. With text present, setting
	 * 1 only redraws. Setting 2 shows the view only in the direct-selection-outside-composing
	 * input mode and hides it otherwise. Any other setting value leaves the view as it is.
	 */
	private void SetICorrectViewShownState(int _mICorrectMode, int _Textlength)
	{
		if(_Textlength == 0)
		{	
			if (_mICorrectMode == 1)
				mService.SetICorrectViewShown(false, false);
			else
				mService.SetICorrectViewShown(false, false);
		}
		else
		{
			if (_mICorrectMode == 1)
				invalidate();	
			else if (_mICorrectMode == 2)
			{
				if(mService.GetDataManager().m_cDataCharCombEngine.getInputMode() == CDataCharCombEngine.MODE_DIRECT_SELECTION_OUT_COMPOSING_AREA)
				{
					mService.SetICorrectViewShown(true, false);
					invalidate();
				}
				else
					mService.SetICorrectViewShown(false, false);
			}
		}
	}
    /**
     * Keeps the cursor inside a window of get_max_one_line_char_count characters. Example in
     * portrait (window 5, half 2) with a 12-character text: cursor 3 sets left to 0. Cursor 11
     * pins left to 12-5=7. Cursor 9 with left 0 gives left = real cursor - 5 = 4; if the engine
     * buffer is empty and 12 >= 4+5+2, left moves on to 6.
     */
    public void SetCurrentShownLeftRectPosition()
    {
		// A text that fits within one window always starts at 0.
		if (mText.length() > get_max_one_line_char_count()) 
		{			
			if (mService.GetSelectionManager().GetCursor().m_nCurCursorPos > (mText.length() - get_max_one_line_char_count()))
			{
				if ((mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1) >= mText.length()) 
				{
					m_nCurrentShownLeftRectPosition = mText.length() - get_max_one_line_char_count();
				} 
				else
				{	
					//@o현재 커서에서 가장 최근 현재 보여주고 있는 왼쪽 좌표를 뺀 값이 보여줄 문자의 갯수보다 크다면, 
					//@o이는 스크롤이 필요함을 표시하는 것으로 이때 보여줄 값을 설정해야 한다.
					if ((mService.GetSelectionManager().GetCursor().m_nCurCursorPos - m_nCurrentShownLeftRectPosition) >= get_max_one_line_char_count()) 
					{
						m_nCurrentShownLeftRectPosition = mService.GetRealCursorPos() - get_max_one_line_char_count();
						int n_div_max_one_line_char_count = get_max_one_line_char_count()/2;
						
						if( GetSoftKeyboard().GetCharCombEngine().getBuffering().length() == 0)
						{
							if(mText.length() >= (m_nCurrentShownLeftRectPosition + get_max_one_line_char_count() + n_div_max_one_line_char_count))
							{
								m_nCurrentShownLeftRectPosition = m_nCurrentShownLeftRectPosition + n_div_max_one_line_char_count;
							}
						}
					}
				}
			} 
			else 
			{
				if ((mService.GetSelectionManager().GetCursor().m_nCurCursorPos - get_max_one_line_char_count()) >= 0) 
				{
					
					m_nCurrentShownLeftRectPosition = mService.GetRealCursorPos() - get_max_one_line_char_count();
					int n_div_max_one_line_char_count = get_max_one_line_char_count()/2;
					if(mText.length() >= (m_nCurrentShownLeftRectPosition + get_max_one_line_char_count() + n_div_max_one_line_char_count))
					{
						m_nCurrentShownLeftRectPosition = m_nCurrentShownLeftRectPosition + n_div_max_one_line_char_count;
					}
				} 
				else 
				{
    				m_nCurrentShownLeftRectPosition = 0;
				}			
			}			
		} 
		else
		{
			m_nCurrentShownLeftRectPosition = 0;			
		}
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {    	
        // The width resolves from a 50 px hint; the height comes from the candidateView_height
        // dimension. Both are subject to the parent's measure specs.
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        int measuredHeight = resolveSize(getResources().getDimensionPixelSize(R.dimen.candidateView_height), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
	
	@Override
    protected void onDraw(Canvas canvas) 
    {
        drawBaseBG(canvas);
        
        // Any mode other than KEYIN_MODE and NUMERIC_MODE falls through to the correction drawer,
        // CORRECT_MODE and EMPTY_MODE included.
        switch (m_nCurrentICorMode)
        {
        case KEYIN_MODE:
        {
        	m_cKeyinTouchDrawer.Draw(this, canvas);
        	break;
        }
        case NUMERIC_MODE:
        {
        	m_cNumericTouchDrawer.Draw(canvas);
        	break;
        }
        default:
            m_cCorrectTouchDrawer.Draw(this, canvas);
        }
    }
	private void drawBaseBG(Canvas canvas)
	{
		if (mImageBG != null)
		{
			mImageBG.setBounds(0, 0, getWidth(), getHeight());
			mImageBG.draw(canvas);
		}
		else
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaintBaseBG);
	}
	
    /**
     * Toggles the push flag of the end-composition entry at the tapped visible index plus the left
     * offset. If contains(true) is false, it just pushes the entry. A pushed entry that is the
     * only selection gets unpushed, and the method returns false, the only false result. A pushed
     * entry inside a wider selection becomes the sole selection. An unpushed entry extends the
     * selection if a neighbour is pushed, otherwise it becomes the sole selection. Example: with 2
     * and 3 pushed, tapping 4 selects 2 to 4, and tapping 7 selects only 7.
     */
    public boolean SwitchingSelectRectBGState(int _index) 
    {
    	boolean bResult = true;
    	int nModIdx = _index + m_nCurrentShownLeftRectPosition; 
		NeoStringBuilder nstbEndComp = GetSoftKeyboard().GetCharCombEngine().getEndComp();
    	if (nstbEndComp.contains(true) == true)
    	{
    		boolean bLeft  = nModIdx > 0;
    		boolean bRight = (nModIdx + 1) < nstbEndComp.length();
    		// This stays true when the entry has no neighbours, so in a one-entry buffer the
    		// tapped entry is simply pushed.
    		boolean bCheck =  true;
    		if (bLeft == true && bRight == true)
    		{
    			bCheck = nstbEndComp.get(nModIdx - 1).m_bPush || nstbEndComp.get(nModIdx + 1).m_bPush;
    		}
    		else if (bLeft == false && bRight == true)
    		{
    			bCheck = nstbEndComp.get(nModIdx + 1).m_bPush; 
    		}
    		else if (bLeft == true && bRight == false)
    		{
    			bCheck = nstbEndComp.get(nModIdx - 1).m_bPush; 
    		}
    		
    		if(nstbEndComp.get(nModIdx).m_bPush == true)
    		{
    			if (nstbEndComp.getFirstSelectedRectPos() == nstbEndComp.getLastSelectedRectPos())
    			{
    				nstbEndComp.setPushAt(nModIdx, false);
    				bResult = false;
    			}
    			else
    			{
    				nstbEndComp.setAllPushClear();
    				nstbEndComp.setPushAt(nModIdx, true);
    			}
    		}
    		else
    		{
    			if(bCheck == true)
    				nstbEndComp.setPushAt(nModIdx, true);
    			else
    			{
    				nstbEndComp.setAllPushClear();
    				nstbEndComp.setPushAt(nModIdx, true);
    			}
    		}
    	}
    	else
    	{
    		nstbEndComp.setPushAt(nModIdx, true);	
    	}
    	
    	return bResult;
    }
    
    /**
     * Keyin mode forwards down and up events, and correction mode also forwards moves. Numeric
     * mode hands over the whole event and returns the drawer's answer. In the other two modes the
     * method returns true so the rest of the gesture keeps arriving.
     */
    public boolean onTouchEvent(MotionEvent event) 
    {
    	final int actionPerformed = event.getAction();
    	switch (m_nCurrentICorMode)
    	{
    	case KEYIN_MODE:
        {
        	switch (actionPerformed)
            {
            case MotionEvent.ACTION_DOWN:
                m_cKeyinTouchDrawer.OnTouchDown(this, (int)event.getX(), (int)event.getY());
                break;
                
            case MotionEvent.ACTION_UP:
                m_cKeyinTouchDrawer.OnTouchUp(this, (int)event.getX(), (int)event.getY());
                break;
            }
        	break;
        }
    	case NUMERIC_MODE:
    	{
    		return m_cNumericTouchDrawer.onTouchEvent(event);
    	}
    	default:
        {
        	switch (actionPerformed)
            {
            case MotionEvent.ACTION_DOWN:
                
                m_cCorrectTouchDrawer.OnLButtonDown(this, (int)event.getX(), (int)event.getY());
                break;

            case MotionEvent.ACTION_UP:
                m_cCorrectTouchDrawer.OnLButtonUp(this, (int)event.getX(), (int)event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
            	m_cCorrectTouchDrawer.UpdateMouseMove((int)event.getX(), (int)event.getY(), this);
            	break;
            }
        	break;
        }
    	}
    	
        return true;
    }
    
	public void RemoveAnimTimer()
	{
		m_handlerAnim.removeCallbacks(UpdateAnimTimer);
	}
	/**
	 * Clearing pending callbacks first keeps at most one loop running; the first tick waits 20 ms
	 * and later ticks 10 ms.
	 */
	public void StartAnimTimer()
	{
		m_handlerAnim.removeCallbacks(UpdateAnimTimer);
		m_handlerAnim.postDelayed(UpdateAnimTimer, 20);
	}
	public CNeoKeyinViewTouch_Drawer GetKeyinTouchDrawer() 
	{
		return m_cKeyinTouchDrawer;
	}
	public String GetText() 
	{
		return mText;
	}
	/**
	 * Stores the current text in the dictionary and shows a toast. In MODE_NORMAL it appends a
	 * space before the word replaces the composing text through commitReplaceWord.
	 */
	public void AddUserWord() 
	{
		String sResult = GetText();
		mService.GetNeoDict().AddUserWord(sResult);
		
		Toast.makeText(getContext(), "Add words : " + sResult, Toast.LENGTH_SHORT).show();
		int inputMode = GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.getInputMode();
		if(inputMode == CDataCharCombEngine.MODE_NORMAL)
			sResult = sResult + " ";
		

		GetSoftKeyboard().commitReplaceWord(sResult);
	}
	/**
	 * Removing the pending runnable before posting makes repeated calls restart the 1.5 s
	 * countdown rather than queue several additions.
	 */
	public void SetAddUserWordTimer() 
	{
		m_bDisableMouseOnce = false;
		
		m_handlerKeyin.removeCallbacks(rSetAddUserWord);
		m_handlerKeyin.postDelayed(rSetAddUserWord, 1500);
	}
	public void RemoveAddUserWordTimer() 
	{
		m_handlerKeyin.removeCallbacks(rSetAddUserWord);
	}
	
	public void OnHanAutoModifyPopupView(boolean _bValue)
	{
		m_bHanAutoModifyPopupView = _bValue;
	}
	public boolean isHanAutoModifyPopupView()
	{
		return m_bHanAutoModifyPopupView;
	}
	public void SetICorFontColor(int color)
	{	
		if (GetCorrectTouchDrawer() != null)
			GetCorrectTouchDrawer().GetICorPaint().setColor(color);
	}
	public Paint GetPaintBaseBG()
	{
		return mPaintBaseBG;
	}
	public void SetPaintBaseBG(int nColor)
	{
		mPaintBaseBG.setColor(nColor);
	}
	public void SetBGImage(Drawable image)
	{
		mImageBG = image;
	}

	private int get_button_width_blank(int nButtonIdx)
	{
		int nWidth;
		switch(nButtonIdx)	
		{
		case 3:
		case 4:
			// The integer division happens before scaling: 600 / 6 = 100, and 100 * 1.2 = 120.
			nWidth = (int) (getWidth() / MAX_SPE_BUTTON * 1.2f);
			break;
		default:
			nWidth = getWidth() / MAX_SPE_BUTTON;
			break;
		}
		return nWidth;
	}
	
	/**
	 * Returns the left edge of a button by summing the widths of the buttons before it. Example at
	 * 600 px: button 3 starts at 300 and button 4 at 420.
	 */
	private int get_x_blank(int nButtonIdx)
	{
		int nReturn = 0;
		for (int i = 0; i < nButtonIdx; i++)
		{
			nReturn += get_button_width_blank(i);
		}
		
		return nReturn;
	}
	/**
	 * Returns the first button whose right edge lies past x. Past the last edge (540 px in the 600
	 * px example) it returns -1.
	 */
	private int get_xidx_blank(int mousex)
	{
		int nIdx = -1;
		int nX;
		for (int i = 0; i < SPE_BUTTON_COUNT; i++)
		{
			nX = get_x_blank(i) + get_button_width_blank(i);
			if (mousex < nX)
			{
				nIdx = i;
				break;
			}
		}
		
		return nIdx;
	}
	/**
	 * Index 1 maps to paste, 2 to select all, 3 to d-pad left and 4 to d-pad right. Index 0 and
	 * any other index, including -1, map to copy.
	 */
	private int get_keycode_blank(int nIndex)
	{
		int nKeyCode = CNeoKeyboard.KEYCODE_COPY;
		switch(nIndex)
		{
		case 1:
			nKeyCode = CNeoKeyboard.KEYCODE_PASTE;				
			break;
		case 2:
			nKeyCode = CNeoKeyboard.KEYCODE_SELECTALL;
			break;
		case 3:
			nKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case 4:
			nKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		}
		
		
		return nKeyCode;
	}
	public Paint GetTextPaint()
	{
		return mTextPaint;
	}
	public CNeoNumericViewTouch_Drawer GetNumericTouchDrawer()
	{
		return m_cNumericTouchDrawer;
	}
}
